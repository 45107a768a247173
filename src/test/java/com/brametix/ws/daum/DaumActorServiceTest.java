/*
 * Runs fillMoreActorInfo against the local stub server, covering a full profile, an actor with no
 * refUrl and a profile without a birth date.
 */
package com.brametix.ws.daum;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.ActorEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DaumActorServiceTest {
	@BeforeAll
	static void setUp() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void fillMoreActorInfo() {
		ActorEntity a = new ActorEntity();
		a.setRefUrl(DaumActorService.getActorInfoUrl("771"));
		// The same object comes back, filled in place with birth date, nation and height from the
		// profile page.
		assertSame(a, DaumActorService.fillMoreActorInfo(a));
		assertEquals("1962-07-03", a.getBirthDate());
		assertEquals("미국", a.getEntNation());
		assertEquals("170", a.getHeight());
		ActorEntity empty = new ActorEntity();
		// No refUrl leaves the birth date null. For id 890 the page yields no birth date, yet the
		// actor is still returned.
		DaumActorService.fillMoreActorInfo(empty);
		assertNull(empty.getBirthDate());
		ActorEntity newcomer = new ActorEntity();
		newcomer.setRefUrl(DaumActorService.getActorInfoUrl("890"));
		assertSame(newcomer, DaumActorService.fillMoreActorInfo(newcomer));
		assertNull(newcomer.getBirthDate());
	}
}
