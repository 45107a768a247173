package com.brametix.ws.translate;

/**
 * One sentence of the translate answer's "sentences" list.
 */
public class TransJsonObj {
	/**
	 * There are no setters, so only code in this package or reflection sets these fields.
	 */
	String trans;
	String orig;

	public String getTrans() {
		return trans;
	}

	public String getOrig() {
		return orig;
	}
}
