/*
 * Tests KobisService against the KOBIS pages and open API served by stubs.StubServer: search by
 * keyword, one movie by its code, and the cast filled into a given MovieEntity.
 */
package com.brametix.ws.kobis;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;

import java.util.Comparator;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KobisServiceTest {
	KobisService service = new KobisService();

	@BeforeAll
	static void sites() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void keywordGivesEachMatchingMovieAndTheYearWithoutReleaseDate() {
		List<MovieEntity> list = service.getMovieByKeyword("해적", false);
		// The order of the hits is not part of the contract, so the list is sorted by part number
		// before comparing.
		list.sort(Comparator.comparing(MovieEntity::getPartNo));
		assertEquals(List.of("KOBIS-19970202", "KOBIS-20124079"), list.stream().map(MovieEntity::getPartNo).toList());
		// the 1997 film has no 개봉일 on KOBIS, so its production year stands in
		assertEquals("1997", list.get(0).getReleasedDate());
		assertEquals("2014-08-06", list.get(1).getReleasedDate());
		// A title with no match gives an empty list, not null.
		assertTrue(service.getMovieByKeyword("없는영화제목", false).isEmpty());
	}

	@Test
	void movieById() {
		// The code is passed without the KOBIS- prefix, and the prefix comes back on the part
		// number.
		MovieEntity m = service.getMovieById("19960101", false, null);
		assertEquals("KOBIS-19960101", m.getPartNo());
		assertEquals("https://www.kobis.or.kr/kobis/business/mast/mvie/searchMovieDtl.do?sType=movie&titleYN=Y&code=19960101", m.getRefUrl());
		assertEquals("https://www.kobis.or.kr/img/movie/19960101_C192x276.png", m.getCoverUrl());
		assertNotNull(m.getCover());
		assertEquals("[\"액션\",\"모험\"]", m.getCategory());
		assertEquals("미국", m.getRegion());
		// The length is expected as 110 * 60, that is 6600.
		assertEquals(110 * 60, m.getVideoLength());
		assertEquals("1996-07-13", m.getReleasedDate());
		assertTrue(m.getDesc().startsWith("비밀 임무 중"));
	}

	@Test
	void actorsFromTheOpenApiAndPeoplePages() {
		MovieEntity m = new MovieEntity();
		// fillActorFromKobis sets the actor list on the entity it is given. Names keep the API's
		// order, and the first actor also gets a birth date, nation and photo from the people
		// pages.
		service.fillActorFromKobis("19960101", m);
		List<ActorEntity> actors = m.getActorList();
		assertEquals(List.of("톰 크루즈", "존 보이트", "빙 라메스"), actors.stream().map(ActorEntity::getEntName).toList());
		ActorEntity tom = actors.get(0);
		assertEquals("1962-07-03", tom.getBirthDate());
		assertEquals("미국", tom.getEntNation());
		assertTrue(tom.getEntImageUrl().endsWith("/thn_10000002_110x155.png"));
		assertNotNull(tom.getEntImage());

		MovieEntity unknown = new MovieEntity();
		// An unknown movie code leaves an empty actor list rather than throwing.
		service.fillActorFromKobis("99999999", unknown);
		assertTrue(unknown.getActorList().isEmpty());
	}
}
