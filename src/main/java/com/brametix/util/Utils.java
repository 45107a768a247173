/*
 * Null-safe emptiness checks for strings and collections.
 */
package com.brametix.util;

import java.util.Collection;

public class Utils {

	/**
	 * True for null or blank text.
	 */
	public static boolean isEmpty(String text) {
		// isBlank also counts whitespace-only text such as "  " as empty.
		return text == null || text.isBlank();
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}
}
