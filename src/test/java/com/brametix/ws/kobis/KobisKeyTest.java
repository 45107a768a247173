/*
 * Kobis.getKey hands out the two configured keys in turn: two calls give both keys, and the third
 * call repeats the first.
 */
package com.brametix.ws.kobis;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

class KobisKeyTest {
	@Test
	void keysTakenInTurn() {
		String a = Kobis.getKey(), b = Kobis.getKey(), c = Kobis.getKey();
		assertNotEquals(a, b);
		assertEquals(Set.of("YOUR_KOBIS_API_KEY_1", "YOUR_KOBIS_API_KEY_2"), Set.of(a, b));
		assertEquals(a, c);
	}
}
