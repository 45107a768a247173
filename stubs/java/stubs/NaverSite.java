/* Stand-in pages of Naver (search.naver.com, ac.search.naver.com, auto-movie.naver.com), rendered from the catalogue per request. */
package stubs;

import static stubs.Catalogue.enc;
import static stubs.Catalogue.esc;
import static stubs.Catalogue.norm;
import static stubs.Catalogue.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class NaverSite implements StubServer.Site {
	private static final String HOST = "https://search.naver.com/";

	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		String path = req.path(), q = req.q("q");
		if (path.equals("/nx/ac")) {
			JsonArray titles = new JsonArray(), items = new JsonArray();
			Catalogue.search(q).forEach(m -> titles.add(str(m, "title")));
			items.add(titles);
			return StubServer.Reply.json("{\"items\":" + items + "}");
		}
		if (path.equals("/ac")) {
			JsonArray rows = new JsonArray(), items = new JsonArray();
			for (JsonObject m : Catalogue.search(q)) {
				if (str(m, "kind").equals("movie")) {
					List<String> cast = new ArrayList<>();
					Catalogue.cast(m).stream().filter(p -> !str(p, "role").equals("감독")).forEach(p -> cast.add(str(p, "name")));
					rows.add(row(str(m, "title"), str(m, "releaseDate"), String.join(",", cast), img("poster", m, "C68x98"), str(m, "naverCode"), "movie"));
				}
			}
			for (JsonObject p : Catalogue.items("people")) {
				if (!q.isEmpty() && norm(str(p, "name") + "|" + str(p, "engName")).contains(norm(q))) {
					rows.add(row(str(p, "name"), str(p, "birthDate"), "", img("person", p, "C68x98"), str(p, "naverCode"), "people"));
				}
			}
			items.add(rows);
			return StubServer.Reply.json("{\"items\":" + items + "}");
		}
		if (!path.equals("/search.naver")) {
			return null;
		}
		String query = req.q("query"), os = req.q("os"), tab = req.q("tab");
		JsonObject m = os.isEmpty() ? best(query) : Catalogue.find("movies", "naverCode", os);
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(query) + " : 네이버 통합검색</title></head><body><div id=\"main_pack\">");
		JsonObject p = m != null ? null : os.isEmpty() ? Catalogue.find("people", "name", query) : Catalogue.find("people", "naverCode", os);
		if (p != null) {
			profile(b, p);
		} else if (m == null && !os.isEmpty()) {
			// The public search.naver answers any query with a results page; this 404 for an os
			// code that is not in the catalogue happens only in this stub.
			return null; // a link to nothing in the catalogue: 404
		} else if (m == null) {
			b.append("<div class=\"not_found\">'").append(esc(query)).append("'에 대한 검색결과가 없습니다.</div>");
		} else {
			for (JsonElement e : m.has("seasons") ? m.getAsJsonArray("seasons") : new JsonArray()) {
				if (norm(str(e.getAsJsonObject(), "title")).equals(norm(query))) {
					m = season(m, e);
				}
			}
			top(b, m);
			if (tab.equals("cast")) {
				cast(b, m);
			} else if (tab.equals("series")) {
				series(b, m);
			} else {
				detail(b, m);
			}
		}
		return StubServer.Reply.html(b.append("</div></body></html>").toString());
	}

	/** The answer of a search: the item titled as the query, else the first whose names contain it. */
	private static JsonObject best(String query) throws Exception {
		List<JsonObject> hits = Catalogue.search(query);
		return hits.stream().filter(m -> norm(str(m, "title")).equals(norm(query))).findFirst().orElse(hits.isEmpty() ? null : hits.get(0));
	}

	/** An autocomplete row: title, yyyymmdd, cast, cover, "", code, label. */
	private static JsonArray row(String title, String date, String cast, String cover, String code, String label) {
		JsonArray a = new JsonArray();
		for (String v : new String[] {title, date.replace("-", ""), cast, cover, "", code, label}) {
			a.add(v);
		}
		return a;
	}

	/** A programme as one of its seasons: the season's title and dates over the programme's. */
	private static JsonObject season(JsonObject m, JsonElement s) {
		JsonObject o = m.deepCopy();
		s.getAsJsonObject().entrySet().forEach(f -> o.add(f.getKey(), f.getValue()));
		return o;
	}

	/** The search link of an item's or a person's own answer, with a tab when given. */
	private static String link(String title, JsonObject o, String tab) {
		return HOST + "search.naver?where=nexearch&query=" + enc(title) + "&os=" + str(o, "naverCode") + (tab.isEmpty() ? "" : "&tab=" + tab);
	}

	private static String img(String kind, JsonObject o, String size) {
		return HOST + "img/" + kind + "/" + str(o, "naverCode") + "_" + size + ".png";
	}

	private static String dot(String date) {
		return date.replace("-", ".") + ".";
	}

	/** Title area, group and the tabs 전체 / 시리즈 / 출연진. */
	private static void top(StringBuilder b, JsonObject m) throws Exception {
		String t = str(m, "title"), tv = str(m, "kind").equals("tv") ? str(m, "group") : "영화";
		b.append("<div class=\"cm_top_wrap\"><div class=\"title_area\"><h2 class=\"title\"><strong><span class=\"area_text_title\">").append(esc(t))
				.append("</span></strong></h2><div class=\"sub_title\"><span class=\"txt\">").append(tv).append("</span></div></div><div class=\"sub_tap_area\"><ul class=\"tab_list\">")
				.append(tab(link(t, m, ""), "전체"));
		if (m.has("seasons") || !Catalogue.series(m).isEmpty()) {
			b.append(tab(link(t, m, "series"), "시리즈"));
		}
		b.append(tab(link(t, m, "cast"), "출연진")).append("</ul></div></div>");
	}

	private static String tab(String href, String name) {
		return "<li><a href=\"" + esc(href) + "\"><span class=\"menu\">" + name + "</span></a></li>";
	}

	/** The main answer: cover, facts (movie 개요/개봉/평점, TV 편성/개요; none for a programme without a broadcaster), plot and same-name items. */
	private static void detail(StringBuilder b, JsonObject m) throws Exception {
		boolean tv = str(m, "kind").equals("tv"), facts = !tv || m.has("broadcaster");
		String country = str(m, "country").replace("한국", "대한민국"), bar = "<span class=\"cm_bar\"></span>";
		b.append("<div class=\"cm_content_wrap\"><div class=\"cm_info_box\"><div class=\"detail_info\"><a class=\"thumb\"><img src=\"")
				.append(esc(img("poster", m, "C232x324") + "?type=m&size=120x174&quality=95")).append("\"></a>").append(facts ? "<dl class=\"info\">" : "");
		if (tv && facts) {
			b.append(info("편성", "<a>" + esc(str(m, "broadcaster")) + "</a> <span>" + dot(str(m, "releaseDate")) + "</span> <em>" + esc(str(m, "schedule")) + "</em>"))
					.append(info("개요", country + bar + str(m, "genres").replace(",", "") + bar + str(m, "episodes") + "부작"));
		} else if (!tv) {
			b.append(info("개요", str(m, "genres") + bar + country + bar + str(m, "runtime") + "분")).append(info("개봉", dot(str(m, "releaseDate"))))
					.append(info("평점", str(m, "rating")));
		}
		b.append(facts ? "</dl>" : "").append("<div class=\"text_expand\"><span class=\"desc\">").append(esc(str(m, "plot"))).append("</span><a class=\"btn_expand\">펼쳐보기</a></div></div></div></div>");
		StringBuilder same = new StringBuilder();
		for (JsonObject o : Catalogue.items("movies")) {
			if (!str(o, "id").equals(str(m, "id")) && str(o, "title").equals(str(m, "title"))) {
				same.append("<a href=\"").append(esc(link(str(o, "title"), o, ""))).append("\"><div class=\"thumb_area\"><img data-lazysrc=\"").append(img("poster", o, "C120x174"))
						.append("\"></div><strong class=\"title\">").append(esc(str(o, "title"))).append("</strong><div class=\"sub_info\">")
						.append(str(o, "kind").equals("tv") ? "방송" : "영화").append(", ").append(str(o, "year")).append("</div></a>");
			}
		}
		if (!same.isEmpty()) {
			b.append("<section class=\"cs_same_different\"><h2 class=\"title\">동명 콘텐츠</h2><div class=\"list_info\">").append(same).append("</div></section>");
		}
	}

	private static String info(String dt, String dd) {
		return "<div class=\"info_group\"><dt>" + dt + "</dt><dd>" + dd + "</dd></div>";
	}

	/** The cast tab: people grouped by role, in the movie layout or the TV layout. */
	private static void cast(StringBuilder b, JsonObject m) throws Exception {
		boolean tv = str(m, "kind").equals("tv");
		Map<String, StringBuilder> groups = new LinkedHashMap<>();
		for (JsonObject p : Catalogue.cast(m)) {
			String c = str(p, "character");
			groups.computeIfAbsent(str(p, "role"), r -> new StringBuilder()).append("<li><div class=\"item\"><div class=\"thumb\"><img src=\"").append(img("person", p, "C100x125"))
					.append("\"></div><div class=\"title_box\"><a href=\"").append(esc(link(str(p, "name"), p, ""))).append("\"><strong class=\"name\">").append(esc(str(p, "name")))
					.append("</strong></a>").append(c.isEmpty() ? "" : "<span class=\"sub_text\">" + esc(c) + " 역</span>").append("</div></div></li>");
		}
		b.append("<div class=\"cm_content_wrap\">").append(tv ? "" : "<div class=\"sec_scroll_cast_member\">");
		groups.forEach((role, list) -> b.append(tv ? "<div class=\"cm_tab_info_box\">" : "<div class=\"cast_box\">").append("<h3 class=\"title_numbering\">").append(role)
				.append("</h3>").append(tv ? "<div class=\"list_image_info\"><ul>" : "<ul class=\"cast_list\">").append(list).append(tv ? "</ul></div></div>" : "</ul></div>"));
		b.append(tv ? "</div>" : "</div></div>");
	}

	/** The series tab: the other movies of the series, or the seasons of a programme. */
	private static void series(StringBuilder b, JsonObject m) throws Exception {
		List<JsonObject> list = Catalogue.series(m);
		for (JsonElement e : m.has("seasons") ? m.getAsJsonArray("seasons") : new JsonArray()) {
			list.add(season(m, e));
		}
		b.append("<div class=\"cm_content_wrap\"><div class=\"list_info\">");
		for (JsonObject s : list) {
			String href = esc(link(str(s, "title"), s, ""));
			b.append("<div class=\"info_box\"><div class=\"thumb_area\"><a href=\"").append(href).append("\"><img src=\"").append(img("poster", s, "C120x174"))
					.append("\"></a></div><a href=\"").append(href).append("\"><strong class=\"title\">").append(esc(str(s, "title"))).append("</strong></a><dl class=\"rel_info\"><dt>개봉</dt><dd>")
					.append(dot(str(s, "releaseDate"))).append("</dd></dl><dl class=\"rel_info\"><dt>출연</dt><dd>");
			List<String> names = new ArrayList<>();
			for (JsonObject p : Catalogue.cast(s)) {
				if (!str(p, "role").equals("감독")) {
					names.add("<a href=\"" + esc(link(str(p, "name"), p, "")) + "\">" + esc(str(p, "name")) + "</a>");
				}
			}
			b.append(String.join(", ", names)).append("</dd></dl></div>");
		}
		b.append("</div></div>");
	}

	/** A person's profile, in the current layout and the older one, then the list of their works. */
	private static void profile(StringBuilder b, JsonObject p) throws Exception {
		String name = esc(str(p, "name")), photo = img("person", p, "C180x225");
		String[] d = str(p, "birthDate").split("-");
		String born = d[0] + "년 " + Integer.parseInt(d[1]) + "월 " + Integer.parseInt(d[2]) + "일";
		b.append("<section class=\"sc_new\"><div class=\"cm_top_wrap\"><div class=\"title_area\"><h2 class=\"title\"><span class=\"area_text_title\">").append(name)
				.append("</span></h2><div class=\"sub_title\"><span class=\"txt\">배우</span></div></div></div><div class=\"cm_info_box\"><div class=\"detail_info\"><div class=\"thumb\"><img src=\"")
				.append(photo).append("\"></div><dl class=\"info\">").append(info("출생", born + " <span class=\"btpc\">" + esc(str(p, "birthPlace")) + "</span>"))
				.append(info("신체", str(p, "height") + "cm, " + str(p, "weight") + "kg")).append("</dl></div></div></section><div class=\"profile_wrap\"><div class=\"cont_noline\"><img src=\"")
				.append(photo).append("\"></div><dl><dd class=\"name\"><a href=\"").append(esc(link(str(p, "name"), p, ""))).append("\">").append(name)
				.append("</a></dd></dl><dl class=\"detail_profile\"><dt>출생</dt><dd>").append(born).append("</dd><dt>출생지</dt><dd>").append(esc(str(p, "birthPlace"))).append("</dd></dl></div><div class=\"collection_list\"><ul>");
		for (JsonObject o : Catalogue.items("movies")) {
			if (Catalogue.cast(o).stream().anyMatch(c -> str(c, "id").equals(str(p, "id")))) {
				b.append("<li><a href=\"").append(esc(link(str(o, "title"), o, ""))).append("\">").append(esc(str(o, "title"))).append("</a> <span>")
						.append(str(o, "kind").equals("tv") ? str(o, "group") : "영화").append(" ").append(str(o, "year")).append("</span></li>");
			}
		}
		b.append("</ul></div>");
	}
}
