/* Stand-in pages of KOBIS (www.kobis.or.kr), rendered from the catalogue per request. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class KobisSite implements StubServer.Site {
	private static final String MAST = "/kobis/business/mast/";

	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		String path = req.path();
		if (path.equals(MAST + "mvie/searchMovieList.do")) {
			StringBuilder rows = new StringBuilder();
			for (JsonObject m : Catalogue.search(req.q("sMovName"))) {
				String code = Catalogue.str(m, "kobisCode");
				if (!code.isEmpty()) {
					rows.append("<tr><td><a href=\"#\" title=\"").append(Catalogue.esc(Catalogue.str(m, "title"))).append("\" onclick=\"mstView('movie','").append(code).append("');return false;\">")
							.append(Catalogue.esc(Catalogue.str(m, "title"))).append("</a></td>")
							.append(cells(Catalogue.str(m, "engTitle"), code, Catalogue.str(m, "year"), Catalogue.str(m, "country"), "장편", Catalogue.str(m, "genres"), "개봉", director(m), "")).append("</tr>");
				}
			}
			return list(rows.isEmpty() ? "<tr><td colspan=\"10\">검색결과가 없습니다.</td></tr>" : rows.toString());
		}
		if (path.equals(MAST + "mvie/searchMovieDtl.do")) {
			JsonObject m = Catalogue.find("movies", "kobisCode", req.q("code"));
			if (m == null) {
				return null;
			}
			String summary = String.join(" | ", "장편", "극영화", Catalogue.str(m, "genres").replace(", ", ","), Catalogue.str(m, "runtime") + "분", Catalogue.str(m, "country"));
			return page(Catalogue.str(m, "title"), "<img src=\"/img/movie/thumb_x192/thn_" + req.q("code") + "_C192x276.png\"><dl><dt>요약정보</dt><dd>" + Catalogue.esc(summary) + "</dd>"
					+ (open(m).isEmpty() ? "" : "<dt>개봉일</dt><dd>" + open(m) + "</dd>") + "<dt>제작연도</dt><dd>" + Catalogue.str(m, "year") + "년</dd></dl><p class=\"desc_info\">" + Catalogue.esc(Catalogue.str(m, "plot")) + "</p>");
		}
		if (path.equals(MAST + "peop/searchPeopleList.do")) {
			StringBuilder rows = new StringBuilder();
			String kw = Catalogue.norm(req.q("sPeopleNm"));
			for (JsonObject p : Catalogue.items("people")) {
				String code = Catalogue.str(p, "kobisCode");
				if (!kw.isEmpty() && Catalogue.norm(Catalogue.str(p, "name")).contains(kw)) {
					rows.append("<tr><td><a href=\"#\" onclick=\"mstView('people','").append(code).append("');return false;\">").append(Catalogue.esc(Catalogue.str(p, "name"))).append("</a></td>")
							.append(cells(Catalogue.str(p, "engName"), code, Catalogue.str(p, "nation"))).append("</tr>");
				}
			}
			return list(rows.isEmpty() ? "<tr><td colspan=\"4\">검색결과가 없습니다.</td></tr>" : rows.toString());
		}
		if (path.equals(MAST + "peop/searchPeopleDtl.do")) {
			JsonObject p = Catalogue.find("people", "kobisCode", req.q("code"));
			if (p == null) {
				return null;
			}
			return page(Catalogue.str(p, "name"), "<img class=\"thumb\" src=\"/img/people/thumb_x110/thn_" + req.q("code") + "_110x155.png\"><dl><dt>영화인코드</dt><dd>" + req.q("code")
					+ "</dd><dt>성별</dt><dd>" + Catalogue.str(p, "gender") + "</dd><dt>출생</dt><dd>" + Catalogue.str(p, "birthDate") + "</dd><dt>국적</dt><dd>" + Catalogue.esc(Catalogue.str(p, "nation")) + "</dd></dl>");
		}
		if (path.equals("/kobisopenapi/webservice/rest/movie/searchMovieInfo.json")) {
			// The request's key parameter is never read, so any call gets an answer; the public
			// KOBIS open API needs an issued key and answers a call without a valid one with an
			// error instead of movie data.
			return StubServer.Reply.json("{\"movieInfoResult\":" + movieInfo(Catalogue.find("movies", "kobisCode", req.q("movieCd"))) + "}");
		}
		return null;
	}

	/** The open API's movieInfo of a movie, absent for an unknown code. */
	private static String movieInfo(JsonObject m) throws Exception {
		JsonObject info = new JsonObject(), result = new JsonObject();
		if (m != null) {
			info.addProperty("movieCd", Catalogue.str(m, "kobisCode"));
			info.addProperty("movieNm", Catalogue.str(m, "title"));
			info.addProperty("prdtYear", Catalogue.str(m, "year"));
			info.addProperty("openDt", open(m).replace("-", ""));
			info.addProperty("typeNm", "장편");
			info.add("nations", names("nationNm", Catalogue.str(m, "country")));
			info.add("genres", names("genreNm", Catalogue.str(m, "genres").split(", ")));
			JsonArray directors = new JsonArray(), actors = new JsonArray();
			for (JsonObject p : Catalogue.cast(m)) {
				JsonObject o = new JsonObject();
				o.addProperty("peopleNm", Catalogue.str(p, "name"));
				o.addProperty("peopleNmEn", Catalogue.str(p, "engName"));
				("감독".equals(Catalogue.str(p, "role")) ? directors : actors).add(o);
			}
			info.add("directors", directors);
			info.add("actors", actors);
			result.add("movieInfo", info);
		}
		result.addProperty("source", "영화진흥위원회");
		return result.toString();
	}

	private static JsonArray names(String field, String... values) {
		JsonArray a = new JsonArray();
		for (String v : values) {
			JsonObject o = new JsonObject();
			o.addProperty(field, v);
			a.add(o);
		}
		return a;
	}

	/** The release date KOBIS shows; "" for a movie marked kobisNoOpenDate. */
	private static String open(JsonObject m) {
		return m.has("kobisNoOpenDate") ? "" : Catalogue.str(m, "releaseDate");
	}

	private static String director(JsonObject m) throws Exception {
		return Catalogue.cast(m).stream().filter(p -> "감독".equals(Catalogue.str(p, "role"))).map(p -> Catalogue.str(p, "name")).findFirst().orElse("");
	}

	private static String cells(String... values) {
		StringBuilder s = new StringBuilder();
		for (String v : values) {
			s.append("<td>").append(Catalogue.esc(v)).append("</td>");
		}
		return s.toString();
	}

	private static StubServer.Reply list(String rows) {
		return StubServer.Reply.html("<html><body><div class=\"rst_wrap\"><table class=\"tbl_comm\"><tbody>" + rows + "</tbody></table></div></body></html>");
	}

	private static StubServer.Reply page(String title, String info) {
		return StubServer.Reply.html("<html><body><div class=\"hd_layer\"><strong class=\"tit\">" + Catalogue.esc(title) + "</strong></div><div class=\"basic\"><div class=\"info\">" + info + "</div></div></body></html>");
	}
}
