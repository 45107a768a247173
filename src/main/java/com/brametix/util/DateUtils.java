package com.brametix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	/**
	 * Reads text with the pattern (English month names) and returns it as yyyy-MM-dd, or "" when
	 * it can't be read. Text after the date is ignored, so "March 5, 2017 (United States)" read
	 * with "MMMM dd, yyyy" gives "2017-03-05".
	 */
	public static String convertBRAMETIXDateFormat(String pattern, String text) {
		try {
			// A new formatter is made per call, as SimpleDateFormat is not thread-safe. Parsing is
			// lenient, so "February 30, 2017" gives "2017-03-02".
			return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat(pattern, Locale.ENGLISH).parse(text.trim()));
		} catch (ParseException e) {
			return "";
		}
	}
}
