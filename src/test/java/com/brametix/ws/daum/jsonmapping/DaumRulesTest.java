/*
 * Pins the getters of the Gson-mapped Daum JSON classes against one fixed movie document. MOVIE
 * has three country entries, US, KR and JP. Its casts include entries with and without a Korean
 * name or a role. Each test parses a fresh copy and mutates it to reach the other branches.
 */
package com.brametix.ws.daum.jsonmapping;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.ws.daum.DaumMovieServiceDeprecated;
import com.brametix.ws.daum.jsonmapping.inner.MovieCommon;
import com.google.gson.Gson;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The Daum JSON mapped with Gson as DaumMovieServiceDeprecated maps it. */
class DaumRulesTest {
	static final String MOVIE = """
			{"movieCommon":{"id":25312,"avgRating":"7.5","countryMovieInformation":[
			 {"id":"1","country":{"id":"US"},"releaseDate":"20200101","duration":100},
			 {"id":"2","country":{"id":"KR"},"releaseDate":"20201231","duration":120},
			 {"id":"3","country":{"id":"JP"},"releaseDate":"20210505","duration":90}]},
			"casts":[{"nameKorean":"","nameEnglish":"Tom","movieJob":{"role":"주연"}},
			 {"nameKorean":"김철수","nameEnglish":"Kim","movieJob":{"role":"출연"}},
			 {"nameKorean":"박감독","movieJob":{"role":"감독"}},
			 {"nameKorean":"이성우","movieJob":{"role":"성우"}},{"nameKorean":"최"}]}""";

	static DaumMovie movie() {
		return new Gson().fromJson(MOVIE, DaumMovie.class);
	}

	@Test
	void avgRatingRoundsHalfUp() {
		MovieCommon c = movie().movieCommon;
		// 7.5 rounds up to 8 and 7.4 rounds down to 7. Text that is not a number gives 0.
		assertEquals(8, c.getAvgRatingInt());
		c.avgRating = "7.4";
		assertEquals(7, c.getAvgRatingInt());
		c.avgRating = "N/A";
		assertEquals(0, c.getAvgRatingInt());
	}

	@Test
	void releasedDateStopsAtKoreaElseLast() {
		MovieCommon c = movie().movieCommon;
		// The KR entry wins; without it, the last entry, JP, is used. Dates come from yyyyMMdd,
		// and one of another shape gives empty text.
		assertEquals("2020-12-31", c.getReleasedDateStr());
		c.countryMovieInformation.remove(1);
		assertEquals("2021-05-05", c.getReleasedDateStr());
		c.countryMovieInformation.get(1).releaseDate = "2021-05";
		assertEquals("", c.getReleasedDateStr());
	}

	@Test
	void runningTimeKoreaElseFirst() {
		MovieCommon c = movie().movieCommon;
		// Duration is minutes times 60. KR's 120 gives 7200; without KR, the first entry, US's
		// 100, gives 6000; with no entries the result is 0.
		assertEquals(7200, c.getRunningTimeSec());
		c.countryMovieInformation.remove(1);
		assertEquals(6000, c.getRunningTimeSec());
		c.countryMovieInformation.clear();
		assertEquals(0, c.getRunningTimeSec());
	}

	@Test
	void castNameFallbackAndRoles() {
		List<DaumMovie.Cast> casts = movie().casts;
		// An empty Korean name falls back to the English one. 출연 maps to 조연, while 성우 and a
		// missing role give empty text.
		assertEquals(List.of("Tom", "김철수", "박감독", "이성우", "최"), casts.stream().map(DaumMovie.Cast::getEntName).toList());
		assertEquals(List.of("주연", "조연", "감독", "", ""), casts.stream().map(DaumMovie.Cast::getRole).toList());
	}

	@Test
	void searchDocumentGenresAndRuntime() {
		SearchMovie s = new Gson().fromJson("{\"document\":{\"genres\":\"액션, 모험,,드라마\",\"runtime\":\"95\"}}", SearchMovie.class);
		// Genres are split on commas, trimmed, and empty pieces dropped. Runtime "95" gives 95*60
		// = 5700 seconds, while a unit suffix such as 분 makes it 0.
		assertEquals("[\"액션\",\"모험\",\"드라마\"]", s.document.getGenreJson());
		assertEquals(5700, s.document.getRuntimeSecond());
		s.document.runtime = "95분";
		assertEquals(0, s.document.getRuntimeSecond());
	}

	@Test
	void thumbUrlEncodesSource() {
		// The source URL is form-encoded into the fname parameter, with the space written as +.
		// Empty input gives empty output.
		assertEquals("https://img1.daumcdn.net/thumb/C256x376/?fname=https%3A%2F%2Fimg.example%2Fa+b.jpg%3Fx%3D1%26y%3D2",
				DaumMovieServiceDeprecated.toThumbUrl("https://img.example/a b.jpg?x=1&y=2"));
		assertEquals("", DaumMovieServiceDeprecated.toThumbUrl(""));
	}
}
