package com.brametix.model.rule.cleaner;

public class EntNameCleaner {

	/**
	 * Common clean with surrounding punctuation and brackets stripped; "" when nothing is left.
	 */
	public static String cleanEntName(String name) {
		// \p{P} covers brackets too, so "(홍길동)" gives "홍길동". Punctuation inside, as in "A.B",
		// stays.
		return NameCleaner.strip(name, "\\p{P}");
	}
}
