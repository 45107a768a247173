/*
 * Turns a messy title or file name into a short search title through a fixed chain of regex
 * replacements, followed by picks among segments. Tags become double spaces where the later split
 * on "  " should treat them as boundaries, and single spaces or nothing elsewhere. Each step works
 * on the previous result, so reordering steps changes which segment survives.
 */
package com.brametix.model.rule.cleaner;

import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PartNoCleaner {

	/**
	 * Reduces a title or a file name to a search title (episode markers, release tags,
	 * broadcasters, years and bracketed or dash-separated tails removed).
	 */
	public static String cleanTitleForMovie(String titleStr) {
		titleStr = titleStr.trim();
		
		titleStr = titleStr.replaceAll("(?i)(CD)(-)?[0-9]{1}", "  ");
		// Drops episode markers together with their delimiters, so "Show.E05.720p" becomes
		// "Show720p" before 720p is replaced.
		titleStr = titleStr.replaceAll("(?i)(\\s|\\.)(E|EP)[0-9]{1,3}(\\.|\\s|\\()|(?i)(\\s|\\.)(E|EP)[0-9]{1,3}$|(_|\\s)[0-9]{2,3}(\\.)|(_|\\s)[0-9]{1,2}(화|회)|(_|\\s)[0-9]{2,3}(E)?$", "");
		
		titleStr = titleStr.replaceAll("(?i)(720p)|(?i)(1080p)|(?i)(HDRip)|(?i)(HDTV)|(?i)(H264)|(?i)(DTS)|(?i)(AC3)|(?i)(x264)|(?i)(audio)", "  ");
		titleStr = titleStr.replaceAll("(?i)(AAC)|(?i)(KORSUB)|(?i)(XviD)|(?i)(UNCUT)|(?i)(DVDRip)|(?i)(BluRay)|(?i)(480p)|(?i)(DVDSCR)", "  ");
		titleStr = titleStr.replaceAll("(?i)(X265)|(?i)(HEVC)|(?i)(divx)", " ");
		
		titleStr = titleStr.replaceAll("(?i)(JTBC)|(?i)(TVN)|(?i)(SBS)|(?i)(MBC)|(?i)(KBS)", " ");
		
		// Separators become single spaces, so "Show.Name" reads as "Show Name".
		titleStr = titleStr.replaceAll("[\\._\\-\\'\\[\\]]", " ");
		titleStr = titleStr.replace("III", "3");
		titleStr = titleStr.replaceAll("II", "2");
		titleStr = titleStr.replaceAll("[0-9]{6}", "");
		titleStr = titleStr.replaceAll("(무삭제판)|(드라마)|(자체자막)|(엑기스)|(19금)|(마지막)(회)?", "  ");
		titleStr = titleStr.replaceAll("(무삭제)|(자막)", "  ");
		titleStr = titleStr.replaceAll("(무삭)|(특별판)|(완결)", "  ");
		titleStr = titleStr.replaceAll("(감독판)|(확장판)", "  ");
		titleStr = titleStr.replaceAll("(최신작)|(최신영화)", "  ");
		
		titleStr = titleStr.replaceAll("(일본영화)|(중국영화)|(한국영화)", "  ").trim();
		
		// 제목은 한글...
		String[] arr = titleStr.split("  ");
		for ( String value : arr ) {
			if (Utils.isEmpty(value)) continue;
			 
			String str = value.trim();
			if ( PatternUtil.isIncludeHangul(str) ) {
				// The match runs on the whole current titleStr, not on the segment, and replaces
				// titleStr only when the match is longer than 3 chars.
				Pattern pattern = Pattern.compile("([0-9]{1,3})?[가-힣\\s]{2,20}([0-9]{1}(\\s))?");
    			Matcher matcher = pattern.matcher(titleStr);
    			if ( matcher.find() ) {
    				str = matcher.group();
    				if ( str.length() > 3) {
    					titleStr = str;
    				}
    			}
			}
		}
		
		// A first segment over 3 chars wins over the Hangul pick, so "Title  Extra" gives "Title".
		if ( arr.length > 1 && arr[0].length() > 3) {
			titleStr = arr[0];
		}
		
		if ( titleStr.indexOf("1987") == -1 && titleStr.indexOf("2012") == -1) {
			// The trailing space keeps a final year from yielding a single element: "Inception
			// 2010 " splits into "Inception " and " ", so the part before the year is kept.
			titleStr += " ";
			arr = titleStr.split("(19)[0-9]{2}|(20)[0-9]{2}");
			if ( arr.length > 1) {
				if ( arr[0].length() > 3 || PatternUtil.isHangulOrBlank(arr[0]) ) {
        			titleStr = arr[0];
				}
			}
			
			titleStr = titleStr.replaceAll("(20)[0-9]{2}|(19)[0-9]{2}", " ");
		}
		
		arr = titleStr.split("-");
		for (String value : arr) {
			value = value.trim();
			if ( Utils.isEmpty(value) == false && value.length() > 1) {				
				titleStr = value.trim();
				break;
			}
		}
		
		arr = titleStr.split("：");
		for ( String value : arr ) {
			if ( Utils.isEmpty(value) == false) {
				titleStr = value.trim();
				break;
			}
		}
		
		// Keeps the text before the first '(', so "Title (Uncut)" gives "Title". A leading '('
		// leaves an empty first piece, so the next piece is used instead.
		arr = titleStr.split("\\(");
		for (String value : arr) {
			if ( Utils.isEmpty(value) == false) {
				titleStr = value.trim();
				break;
			}
		}
		
		
		// This is one pass only, so three spaces become two.
		titleStr = titleStr.replace("  ", " ");
		
		// 두 번째 단어가 숫자면 제목과 숫자만 남긴다...
		arr = titleStr.split(" ");
		// For example, "Title 2 The Return" becomes "Title 2".
		if ( arr.length > 2 ) {
			if ( PatternUtil.isNum(arr[1].trim())) {
				titleStr = arr[0] + " " + arr[1];
			}
		}
		
		if ( PatternUtil.isStartHangul(titleStr.trim()) ) {
			// Keeps only digits, Hangul and white space, and applies only when more than one char
			// remains.
			String onlyHangul = titleStr.replaceAll("[^0-9가-힣\\s]", "");
			if ( onlyHangul.length() > 1 ) {
				
				onlyHangul = onlyHangul.replaceAll("(20)[0-9]{2}|(19)[0-9]{2}", " ");
				titleStr = onlyHangul.trim();
			}
		}
		
		if ( PatternUtil.isNum(titleStr) == false ) {
			// 맨 끝에 붙은 숫자는 제거한다... 예) 크루즈 기항지 2402
			titleStr = titleStr.replaceAll("(\\s)[0-9]{2,4}$", "");
		}
		
		return titleStr.trim();
	}
}
