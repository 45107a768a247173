/*
 * IMDBService.getCountry turns a country code into its Korean name whatever the letter case ("us",
 * "KR"), and an unknown code into NationType.Unknown's Korean name.
 */
package com.brametix.ws.imdb;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.model.type.NationType;

import org.junit.jupiter.api.Test;

class IMDBCountryTest {
	@Test
	void codeToKoreanNameUnknownFallback() {
		assertEquals("미국", IMDBService.getCountry("us"));
		assertEquals("한국", IMDBService.getCountry("KR"));
		assertEquals(NationType.Unknown.getKorName(), IMDBService.getCountry("ZZ"));
	}
}
