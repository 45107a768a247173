/*
 * The TV auto-complete for the lower-case "game" returns only "왕좌의 게임", so titles match without
 * regard to case.
 */
package com.brametix.ws.naver.tv;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class NaverTVAutoCompleteTest {
	@Test
	void titlesMatchedWithoutCase() throws Exception {
		stubs.StubServer.start();
		assertEquals(List.of("왕좌의 게임"), NaverTVAutoComplete.getAutoComplete("game"));
	}
}
