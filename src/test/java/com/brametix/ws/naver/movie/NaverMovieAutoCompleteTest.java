/*
 * Checks the Naver movie auto-complete for "해": only the two films are kept, and the first film's
 * title, date, cast, part number, link, label and media type are compared as one joined string.
 */
package com.brametix.ws.naver.movie;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.MovieEntity;

import java.util.List;

import org.junit.jupiter.api.Test;

public class NaverMovieAutoCompleteTest {
	/** Rows of "해" hold two films and two people; the people are dropped. */
	public static void check(List<MovieEntity> list) {
		assertEquals(2, list.size());
		MovieEntity m = list.get(0);
		assertEquals("해적|2014-08-06|[\"김남길\",\"손예진\",\"유해진\"]|MOVIE-101966|https://movie.naver.com/movie/bi/mi/basic.naver?code=101966|movie|Movie",
				String.join("|", m.getTitle(), m.getReleasedDate(), m.getEntName(), m.getPartNo(), m.getRefUrl(), m.getLabel(), m.getMediaType()));
		assertTrue(m.getCoverUrl().contains("101966"));
	}

	@Test
	void moviesWithoutPeople() throws Exception {
		// This class has no @BeforeAll, so the test starts the server itself before calling check.
		stubs.StubServer.start();
		check(NaverMovieAutoComplete_x.getAutoComplete("해"));
	}
}
