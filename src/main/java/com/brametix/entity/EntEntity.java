/*
 * Holds one entertainer's text fields and image bytes with plain accessors, and builds its
 * toString from a fields() hook that subclasses extend.
 */
package com.brametix.entity;

/**
 * An entertainer: String fields start null; toString shows the image as its length.
 */
public class EntEntity {
	/**
	 * EntDB's update matches rows by this value.
	 */
	private String entId;
	private String entName;
	private String entNameKor;
	private String entType;
	private String entGubun;
	private String entNation;
	private String refUrl;
	private String entImageUrl;
	/**
	 * The getter and setter pass the array reference itself, so changes made by either side are
	 * shared.
	 */
	private byte[] entImage;

	public String getEntId() {
		return entId;
	}

	public void setEntId(String entId) {
		this.entId = entId;
	}

	public String getEntName() {
		return entName;
	}

	public void setEntName(String entName) {
		this.entName = entName;
	}

	public String getEntNameKor() {
		return entNameKor;
	}

	public void setEntNameKor(String entNameKor) {
		this.entNameKor = entNameKor;
	}

	public String getEntType() {
		return entType;
	}

	public void setEntType(String entType) {
		this.entType = entType;
	}

	public String getEntGubun() {
		return entGubun;
	}

	public void setEntGubun(String entGubun) {
		this.entGubun = entGubun;
	}

	public String getEntNation() {
		return entNation;
	}

	public void setEntNation(String entNation) {
		this.entNation = entNation;
	}

	public String getRefUrl() {
		return refUrl;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	public String getEntImageUrl() {
		return entImageUrl;
	}

	public void setEntImageUrl(String entImageUrl) {
		this.entImageUrl = entImageUrl;
	}

	public byte[] getEntImage() {
		return entImage;
	}

	public void setEntImage(byte[] entImage) {
		this.entImage = entImage;
	}

	@Override
	public String toString() {
		// getSimpleName names the runtime class, so an ActorEntity prints as "ActorEntity
		// [entId=...".
		return getClass().getSimpleName() + " [" + fields() + "]";
	}

	/**
	 * ActorEntity overrides this and appends its own fields after these.
	 */
	protected String fields() {
		// A 2048-byte image prints as entImage=2048, and a missing one as entImage=null.
		return "entId=" + entId + ", entName=" + entName + ", entNameKor=" + entNameKor
				+ ", entType=" + entType + ", entGubun=" + entGubun + ", entNation=" + entNation
				+ ", refUrl=" + refUrl + ", entImageUrl=" + entImageUrl
				+ ", entImage=" + (entImage == null ? null : entImage.length);
	}
}
