/*
 * Hands out API keys in rotation by advancing a shared static counter on each call.
 */
package com.brametix.ws.kobis;

public class Kobis {
	
	private static final String[] KEYS = {"YOUR_KOBIS_API_KEY_1", "YOUR_KOBIS_API_KEY_2"};
	private static int count = 0;
	
	public static String getKey() {
		// The counter is incremented before indexing, so the first call returns the second key.
		count++;
		return KEYS[count%KEYS.length];
	}

}
