package com.brametix.model.json;

import com.brametix.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.List;

/**
 * JSON text for the list columns (category, entName). The one-argument forms escape HTML
 * characters as Gson does by default.
 */
public class AMJsonHelper {
	private static final Gson GSON = new Gson();
	private static final Gson GSON_RAW = new GsonBuilder().disableHtmlEscaping().create();

	public static String toJson(Object obj) {
		return toJson(obj, true);
	}

	/**
	 * One value as a one-element JSON array, since the list columns always hold a list.
	 */
	public static String toJson(String value) {
		// "Drama" gives ["Drama"].
		return toJson(Collections.singletonList(value));
	}

	public static String toJson(Object obj, boolean htmlEscaping) {
		return (htmlEscaping ? GSON : GSON_RAW).toJson(obj);
	}

	public static List<String> getListByDelimeter(String text, String delimiter) {
		return StringUtils.split(text, delimiter);
	}
}
