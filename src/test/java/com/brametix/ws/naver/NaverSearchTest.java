/*
 * Tests NaverMovieService and NaverTVService against Naver search pages served by
 * stubs.StubServer: a film with its cast, a series, lookup by URL, and TV programmes with their
 * episode counts. The cast test prepares the AMDB entertainer table so that each actor's apply
 * mode shows whether it was stored and whether it has an image.
 */
package com.brametix.ws.naver;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class NaverSearchTest {
	static final String URL = "https://search.naver.com/search.naver?where=nexearch&query=%ED%95%B4%EC%A0%81&os=20230";

	@BeforeAll
	static void start() throws Exception {
		stubs.StubServer.start();
	}

	/**
	 * Stores an entertainer whose id equals its name, with the given image, which may be null.
	 */
	static void store(String name, byte[] image) {
		ActorEntity a = new ActorEntity();
		a.setEntId(name);
		a.setEntName(name);
		a.setEntImage(image);
		AMDB.getEntDB().insertEntity(a, DBType.AMDB);
	}

	@Test
	void movieWithCastThenSameNameFilm() throws Exception {
		// This sets up the case for the apply modes checked below: 김남길 is stored with an image,
		// 손예진 is stored without one, and 이석훈 and 유해진 are not stored.
		DbRows.exec(DBType.AMDB, "DELETE FROM entertainer");
		store("김남길", new byte[] {1});
		store("손예진", null);
		List<MovieEntity> list = new NaverMovieService().searchByKeyword("해적", false);
		// The first hit is the 2014 film with its cast. The second is another film of the same
		// name, whose reference URL is the search page itself.
		assertEquals(2, list.size());
		MovieEntity m = list.get(0);
		assertEquals("해적", m.getPartNo());
		assertEquals("https://search.naver.com/img/poster/101966_C232x324.png?quality=95", m.getCoverUrl());
		assertNotNull(m.getCover());
		assertEquals("고래가 삼킨 국새를 찾아 산적과 해적이 바다로 나선다.", m.getDesc());
		// The genres stay one array element, "모험, 코미디", rather than being split at the comma.
		assertEquals("[\"모험, 코미디\"]", m.getCategory());
		assertEquals("Movie|Movie|한국|7800|2014-08-06|8|이석훈|이석훈", String.join("|", m.getMediaType(), m.getMediaGroup(), m.getRegion(),
				"" + m.getVideoLength(), m.getReleasedDate(), "" + m.getNetRate(), m.getMaker(), m.getDirector()));
		assertEquals("[\"이석훈\",\"김남길\",\"손예진\",\"유해진\"]", m.getEntName());
		List<ActorEntity> cast = m.getActorList();
		// The expected modes are 1 for the unstored director and for 유해진, -1 for 김남길 (stored with
		// an image) and 0 for 손예진 (stored without one).
		assertEquals("[1, -1, 0, 1]", cast.stream().map(ActorEntity::getDbApplyMode).toList().toString());
		assertEquals("Director Minor", cast.get(0).getEntGubun() + " " + cast.get(3).getEntGubun());
		// The unstored actor 유해진 gets an image fetched.
		assertNotNull(cast.get(3).getEntImage());
		assertEquals(URL, list.get(1).getRefUrl());
		assertNotNull(list.get(1).getCover());
	}

	@Test
	void multiGivesSeriesInsteadOfCast() {
		// With the second argument true, the result is the three films of the series. The first
		// has no cast, and the later ones carry their own release date, cast and cover.
		List<MovieEntity> list = new NaverMovieService().searchByKeyword("미션 임파서블", true);
		assertEquals(3, list.size());
		assertTrue(list.get(0).getActorList().isEmpty());
		MovieEntity m2 = list.get(1);
		assertEquals("미션 임파서블 2|2000-06-17|[\"톰 크루즈\",\"빙 라메스\"]", m2.getTitle() + "|" + m2.getReleasedDate() + "|" + m2.getEntName());
		assertNotNull(m2.getCover());
	}

	@Test
	void byUrlAndNoAnswer() {
		NaverMovieService s = new NaverMovieService();
		// The URL carried by the same-name film leads to that 1997 film.
		assertEquals("1997-11-22", s.searchByUrl(URL).getReleasedDate());
		// A keyword with no answer gives an empty list.
		assertTrue(s.searchByKeyword("없는영화", false).isEmpty());
	}

	@Test
	void tvService() {
		MovieEntity m = new NaverTVService().searchByKeyword("왕좌의 게임", false).get(0);
		// A programme is typed TV and Drama, with an episode count of 8, the network as maker and
		// its first air date.
		assertEquals("TV|Drama|미국|8|[\"판타지 드라마\"]|HBO|2011-04-17", String.join("|", m.getMediaType(), m.getMediaGroup(), m.getRegion(),
				"" + m.getTotalEpisodeNo(), m.getCategory(), m.getMaker(), m.getReleasedDate()));
		assertEquals("[\"피터 딘클리지\",\"에밀리아 클라크\",\"키트 해링턴\"]", m.getEntName());
		assertEquals("Minor", m.getActorList().get(2).getEntGubun());
	}

	@Test
	void tvEpisodeCountOfTwoDigits() {
		// The value 96 checks that an episode count of two digits is read whole.
		assertEquals(96, new NaverTVService().searchByKeyword("뭉쳐야 찬다2", false).get(0).getTotalEpisodeNo());
	}
}
