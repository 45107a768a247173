/* Stand-in pages of the two nation lists (movie.naver.com browsing, www.imdb.com/calendar), rendered from the catalogue per request. */
package stubs;

import com.google.gson.JsonObject;

import static stubs.Catalogue.esc;
import static stubs.Catalogue.str;

final class NationSite implements StubServer.Site {
	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		boolean naver = req.host().equals("movie.naver.com");
		if (naver && !req.path().equals("/movie/sdb/browsing/bmovie_nation.nhn")) {
			return null;
		}
		StringBuilder b = new StringBuilder();
		for (JsonObject n : Catalogue.items("nations")) {
			String name = str(n, naver ? "name" : "engName");
			if (!name.isEmpty()) {
				b.append("<li><a href=\"").append(naver ? "bmovie.nhn?nation=" : "/calendar?region=").append(str(n, "code")).append(naver ? "" : "&amp;ref_=rlm")
						.append("\">").append(esc(name)).append("</a></li>");
			}
		}
		return StubServer.Reply.html(naver
				? "<html><head><meta charset=\"utf-8\"><title>국가별 영화 : 네이버 영화</title></head><body><div id=\"old_content\"><h3>국가별 영화</h3><ul class=\"directory_item_other\">" + b + "</ul></div></body></html>"
				: "<html><head><meta charset=\"utf-8\"><title>Release Calendar - IMDb</title></head><body><div id=\"main\"><h1>Release Calendar</h1></div><div id=\"sidebar\"><h3>Other Regions</h3><ul>" + b + "</ul></div></body></html>");
	}
}
