/*
 * Checks actor storage in the AMDB against its name lookup and the actor search index. The
 * @BeforeAll step empties the entertainer table in both databases and stores two actors through
 * the entity DB. It then drops the cached index so the index is rebuilt from exactly these rows.
 * All tests share these rows, and the update test changes only the second actor.
 */
package com.brametix.dbs;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.ActorEntity;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.indexer.service.AMIndexerManager;


import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EntDBTest {
	static ActorEntity actor(String id, String name) {
		ActorEntity a = new ActorEntity();
		// Builds an actor whose refUrl is derived from its id, with the type fixed to Movie.
		a.setEntId(id); a.setEntName(name); a.setEntType("Movie"); a.setRefUrl("https://movie.daum.net/person/main?personId=" + id);
		return a;
	}

	@BeforeAll
	static void store() throws Exception {
		DbRows.exec(DBType.AMDB, "DELETE FROM entertainer");
		DbRows.exec(DBType.MediaDB, "DELETE FROM entertainer");
		ActorEntity a = actor("771", "김철수");
		a.setEntImage(new byte[] {1, 2, 3});
		a.setHeight("180");
		AMDB.getEntDB().insertEntity(a, DBType.AMDB);
		AMDB.getEntDB().insertEntity(actor("772", "Kim Younghee"), DBType.AMDB);
		// Without this reset, an index already built by another test class would still hold its
		// old actors.
		DbRows.resetIndex();
	}

	static ActorEntity byName(String name) {
		return AMDB.getActorDB().getActorByName(name, DBType.AMDB);
	}

	@Test
	void insertedActorReadBackByName() {
		ActorEntity a = byName("김철수");
		assertEquals("771", a.getEntId());
		assertEquals("https://movie.daum.net/person/main?personId=771", a.getRefUrl());
		assertEquals("180", a.getHeight());
		assertArrayEquals(new byte[] {1, 2, 3}, a.getEntImage());
		// An unset nation reads back as empty text, not null.
		assertEquals("", a.getEntNation());
		// The DB lookup matches the exact name, so a space inside the name misses; the index
		// behaves differently.
		assertNull(byName("김 철수"));
		assertNull(AMDB.getActorDB().getActorByName("김철수", DBType.MediaDB));
	}

	@Test
	void updatesByEntId() {
		ActorEntity a = byName("Kim Younghee");
		a.setHeight("165");
		AMDB.getEntDB().updateEntityById(a);
		assertEquals("165", byName("Kim Younghee").getHeight());
		// The other actor keeps 180, so the update touches only the row with the same entId.
		assertEquals("180", byName("김철수").getHeight());
		a.setEntNation("한국");
		AMDB.getEntDB().updateEntity(a);
		assertEquals("한국", byName("Kim Younghee").getEntNation());
	}

	@Test
	void indexIgnoresSpacesAndCase() {
		AMDBIndexer index = AMIndexerManager.getAMMasterIndexer();
		// The index ignores spaces and letter case, so "KIM YOUNG HEE" finds Kim Younghee.
		assertEquals("771", index.searchActorEntity("김 철수").getEntId());
		assertEquals("772", index.searchActorEntity("KIM YOUNG HEE").getEntId());
		assertNull(index.searchActorEntity("박영희"));
	}
}
