/*
 * Holds one translate_dic row as five strings with plain accessors; toString lists all five.
 */
package com.brametix.entity;

/**
 * A dictionary entry: the source text (dicLang) of a column type with its Japanese, Korean and
 * English forms.
 */
public class TranslateDicEntity {
	/**
	 * MediaDB.getTranslateDicList fills all five fields from the same-named columns, using ""
	 * rather than null for NULL values.
	 */
	private String type;
	private String dicLang;
	private String japLang;
	private String korLang;
	private String engLang;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDicLang() {
		return dicLang;
	}

	public void setDicLang(String dicLang) {
		this.dicLang = dicLang;
	}

	public String getJapLang() {
		return japLang;
	}

	public void setJapLang(String japLang) {
		this.japLang = japLang;
	}

	public String getKorLang() {
		return korLang;
	}

	public void setKorLang(String korLang) {
		this.korLang = korLang;
	}

	public String getEngLang() {
		return engLang;
	}

	public void setEngLang(String engLang) {
		this.engLang = engLang;
	}

	@Override
	public String toString() {
		return "TranslateDicEntity [type=" + type + ", dicLang=" + dicLang + ", japLang=" + japLang
				+ ", korLang=" + korLang + ", engLang=" + engLang + "]";
	}
}
