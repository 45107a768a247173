/*
 * Converts duration text to seconds: getVideoLength cuts the first regex match from the text and
 * getVideoLengthFromFormat reads it as plain minutes or as a clock time via SimpleDateFormat.
 */
package com.brametix.ws.helper;

import com.brametix.util.PatternUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Deprecated
public class WebParsingUtils {
	
	public enum VideoLengthType {
	}
	
	public static int getVideoLength(String strVal) {
		// The default pattern takes only "01" from "01:33:33", giving 60.
		return getVideoLength(strVal, "[0-9]{1,4}");
	}

	public static int getVideoLength(String strVal, String pattern) {
		Pattern compiled = Pattern.compile(pattern);
		Matcher matcher = compiled.matcher(strVal);
		if (matcher.find()) {
			return getVideoLengthFromFormat(matcher.group());
		}
		
		return 0;
	}
	
	// ex : 60 : indicated by min
	public static int getVideoLengthFromFormat(String lengthStr) {
		// Pure digits are minutes. Colon text with one colon is treated as mm:ss and gets "00:"
		// prefixed, so "05:30" becomes 330 seconds.
		lengthStr = lengthStr.trim();

		if (PatternUtil.isNum(lengthStr)) {
			try {
				return Integer.parseInt(lengthStr) * 60;
			} catch(Exception e) {
				return 0;
			}
		} else if (lengthStr.indexOf(":") != -1) {
			// HH:mm:ss or mm:ss
			if (lengthStr.indexOf(":") == lengthStr.lastIndexOf(":")) {
				// mm:ss, prepend the hours
				lengthStr = "00:" + lengthStr;
			}

			try {
				// "01:33:33" gives 3600 + 1980 + 33 = 5613; unparseable text prints a stack trace
				// and falls to 0, as does text with neither only digits nor a colon.
				Date time = new SimpleDateFormat("HH:mm:ss").parse(lengthStr);
				Calendar c = Calendar.getInstance();
				c.setTime(time);

				return c.get(Calendar.SECOND) + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.HOUR_OF_DAY) * 3600;
			} catch (ParseException pe) {
				pe.printStackTrace();
			}
		}

		return 0;
	}
	
	public static void main(String[] args) {
		// Prints "01:33:33", matched by a pattern with an optional hour part.
		Pattern pattern = Pattern.compile("(([0-9]{1,2}(:))?[0-9]{1,2}(:)[0-9]{1,2})");
		Matcher matcher = pattern.matcher("01:33:33");
		if (matcher.find()) {
			String videoLengthStr = matcher.group();
			System.out.println(videoLengthStr);
		}
	}
}
