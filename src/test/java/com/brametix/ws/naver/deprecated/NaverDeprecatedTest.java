/*
 * Exercises NaverTVServiceOld_deprecated and NaverMovieAutoComplete_x against pages served by
 * stubs.StubServer. The auto-complete result is checked with the shared assertions of
 * NaverMovieAutoCompleteTest.
 */
package com.brametix.ws.naver.deprecated;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.ws.naver.movie.NaverMovieAutoCompleteTest;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NaverDeprecatedTest {
	@BeforeAll
	static void start() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void oldTVService() {
		NaverTVServiceOld_deprecated s = new NaverTVServiceOld_deprecated();
		// A Chinese title finds one drama, whose part number joins its kind with the Korean title.
		List<MovieEntity> list = s.search("少年江湖", false);
		assertEquals(1, list.size());
		MovieEntity m = list.get(0);
		assertEquals("중국드라마 소년강호|Drama|중국|iQIYI|2021-03-02", String.join("|", m.getPartNo(), m.getMediaGroup(), m.getRegion(), m.getMaker(), m.getReleasedDate()));
		assertEquals(2, s.search("왕좌의 게임", false).size());
		// A movie title with the second argument true finds no TV programme.
		assertTrue(s.search("해적", true).isEmpty());
		IMovieEntity e = s.getTvEntityByKeyword("뭉쳐야 찬다2");
		assertEquals("1979-04-29", e.getActorList().get(1).getBirthDate());
		// Looking up the first result's own URL gives that drama again, now with the actor's
		// nation and height.
		e = s.getTvEntityByUrl(m.getRefUrl());
		assertEquals("중국 182", e.getActorList().get(0).getEntNation() + " " + e.getActorList().get(0).getHeight());
	}

	@Test
	void oldTVPageWithoutInfoList() {
		// A page without an info list still yields the description and the cast.
		IMovieEntity e = new NaverTVServiceOld_deprecated().getTvEntityByKeyword("바람의 정원");
		assertEquals("도시를 떠난 사람들이 시골 정원을 함께 가꾼다.|김철수", ((MovieEntity) e).getDesc() + "|" + e.getActorList().get(0).getEntName());
	}

	@Test
	void movieAutoComplete() {
		NaverMovieAutoCompleteTest.check(NaverMovieAutoComplete_x.getAutoComplete("해"));
	}
}
