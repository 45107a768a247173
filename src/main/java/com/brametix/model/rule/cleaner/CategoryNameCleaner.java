package com.brametix.model.rule.cleaner;

public class CategoryNameCleaner {

	/**
	 * Common clean with a leading '#' and surrounding punctuation stripped. Brackets stay, so
	 * "SF(공상과학)" is kept whole.
	 */
	public static String cleanName(String name) {
		// The class covers dashes and '#', so "#로맨스-" gives "로맨스". \p{Ps} and \p{Pe} are left out.
		return NameCleaner.strip(name, "\\p{Pc}\\p{Pd}\\p{Po}\\p{Pi}\\p{Pf}");
	}
}
