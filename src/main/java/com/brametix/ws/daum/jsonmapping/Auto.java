/*
 * Holds a keyword and a list of integer lists named highlighted, both starting empty.
 */
package com.brametix.ws.daum.jsonmapping;

import java.util.ArrayList;
import java.util.List;

public class Auto {
	public String keyword = "";
	public List<List<Integer>> highlighted = new ArrayList<>();
}
