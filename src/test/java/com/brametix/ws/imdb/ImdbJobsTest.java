/*
 * Tests IMDBService against pages served by stubs.StubServer: the auto-complete list, the
 * all-movies search, and getMovie, which also writes the film's cast into the AMDB entertainer
 * table. The last test starts from an emptied table that holds one partly filled actor, so it can
 * tell updated rows from inserted ones.
 */
package com.brametix.ws.imdb;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.type.MediaType;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ImdbJobsTest {
	@BeforeAll
	static void sites() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void autoComplete() {
		List<MovieEntity> list = IMDBService.getAutoComplete("Death Race");
		assertEquals(2, list.size());
		MovieEntity e = list.get(0);
		assertEquals("Death Race 4: Beyond Anarchy", e.getTitle());
		// Auto-complete keeps the plain IMDB id, tt1000304, as the part number, while
		// getAllMovieList and getMovie use the upper-cased form with the IMDB- prefix.
		assertEquals("tt1000304", e.getPartNo());
		assertEquals("https://www.imdb.com/title/tt1000304/?ref_=ttls_li_i", e.getRefUrl());
		assertEquals("2018", e.getReleasedDate());
		assertEquals("Zach McGowan, Danny Trejo, Fred Koehler", e.getEntName());
		assertEquals("https://www.imdb.com/img/tt1000304_V1_SX300_CR0,0,300,250_.png", e.getCoverUrl());
		// A Korean keyword gives an empty list rather than failing.
		assertTrue(IMDBService.getAutoComplete("데스 레이스").isEmpty());
	}

	@Test
	void allMovieList() {
		List<MovieEntity> list = IMDBService.getAllMovieList("해적");
		assertEquals(2, list.size());
		// Results keep the site's order, and each title carries its year in brackets.
		assertEquals("IMDB-TT1000201", list.get(0).getPartNo());
		assertEquals("The Pirates (2014)", list.get(0).getTitle());
		assertEquals("https://www.imdb.com/img/tt1000201_V1_.png", list.get(0).getCoverUrl());
		assertEquals("Pirates (1997)", list.get(1).getTitle());
	}

	@Test
	void movieWithActorsStoredOrUpdated() throws Exception {
		// Emptying the table first makes the count of 3 below exact and leaves Danny Trejo as the
		// only stored row, with no birth date or nation.
		DbRows.exec(DBType.AMDB, "DELETE FROM entertainer");
		ActorEntity stored = new ActorEntity();
		stored.setEntId("Danny Trejo");
		stored.setEntName("Danny Trejo");
		AMDB.getEntDB().insertEntity(stored, DBType.AMDB);

		MovieEntity m = (MovieEntity) IMDBService.getMovie("IMDB-TT1000304");
		assertEquals("Death Race 4: Beyond Anarchy", m.getTitle());
		assertEquals(111, m.getVideoLength());
		assertEquals("https://www.imdb.com/img/tt1000304_V1_.png", m.getCoverUrl());
		assertNotNull(m.getCover());
		assertTrue(m.getDesc().startsWith("감옥 도시"));
		assertEquals("Don Michael Paul", m.getDirector());
		assertEquals("Don Michael Paul", m.getMaker());
		assertEquals("미국", m.getRegion());
		assertEquals("2018-10-02", m.getReleasedDate());
		// Genres and cast names come back as JSON array text, not joined with commas.
		assertEquals("[\"액션\",\"SF\"]", m.getCategory());
		assertEquals("[\"Zach McGowan\",\"Danny Trejo\",\"Fred Koehler\"]", m.getEntName());

		// The stored Danny Trejo row gains the birth date and nation from his profile. Zach
		// McGowan was absent before, so he is inserted with his reference URL and image.
		ActorEntity updated = AMDB.getActorDB().getActorByName("Danny Trejo", DBType.AMDB);
		assertEquals("1944-05-16", updated.getBirthDate());
		assertEquals("미국", updated.getEntNation());
		ActorEntity inserted = AMDB.getActorDB().getActorByName("Zach McGowan", DBType.AMDB);
		assertEquals("1980-01-11", inserted.getBirthDate());
		assertEquals("https://www.imdb.com/name/nm1000021/?ref_=tt_cl_t_1", inserted.getRefUrl());
		assertNotNull(inserted.getEntImage());
		// Three rows for three cast members shows the existing actor was updated and not inserted
		// a second time.
		assertEquals(3, AMDB.getActorDB().getActorListExceptImg(MediaType.Movie, DBType.AMDB).getList().size());

		// An id without the IMDB- prefix gives null.
		assertNull(IMDBService.getMovie("DMOVIE-25312"));
	}
}
