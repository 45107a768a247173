/*
 * Tests NaverTVSearcher_x and NaverTVSearcher2_back against served Naver pages and the AMDB
 * entertainer table. Before each test the table holds only 안정환, marked by the refUrl "stored". The
 * check method then asserts the shared outcome for "뭉쳐야 찬다2": the programme fields, the cast
 * names, the stored row's refUrl kept, and 이동국 inserted with a birth date, nation and image.
 */
package com.brametix.ws.naver.tv;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NaverTVSearcherTest {
	@BeforeAll
	static void start() throws Exception {
		stubs.StubServer.start();
	}

	@BeforeEach
	void storeOne() throws Exception {
		DbRows.exec(DBType.AMDB, "DELETE FROM entertainer");
		ActorEntity a = new ActorEntity();
		a.setEntId("ahn");
		a.setEntName("안정환");
		a.setRefUrl("stored");
		AMDB.getEntDB().insertEntity(a, DBType.AMDB);
	}

	static ActorEntity db(String name) {
		return AMDB.getActorDB().getActorByName(name, DBType.AMDB);
	}

	/**
	 * Both searchers call this, so both must give the same programme and leave the same rows.
	 */
	static void check(IMovieEntity m) {
		assertEquals("JTBC-뭉쳐야 찬다2|JTBC|2021-08-08|한국|Entertainment", String.join("|", m.getPartNo(), m.getMaker(), m.getReleasedDate(), m.getRegion(), m.getMediaGroup()));
		assertEquals("전설의 스포츠 스타들이 조기축구팀으로 모여 다시 그라운드를 누빈다.", ((MovieEntity) m).getDesc());
		assertEquals("[\"안정환\",\"이동국\",\"김철수\"]", m.getEntName());
		ActorEntity stored = db("안정환"), added = db("이동국");
		assertEquals("stored", stored.getRefUrl());
		// The new row's id is the name, and its birth date is unpadded, 1979-4-29.
		assertEquals("이동국 1979-4-29 한국", added.getEntId() + " " + added.getBirthDate() + " " + added.getEntNation());
		assertNotNull(added.getEntImage());
	}

	@Test
	void searcherX() {
		check(NaverTVSearcher_x.processByTVSearch("뭉쳐야 찬다2"));
		// The stored 안정환 row keeps its refUrl yet gains an image.
		assertNotNull(db("안정환").getEntImage());
		assertEquals(1, NaverTVSearcher_x.getAllList("뭉쳐야 찬다2").size());
		// For a series, getAllList gives each season, and index 1 is season 2.
		assertEquals("왕좌의 게임 시즌2", NaverTVSearcher_x.getAllList("왕좌의 게임").get(1).getTitle());
	}

	@Test
	void searcher2FromFile() {
		MovieFileEntity f = new MovieFileEntity();
		f.setFilePath("E:\\[TV]\\예능\\뭉쳐야 찬다2.mp4");
		NaverTVSearcher2_back s = new NaverTVSearcher2_back(f);
		// The keyword comes from the file name: "뭉쳐야 찬다2.mp4" gives "뭉쳐야 찬다", without the
		// extension or the trailing digit.
		assertEquals("뭉쳐야 찬다", s.getKeyword());
		check(s.processByTVSearch());
		assertEquals(1, s.getAllMovieList().size());
		f.setFilePath("E:\\[TV]\\예능\\뭉쳐야 찬다2.txt");
		// A .txt path gives no movies.
		assertTrue(new NaverTVSearcher2_back(f).getAllMovieList().isEmpty());
	}

	@Test
	void dramasOfAPersonScrapedOnce() {
		// A person's name leads to one drama, whether it is searched directly or through a file
		// with an explicit keyword.
		assertEquals(1, NaverTVSearcher_x.getAllList("피터 딘클리지").size());
		MovieFileEntity f = new MovieFileEntity();
		f.setFilePath("E:\\[TV]\\피터 딘클리지.mp4");
		assertEquals(1, new NaverTVSearcher2_back(f, "피터 딘클리지").getAllMovieList().size());
	}

	@Test
	void actorWhoseProfileFails() {
		MovieFileEntity f = new MovieFileEntity();
		f.setFilePath("E:\\[TV]\\소년강호.mp4");
		// For "소년강호", NaverTVSearcher2_back names only 왕소룡, yet NaverTVSearcher_x still leaves a
		// 류청운 row in the table.
		assertEquals("[\"왕소룡\"]", new NaverTVSearcher2_back(f, "소년강호").processByTVSearch().getEntName());
		NaverTVSearcher_x.processByTVSearch("소년강호");
		assertEquals("류청운", db("류청운").getEntName());
	}
}
