/* Stand-in pages of Daum (search.daum.net, movie.daum.net), rendered from the catalogue per request. */
package stubs;

import static stubs.Catalogue.enc;
import static stubs.Catalogue.esc;
import static stubs.Catalogue.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class DaumSite implements StubServer.Site {
	private static final String IMG = "https://img1.daumcdn.net/";

	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		String path = req.path();
		if (req.host().equals("search.daum.net") && path.equals("/search")) {
			JsonObject m = "cin".equals(req.q("w")) ? Catalogue.find("movies", "daumId", req.q("irk")) : first(Catalogue.search(req.q("q").replaceFirst("^영화\\s*", "")));
			return StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(req.q("q")) + " – Daum 검색</title></head><body>"
					+ (m == null ? "<div id=\"noResult\">검색결과가 없습니다.</div>" : card(m)) + "</body></html>");
		}
		if (path.equals("/person/main")) {
			JsonObject p = Catalogue.find("people", "daumId", req.q("personId"));
			// a person with no known details gets a page without the detail block
			return p == null ? null : StubServer.Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(str(p, "name")) + " | 다음영화</title></head><body>"
					+ (str(p, "birthDate").isEmpty() ? "<strong class=\"tit_item\">" + esc(str(p, "name")) + "</strong>" : "<div class=\"info_detail\"><strong class=\"tit_item\">" + esc(str(p, "name")) + "</strong><div class=\"detail_cont\">" + row("출생일", str(p, "birthDate").replace("-", "."))
					+ row("출생지", str(p, "birthPlace")) + row("성별", str(p, "gender")) + row("신체", str(p, "height") + "cm, " + str(p, "weight") + "kg") + "</div></div>") + "</body></html>");
		}
		if (path.matches("/api/movie/\\d+/main")) {
			JsonObject m = Catalogue.find("movies", "daumId", path.split("/")[3]);
			return m == null ? null : StubServer.Reply.json(movie(m).toString());
		}
		if (path.equals("/api/search/all")) {
			JsonArray docs = new JsonArray();
			for (JsonObject m : Catalogue.search(req.q("q"))) {
				if (docs.size() < Integer.parseInt(req.q("size"))) {
					docs.add(hit(m));
				}
			}
			JsonObject sr = new JsonObject(), result = new JsonObject(), movie = new JsonObject(), all = new JsonObject();
			sr.addProperty("total_count", docs.size());
			sr.add("documents", docs);
			result.add("search_result", sr);
			movie.add("result", result);
			all.add("movie", movie);
			return StubServer.Reply.json(all.toString());
		}
		return null;
	}

	private static JsonObject first(List<JsonObject> hits) {
		return hits.stream().filter(m -> !str(m, "daumId").isEmpty()).findFirst().orElse(null);
	}

	/** The search link of a movie's own tab, relative to /search. */
	private static String link(JsonObject m) {
		return "?w=cin&q=" + enc(str(m, "title")) + "&DA=EM1&irt=movie-single-tab&irk=" + str(m, "daumId");
	}

	/** The movie card: title, cover, facts, crew and the other movies of its series. */
	private static String card(JsonObject m) throws Exception {
		StringBuilder crew = new StringBuilder(), series = new StringBuilder();
		for (JsonObject p : Catalogue.cast(m)) {
			crew.append("<c-doc><c-thumb data-original-src=\"").append(IMG).append("thumb/C100x145/?fname=").append(enc(photo(p)))
					.append("\"></c-thumb><c-title data-href=\"").append(esc("?w=tot&q=" + enc(str(p, "name")) + "&DA=EM1&irt=person-single-tab&irk=" + str(p, "daumId")))
					.append("\">").append(esc(str(p, "name"))).append("</c-title><c-contents-desc>").append(esc(str(p, "character")))
					.append("</c-contents-desc><c-contents-desc-sub>").append(str(p, "role")).append("</c-contents-desc-sub></c-doc>");
		}
		for (JsonObject s : Catalogue.series(m)) {
			series.append("<c-doc><c-title data-href=\"").append(esc(link(s))).append("\">").append(esc(str(s, "title"))).append("</c-title></c-doc>");
		}
		return "<div id=\"em1Coll\"><c-card><c-header><c-title data-href=\"" + esc("https://search.daum.net/search" + link(m)) + "\">" + esc(str(m, "title"))
				+ "</c-title></c-header><c-thumb data-original-src=\"" + IMG + "thumb/C232x324/?fname=" + enc(poster(m)) + "\"></c-thumb><c-doc-content><dl><dt>개봉</dt><dd>"
				+ str(m, "releaseDate").replace("-", ".") + ".</dd><dt>국가</dt><dd>" + str(m, "country") + "</dd><dt>장르</dt><dd>" + str(m, "genres").replace(", ", "/")
				+ "</dd><dt>시간</dt><dd>" + str(m, "runtime") + "분</dd><dt>평점</dt><dd>" + str(m, "rating") + "</dd></dl></c-doc-content></c-card>"
				+ (crew.isEmpty() ? "" : "<c-card id=\"em1Coll_crews\"><c-header>출연진</c-header>" + crew + "</c-card>")
				+ (series.isEmpty() ? "" : "<c-card><c-header>시리즈</c-header><c-list-doc>" + series + "</c-list-doc></c-card>") + "</div>";
	}

	private static String poster(JsonObject m) {
		return IMG + "img/movie/" + str(m, "daumId") + "_500x720.png";
	}

	private static String photo(JsonObject p) {
		return IMG + "img/person/" + str(p, "daumId") + "_200x290.png";
	}

	private static String row(String dt, String dd) {
		return "<dl class=\"list_cont\"><dt>" + dt + "</dt><dd>" + esc(dd) + "</dd></dl>";
	}

	/** The movie API's JSON: movieCommon and casts (crew without an acting or directing role included). */
	private static JsonObject movie(JsonObject m) throws Exception {
		JsonObject c = new JsonObject(), photo = new JsonObject(), info = new JsonObject(), country = new JsonObject(), all = new JsonObject();
		c.addProperty("id", Integer.parseInt(str(m, "daumId")));
		c.addProperty("titleKorean", str(m, "title"));
		c.addProperty("titleEnglish", str(m, "engTitle"));
		c.addProperty("productionYear", str(m, "year"));
		c.addProperty("plot", str(m, "plot"));
		c.addProperty("avgRating", str(m, "rating"));
		JsonArray countries = new JsonArray(), infos = new JsonArray(), casts = new JsonArray();
		countries.add(str(m, "country"));
		c.add("productionCountries", countries);
		c.add("genres", m.get("genres"));
		photo.addProperty("imageUrl", poster(m));
		photo.addProperty("width", 500);
		photo.addProperty("height", 720);
		c.add("mainPhoto", photo);
		country.addProperty("id", "KR");
		country.addProperty("nameKorean", "한국");
		info.add("country", country);
		info.addProperty("releaseDate", str(m, "releaseDate").replace("-", ""));
		info.addProperty("admissionCode", str(m, "grade"));
		info.addProperty("duration", Integer.parseInt(str(m, "runtime")));
		infos.add(info);
		c.add("countryMovieInformation", infos);
		List<JsonObject> people = Catalogue.cast(m);
		if (m.has("crew")) {
			JsonObject crew = new JsonObject();
			crew.add("cast", m.get("crew"));
			people.addAll(Catalogue.cast(crew));
		}
		for (JsonObject p : people) {
			JsonObject o = new JsonObject(), job = new JsonObject();
			String role = str(p, "role");
			o.addProperty("personId", str(p, "daumId"));
			o.addProperty("nameKorean", str(p, "name"));
			o.addProperty("nameEnglish", str(p, "engName"));
			o.addProperty("profileImage", photo(p));
			job.addProperty("job", role.matches("주연|조연") ? "배우" : role);
			job.addProperty("role", role.equals("조연") ? "출연" : role.matches("감독|주연") ? role : "");
			o.add("movieJob", job);
			o.addProperty("description", str(p, "character"));
			casts.add(o);
		}
		all.add("movieCommon", c);
		all.add("casts", casts);
		return all;
	}

	/** A search hit: the movie's document, none for a title Daum holds no movie page of. */
	private static JsonObject hit(JsonObject m) {
		JsonObject o = new JsonObject(), d = new JsonObject();
		String id = str(m, "daumId");
		o.addProperty("id", id.isEmpty() ? str(m, "id") : id);
		o.addProperty("score", 1.0);
		if (!id.isEmpty()) {
			d.addProperty("movieId", id);
			d.addProperty("titleKoreanHanl", str(m, "title"));
			d.addProperty("titleEnglishHanl", str(m, "engTitle"));
			d.addProperty("genres", str(m, "genres").replace(", ", ","));
			d.addProperty("productionYear", str(m, "year"));
			d.addProperty("runtime", str(m, "runtime"));
			d.addProperty("admission", str(m, "grade"));
			d.addProperty("isAdult", "N");
			d.addProperty("mainPhoto", poster(m));
			o.add("document", d);
		}
		return o;
	}
}
