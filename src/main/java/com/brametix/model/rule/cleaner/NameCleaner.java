package com.brametix.model.rule.cleaner;

import com.brametix.model.type.ColumnType;

public class NameCleaner {

	/**
	 * Unicode spaces become a space, control and format characters are dropped, runs of white
	 * space collapse to one space, and the result is trimmed.
	 */
	public static String commonCleanName(String text) {
		// The first class excludes \s, so tab and newline reach the second step as white space:
		// "a\t\tb" gives "a b". A zero-width space is dropped.
		return text.replaceAll("[\\p{Cc}\\p{Cf}&&[^\\s]]", "").replaceAll("[\\s\\p{Z}]+", " ").trim();
	}

	public static String cleanName(ColumnType type, String text) {
		text = commonCleanName(text);
		return switch (type) {
		case EntName -> EntNameCleaner.cleanEntName(text);
		case Category -> CategoryNameCleaner.cleanName(text);
		default -> text;
		};
	}

	/**
	 * Common clean, then strips the characters of the class (with white space) from both ends.
	 */
	static String strip(String text, String charClass) {
		// charClass goes inside [ ] unquoted, so it must be a valid class body.
		String ends = "[" + charClass + "\\s]+";
		return commonCleanName(text).replaceAll("^" + ends + "|" + ends + "$", "");
	}
}
