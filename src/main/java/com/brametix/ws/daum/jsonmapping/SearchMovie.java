/*
 * Pairs a string id and a score with a DMDocument that starts null.
 */
package com.brametix.ws.daum.jsonmapping;

import com.brametix.ws.daum.jsonmapping.inner.DMDocument;

public class SearchMovie {
	public String id = "";
	public double score;
	public DMDocument document = null;
}
