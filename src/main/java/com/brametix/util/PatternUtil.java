package com.brametix.util;

import java.util.regex.Pattern;

/**
 * Character class checks on text; null text gives false.
 */
public class PatternUtil {

	private static boolean find(String regex, String text) {
		// find looks for a match anywhere in the text, not over the whole text. The pattern is
		// compiled on every call.
		return text != null && Pattern.compile(regex).matcher(text).find();
	}

	/**
	 * A plain decimal number: digits with at most one point, so "95" and "7.5" are numbers.
	 */
	public static boolean isNum(String text) {
		// matches needs the whole text to fit, so "-1", ".5" and "1." all give false.
		return text != null && text.matches("[0-9]+(\\.[0-9]+)?");
	}

	public static boolean isIncludeEng(String text) {
		return find("[a-zA-Z]", text);
	}

	public static boolean isIncludeHangul(String text) {
		return find("[ㄱ-ㅎㅏ-ㅣ가-힣]", text);
	}

	/**
	 * Hiragana or katakana, half-width katakana included.
	 */
	public static boolean isIncludeJapanese(String text) {
		return find("[\\u3040-\\u30FF\\uFF66-\\uFF9F]", text);
	}

	/**
	 * Non-empty text made of Hangul syllables and white space only.
	 */
	public static boolean isHangulOrBlank(String text) {
		// Only whole syllables count, so a lone jamo such as "ㄱ" fails. White space alone, such as
		// " ", passes.
		return text != null && text.matches("[가-힣\\s]+");
	}

	public static boolean isStartHangul(String text) {
		// ^ anchors the match, so only the first character is tested.
		return find("^[가-힣]", text);
	}
}
