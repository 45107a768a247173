/*
 * Checks both current Daum services, DaumMovieService and the closeable DaumMovieServiceNew,
 * against the stub server using one shared expectation, assertMission. setUp stores 존 보이트 and 빙라메스
 * without refUrls. Cast members can therefore reach stored actors only by name or through the
 * index.
 */
package com.brametix.ws.daum;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DaumMovieServiceTest {
	@BeforeAll
	static void setUp() throws Exception {
		stubs.StubServer.start();
		store("존 보이트", "", "빙라메스", "");
	}

	/** Leaves only the given actors (name, refUrl pairs; ids S0, S2…) in the AMDB and rebuilds the actor index from them. */
	static void store(String... nameAndRefUrl) throws Exception {
		DbRows.exec(DBType.AMDB, "DELETE FROM entertainer");
		// Arguments come in name and refUrl pairs, so i steps by 2 and the id takes the even
		// index: S0, S2, S4.
		for (int i = 0; i < nameAndRefUrl.length; i += 2) {
			ActorEntity a = new ActorEntity();
			a.setEntId("S" + i);
			a.setEntName(nameAndRefUrl[i]);
			a.setEntType("Movie");
			a.setRefUrl(nameAndRefUrl[i + 1]);
			AMDB.getActorDB().insertEntity(a, DBType.AMDB);
		}
		// Runs after the inserts, so the next index build reads these rows.
		DbRows.resetIndex();
	}

	/** The movie, its cast (new, stored by name, stored through the index) and its series. */
	static void assertMission(List<MovieEntity> list) {
		assertEquals(List.of("미션 임파서블", "미션 임파서블 2", "미션 임파서블 3"), list.stream().map(MovieEntity::getTitle).toList());
		MovieEntity m = list.get(0);
		// Here the title serves as the partNo rather than a DMOVIE id.
		assertEquals("미션 임파서블", m.getPartNo());
		// The cover URL is the R0x578 variant, and the image itself is downloaded.
		assertTrue(m.getCoverUrl().contains("/R0x578/"));
		assertNotNull(m.getCover());
		assertEquals("1996-07-13", m.getReleasedDate());
		assertEquals("미국", m.getRegion());
		assertEquals("[\"액션\",\"모험\"]", m.getCategory());
		assertEquals(6600, m.getVideoLength());
		// Cast names are kept as a JSON array in cast order, director first. 빙라메스 appears as
		// stored, without a space.
		assertEquals("[\"브라이언 드 팔마\",\"톰 크루즈\",\"존 보이트\",\"빙라메스\"]", m.getEntName());
		List<ActorEntity> cast = m.getActorList();
		ActorEntity tom = cast.get(1);
		assertEquals("주연", tom.getEntGubun());
		assertEquals("미국", tom.getEntNation());
		assertNotNull(tom.getEntImage());
		assertEquals(1, tom.getDbApplyMode());
		assertEquals("S0", cast.get(2).getEntId());
		assertEquals(-1, cast.get(2).getDbApplyMode());
		// Both stored actors are reused and marked -1. The second is the one reached through the
		// index, which ignores spaces.
		assertEquals("S2", cast.get(3).getEntId());
		assertEquals(-1, cast.get(3).getDbApplyMode());
	}

	@Test
	void getMovieByKeyword() {
		DaumMovieService s = DaumMovieService.getInstance();
		// true also brings the series, giving three movies, while false returns one.
		assertMission(s.getMovieByKeyword("미션 임파서블", true));
		assertEquals(1, s.getMovieByKeyword("미션 임파서블", false).size());
		assertTrue(s.getMovieByKeyword("없는 영화", true).isEmpty());
		// A movie without cast gets "[]", not empty text.
		assertEquals("[]", s.getMovieByKeyword("고요한 숲", false).get(0).getEntName());
	}

	@Test
	void getMovieByKeywordNew() throws Exception {
		// try-with-resources closes the service when the block ends.
		try (DaumMovieServiceNew s = new DaumMovieServiceNew()) {
			assertMission(s.getMovieByKeyword("미션 임파서블", true));
		}
	}
}
