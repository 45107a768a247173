package com.brametix.entity;

/**
 * An actor with profile details. dbApplyMode tells how to save it: 1 new, 0 update, -1 already
 * stored.
 */
public class ActorEntity extends EntEntity {
	private String birthDate;
	private String height;
	/**
	 * Not a column: EntDB neither reads nor writes it. A new object starts at 0, the update mode.
	 */
	private int dbApplyMode;

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getDbApplyMode() {
		return dbApplyMode;
	}

	public void setDbApplyMode(int dbApplyMode) {
		this.dbApplyMode = dbApplyMode;
	}

	@Override
	protected String fields() {
		// Appended after the base fields, so the image still prints only as its length.
		return super.fields() + ", birthDate=" + birthDate + ", height=" + height + ", dbApplyMode=" + dbApplyMode;
	}
}
