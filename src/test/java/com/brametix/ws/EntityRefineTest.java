/*
 * Pins down how refineDataJavBus merges a freshly scraped movie into a stored one. Each test
 * builds both movies with the helper and calls the merge on the stored one. It then compares the
 * returned flag and the stored fields, collected in a fixed order. The cases show which fields the
 * new values overwrite, which are only filled when empty, and when the result reports no change.
 */
package com.brametix.ws;

import static com.brametix.ws.EntityRefine.refineDataJavBus;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.MovieEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class EntityRefineTest {
	/** Text fields as given; a stored movie reads back "" for unset text. */
	static MovieEntity movie(String title, String cover, String region, String group, String maker, String makerUrl, String date, int length, int rate, String entName) {
		MovieEntity m = new MovieEntity();
		m.setTitle(title); m.setCoverUrl(cover); m.setRegion(region); m.setMediaGroup(group); m.setMaker(maker); m.setMakerUrl(makerUrl);
		m.setReleasedDate(date); m.setVideoLength(length); m.setMyRate(rate); m.setEntName(entName);
		return m;
	}

	/**
	 * The order is title, cover, region, group, maker, maker URL, date, length, rate, names; the
	 * expected lists follow this order.
	 */
	static List<Object> fields(MovieEntity m) {
		return Arrays.asList(m.getTitle(), m.getCoverUrl(), m.getRegion(), m.getMediaGroup(), m.getMaker(), m.getMakerUrl(), m.getReleasedDate(), m.getVideoLength(), m.getMyRate(), m.getEntName());
	}

	@Test
	void filledFieldsKeptWhileTitleDateLengthOverwritten() {
		MovieEntity old = movie("Old", "http://img/old.jpg", "일본", "Movie", "M1", "/m1", "2020-01-01", 600, 3, "[\"Aoi\"]");
		assertTrue(refineDataJavBus(old, movie("New", "", "한국", "TV", "M2", "/m2", "2021-02-02", 900, 5, "[\"Yui\"]")));
		// Title, date and length take the new values. Region, group, maker, rate and names stay
		// because the old ones are set, and the old cover stays because the new cover is empty.
		assertEquals(List.of("New", "http://img/old.jpg", "일본", "Movie", "M1", "/m1", "2021-02-02", 900, 3, "[\"Aoi\"]"), fields(old));
	}

	@Test
	void emptyFieldsFilledMakerWithItsUrl() {
		MovieEntity old = movie("Old", "", "", "", "", "/stale", "2020-01-01", 600, 0, "");
		// A null or 0 in the new movie leaves title, date and length as they were. Empty old
		// fields take the new values. Maker and maker URL move together, so /stale becomes /m2.
		assertTrue(refineDataJavBus(old, movie(null, null, "한국", "TV", "M2", "/m2", null, 0, 5, null)));
		assertEquals(List.of("Old", "", "한국", "TV", "M2", "/m2", "2020-01-01", 600, 5, ""), fields(old));
	}

	@Test
	void coverTakenOnlyWhenNew() {
		MovieEntity old = movie("", "http://img/old.jpg", "", "", "", "", "", 0, 0, "");
		// A new cover URL replaces the old one.
		assertTrue(refineDataJavBus(old, movie("", "http://img/new.jpg", "", "", "", "", "", 0, 0, "")));
		assertEquals("http://img/new.jpg", old.getCoverUrl());
		old.setCoverUrl("https://www.javbus.com/pics/cover/a.jpg");
		// With no new cover and nothing else new, the stored cover stays and the result is false.
		// A null stored cover also gives false instead of an error.
		assertFalse(refineDataJavBus(old, movie("", "", "", "", "", "", "", 0, 0, "")));
		assertEquals("https://www.javbus.com/pics/cover/a.jpg", old.getCoverUrl());
		old.setCoverUrl(null);
		assertFalse(refineDataJavBus(old, movie("", "", "", "", "", "", "", 0, 0, "")));
	}

	@Test
	void amatuerNameReplaced() {
		MovieEntity old = movie("", "", "", "", "", "", "", 0, 0, "[\"AMATUER\"]");
		// AMATUER is replaced by a real name list even though the old field is not empty.
		assertTrue(refineDataJavBus(old, movie("", "", "", "", "", "", "", 0, 0, "[\"Aoi\"]")));
		assertEquals("[\"Aoi\"]", old.getEntName());
	}

	@Test
	void falseWhenNothingChanged() {
		MovieEntity old = movie("Old", "http://img/old.jpg", "", "", "", "", "2020-01-01", 600, 0, "[\"Aoi\"]");
		List<Object> before = fields(old);
		// A filled name list is not replaced by another, and the empty fields bring nothing, so
		// the result is false and every field is unchanged.
		assertFalse(refineDataJavBus(old, movie("", "", "", "", "", "", "", 0, 0, "[\"Yui\"]")));
		assertEquals(before, fields(old));
	}
}
