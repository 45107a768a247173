/*
 * Exercises the in-memory actor and movie maps that AbstractMassDataService loads from the
 * databases. Before each test, the entertainer and movie tables are emptied and refilled with
 * fixed rows. These rows include a repeated actor name and repeated partNo and refUrl values. The
 * static MOVIEREFURL map is also cleared, so each fresh anonymous instance loads only these rows.
 * The constructor flag selects MediaDB instead of AMDB as the actor source, while movies come from
 * MediaDB in both cases.
 */
package com.brametix.ws;

import static com.brametix.dbs.IDBConnection.DBType.AMDB;
import static com.brametix.dbs.IDBConnection.DBType.MediaDB;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AbstractMassDataServiceTest {
	AbstractMassDataService svc;

	/**
	 * Inserts a raw entertainer row with plain JDBC, bypassing the dbs package's own insert.
	 */
	static void actor(DBType db, String id, String name, String type, String url) throws Exception {
		DbRows.exec(db, "INSERT INTO entertainer (entId, entName, entType, refUrl) VALUES (?, ?, ?, ?)", id, name, type, url);
	}

	static void movie(String partNo, String url, String title) throws Exception {
		DbRows.exec(MediaDB, "INSERT INTO movie (partNo, refUrl, title) VALUES (?, ?, ?)", partNo, url, title);
	}

	@BeforeEach
	void store() throws Exception {
		DbRows.exec(AMDB, "DELETE FROM entertainer");
		DbRows.exec(MediaDB, "DELETE FROM entertainer");
		DbRows.exec(MediaDB, "DELETE FROM movie");
		actor(AMDB, "A1", "Aoi", "Adult", "/a1");
		actor(AMDB, "A2", "Aoi", "Adult", "/a2");
		actor(AMDB, "A3", "Sora", "Movie", "/a3");
		actor(MediaDB, "M1", "Mika", "Adult", "/m1");
		movie("P-1", "/r1", "first");
		movie("P-1", "/r9", "dup");
		movie("P-2", "/r1", "second");
		// MOVIEREFURL is static and outlives instances, so it is cleared to keep movies from
		// earlier tests out.
		AbstractMassDataService.MOVIEREFURL.clear();
		// The empty body makes an anonymous subclass of the abstract class. false means actors
		// come from AMDB.
		svc = new AbstractMassDataService(false) {};
	}

	@Test
	void lookupsFirstActorWinsAdultOnly() {
		// Two AMDB rows share the name Aoi: the name map keeps A1, the first, while the id and
		// refUrl maps still reach A2. Sora is typed Movie and Mika is stored in MediaDB, so
		// neither is loaded here. ACTORNAMELIST holds Aoi only once.
		assertEquals("A1", svc.getEnt("Aoi").getEntId());
		assertEquals("/a2", svc.getEntById("A2").getRefUrl());
		assertEquals("A2", svc.getActorFromRefUrl("/a2").getEntId());
		assertNull(svc.getEnt("Sora"));
		assertNull(svc.getEnt("Mika"));
		assertEquals(List.of("Aoi"), svc.ACTORNAMELIST);
	}

	@Test
	void moviesSkipSeenPartNoLastRefUrlWins() {
		// P-1 appears twice and the later row is skipped for partNo. Yet /r1 maps to "second", the
		// last row stored with that refUrl. The skipped row's /r9 is never indexed.
		assertEquals("first", svc.getMovie("P-1").getTitle());
		assertEquals("second", svc.getMovieFromRefUrl("/r1").getTitle());
		assertNull(svc.getMovieFromRefUrl("/r9"));
	}

	@Test
	void putActorKeepsFirstEntry() {
		ActorEntity a = new ActorEntity();
		a.setEntId("A1"); a.setEntName("Yui"); a.setRefUrl("/a1");
		// Yui is new to the name map and gets added there. The existing A1 id entry, the /a1
		// refUrl entry and the name list stay as they were.
		svc.putActor(a);
		assertEquals("Aoi", svc.getEntById("A1").getEntName());
		assertEquals("Aoi", svc.getActorFromRefUrl("/a1").getEntName());
		assertSame(a, svc.getEnt("Yui"));
		assertEquals(List.of("Aoi"), svc.ACTORNAMELIST);
	}

	@Test
	void putMovieKeepsFirstEntry() {
		MovieEntity m = new MovieEntity();
		m.setPartNo("P-1"); m.setRefUrl("/r1"); m.setTitle("other");
		// Both the partNo and the refUrl are already taken, so nothing is replaced. With new keys,
		// the same object is then stored under both.
		svc.putMovie(m);
		assertEquals("first", svc.getMovie("P-1").getTitle());
		assertEquals("second", svc.getMovieFromRefUrl("/r1").getTitle());
		m.setPartNo("P-3"); m.setRefUrl("/r3");
		svc.putMovie(m);
		assertSame(m, svc.getMovie("P-3"));
		assertSame(m, svc.getMovieFromRefUrl("/r3"));
	}

	@Test
	void mediaDbFlagPicksActorDatabase() {
		// true switches the actor source to MediaDB, where only Mika is stored.
		AbstractMassDataService media = new AbstractMassDataService(true) {};
		assertEquals("M1", media.getEnt("Mika").getEntId());
		assertNull(media.getEnt("Aoi"));
		assertEquals("first", media.getMovie("P-1").getTitle());
	}
}
