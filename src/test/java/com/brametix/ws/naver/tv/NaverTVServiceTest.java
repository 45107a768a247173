/*
 * Tests the static NaverTVService: search with profiles (true) or without them, the season list of
 * a series, and lookup by keyword or by the URL of a search result.
 */
package com.brametix.ws.naver.tv;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NaverTVServiceTest {
	@BeforeAll
	static void start() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void syncGivesOneEntityWithProfiles() {
		// With true, each actor's profile is read, so birth date, nation, height and image are
		// filled.
		List<MovieEntity> list = NaverTVService.search("뭉쳐야 찬다2", true);
		assertEquals(1, list.size());
		MovieEntity m = list.get(0);
		assertEquals("예능 뭉쳐야 찬다2|Entertainment|한국|JTBC|2021-08-08", String.join("|", m.getPartNo(), m.getMediaGroup(), m.getRegion(), m.getMaker(), m.getReleasedDate()));
		// The reference URL is the search page for the title.
		assertTrue(m.getRefUrl().endsWith("query=뭉쳐야 찬다2&os=90210"));
		assertNotNull(m.getCover());
		assertTrue(m.getDesc().startsWith("전설의 스포츠 스타들이"));
		ActorEntity a = m.getActorList().get(0);
		assertEquals("안정환|1976-01-27|한국|178", String.join("|", a.getEntName(), a.getBirthDate(), a.getEntNation(), a.getHeight()));
		assertNotNull(a.getEntImage());
	}

	@Test
	void seriesListOrSingleOrNothingForMovie() {
		List<MovieEntity> list = NaverTVService.search("왕좌의 게임", false);
		assertEquals(2, list.size());
		assertEquals("왕좌의 게임 시즌2 2012-04-01", list.get(1).getTitle() + " " + list.get(1).getReleasedDate());
		assertEquals("[\"피터 딘클리지\",\"에밀리아 클라크\",\"키트 해링턴\"]", list.get(1).getEntName());
		// Without profiles, the first actor has no birth date.
		list = NaverTVService.search("뭉쳐야 찬다2", false);
		assertEquals(1, list.size());
		assertNull(list.get(0).getActorList().get(0).getBirthDate());
		// A movie title gives no TV result.
		assertTrue(NaverTVService.search("해적", false).isEmpty());
	}

	@Test
	void byKeywordAndByUrl() {
		IMovieEntity m = NaverTVService.getTvEntityByKeyword("왕좌의 게임");
		// The part number joins the kind with the title.
		assertEquals("미국드라마 왕좌의 게임", m.getPartNo());
		// Season 2's URL from the search gives season 2 with its actors' profiles, such as 영국 and
		// 157 for the second actor.
		m = NaverTVService.getTvEntityByUrl(NaverTVService.search("왕좌의 게임", false).get(1).getRefUrl());
		assertEquals("왕좌의 게임 시즌2|Drama|미국|HBO", String.join("|", m.getTitle(), m.getMediaGroup(), m.getRegion(), m.getMaker()));
		assertEquals("영국 157", m.getActorList().get(1).getEntNation() + " " + m.getActorList().get(1).getHeight());
	}
}
