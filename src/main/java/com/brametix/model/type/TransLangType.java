package com.brametix.model.type;

/**
 * Translation languages with the code the translate API expects.
 */
public enum TransLangType {
	/**
	 * getCode, not name(), gives the API code: KOREAN gives "ko".
	 */
	AUTO("auto"), KOREAN("ko"), JAPANESE("ja"), ENGLISH("en");

	private final String code;

	TransLangType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
