package com.brametix.util;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StringUtils {

	/**
	 * Splits on the literal delimiter, trims the pieces and drops the empty ones.
	 */
	public static List<String> split(String text, String delimiter) {
		// Pattern.quote makes "." or "|" split literally. For example, split("a, ,b", ",") gives
		// [a, b]. Null text throws.
		return Arrays.stream(text.split(Pattern.quote(delimiter))).map(String::trim).filter(s -> !s.isEmpty())
				.collect(Collectors.toList());
	}
}
