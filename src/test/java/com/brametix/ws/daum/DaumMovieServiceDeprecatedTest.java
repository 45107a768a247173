/*
 * Checks the older Daum movie scraper end to end against the stub server. It covers detail lookup
 * by partNo, keyword search, autocomplete and matching a movie to a file name. setUp stores 존 보이트
 * with the refUrl of id 772 and 빙 라메스 with that of id 1, under ids S0 and S2. The cast of the
 * detail lookup therefore shows how each kind of stored match is marked.
 */
package com.brametix.ws.daum;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.ws.daum.jsonmapping.DaumMovie;
import com.google.gson.Gson;

import java.util.List;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DaumMovieServiceDeprecatedTest {
	@BeforeAll
	static void setUp() throws Exception {
		stubs.StubServer.start();
		DaumMovieServiceTest.store("존 보이트", DaumActorService.getActorInfoUrl("772"), "빙 라메스", DaumActorService.getActorInfoUrl("1"));
	}

	@Test
	void getMovieByPartNo() throws Exception {
		// A bare number is accepted as partNo, and the result carries the DMOVIE- prefix.
		MovieEntity m = (MovieEntity) DaumMovieServiceDeprecated.getMovieByPartNo("25312");
		assertEquals("DMOVIE-25312", m.getPartNo());
		assertEquals("미션 임파서블", m.getTitle());
		assertTrue(m.getDesc().startsWith("비밀 임무"));
		assertEquals("미국", m.getRegion());
		assertNotNull(m.getCover());
		assertEquals("1996-07-13", m.getReleasedDate());
		// Length is in seconds: 6600 is 110 minutes.
		assertEquals(6600, m.getVideoLength());
		assertEquals("[\"액션\",\"모험\"]", m.getCategory());
		assertEquals(8, m.getNetRate());
		assertEquals("브라이언 드 팔마", m.getMaker());
		assertEquals("브라이언 드 팔마", m.getDirector());
		List<ActorEntity> cast = m.getActorList();
		// the writer (각본) has no role and is skipped
		assertEquals(List.of("브라이언 드 팔마", "톰 크루즈", "존 보이트", "빙 라메스"), cast.stream().map(ActorEntity::getEntName).toList());
		assertEquals("Director", cast.get(0).getEntGubun());
		ActorEntity tom = cast.get(1);
		assertEquals("Major", tom.getEntGubun());
		assertEquals("1962-07-03", tom.getBirthDate());
		assertEquals("미국", tom.getEntNation());
		assertEquals("170", tom.getHeight());
		assertNotNull(tom.getEntImage());
		// dbApplyMode is 1 for Tom, who is not stored. It is -1 for 존 보이트, whose stored refUrl
		// matches. It is 0 for 빙 라메스, stored under the same name but with id 1, while Daum points
		// to id 773.
		assertEquals(1, tom.getDbApplyMode());
		assertEquals(-1, cast.get(2).getDbApplyMode());
		assertEquals("S0", cast.get(2).getEntId());
		ActorEntity ving = cast.get(3);
		assertEquals("S2", ving.getEntId());
		assertEquals(0, ving.getDbApplyMode());
		assertEquals("1959-05-12", ving.getBirthDate());
		// The refUrl comes from the Daum page, not from the stored row.
		assertEquals(DaumActorService.getActorInfoUrl("773"), ving.getRefUrl());

		// The prefixed and bare partNo give the same movie. Mapping the raw JSON through
		// DaumHelper.toMovieEntity gives the same result as the service.
		assertEquals(m.toString(), DaumMovieServiceDeprecated.getMovieByPartNo("DMOVIE-25312").toString());
		String json = Jsoup.connect(DaumMovieServiceDeprecated.MOVIE_JSON_URL.replace("${ID}", "25312")).ignoreContentType(true).execute().body();
		assertEquals(m.toString(), DaumHelper.toMovieEntity(new Gson().fromJson(json, DaumMovie.class)).toString());
	}

	@Test
	void movieSearchByKeyword() {
		// The 2 caps the number of results. Search hits carry only the year as the date.
		List<MovieEntity> list = DaumMovieServiceDeprecated.movieSearchByKeyword("미션 임파서블", 2);
		assertEquals(List.of("DMOVIE-25312", "DMOVIE-25313"), list.stream().map(MovieEntity::getPartNo).toList());
		MovieEntity m = list.get(0);
		assertEquals("미션 임파서블", m.getTitle());
		assertEquals("1996", m.getReleasedDate());
		assertEquals(6600, m.getVideoLength());
		assertEquals("[\"액션\",\"모험\"]", m.getCategory());
		assertEquals("https://movie.daum.net/moviedb/main?movieId=25312", m.getRefUrl());
		// Three suggestions come back for 미션.
		assertEquals(3, DaumMovieServiceDeprecated.getAutoComplete("미션").size());
		// the drama's hit carries no movie document
		assertTrue(DaumMovieServiceDeprecated.getAutoComplete("왕좌의 게임").isEmpty());
	}

	@Test
	void getMovieByKeyword() {
		MovieFileEntity file = new MovieFileEntity();
		// The file path holds both a title and a bracketed dmovie id. The match resolves to 미션
		// 임파서블 3 with a director, a lead and a supporting role.
		file.setFilePath("/movies/미션 임파서블 3 [dmovie-25314].mkv");
		IMovieEntity m3 = DaumMovieServiceDeprecated.getMovieByKeyword(file);
		assertEquals("미션 임파서블 3", m3.getTitle());
		assertEquals(List.of("Director", "Major", "Minor"), m3.getActorList().stream().map(ActorEntity::getEntGubun).toList());
		// A release-style name with dots, year and encoding tags still resolves to the 1996 movie
		// and its four cast members.
		MovieEntity m = (MovieEntity) DaumMovieServiceDeprecated.getMovieByKeyword(null, "Mission.Impossible.1996.1080p.BluRay");
		assertEquals("DMOVIE-25312", m.getPartNo());
		assertEquals(4, m.getActorList().size());
	}
}
