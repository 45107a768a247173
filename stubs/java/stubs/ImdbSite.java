/* Stand-in pages of IMDb (www.imdb.com, v2.sg.media-imdb.com), rendered from the catalogue per request. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.Catalogue.esc;
import static stubs.Catalogue.str;

final class ImdbSite implements StubServer.Site {
	/**
	 * Every image URL is built on this path of the stub's own IMDb host, whereas the public IMDb
	 * pages load their posters and photos from a separate image host.
	 */
	private static final String IMG = "https://www.imdb.com/img/";
	private static final Pattern SUGGEST = Pattern.compile("/suggests/titles/\\w/(\\w+)\\.json");
	private static final Pattern PAGE = Pattern.compile("/(title|name)/((tt|nm)\\d+)/?");

	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		Matcher m = SUGGEST.matcher(req.path());
		if (req.host().startsWith("v2.")) {
			return m.matches() ? StubServer.Reply.of("application/javascript; charset=UTF-8", suggest(m.group(1))) : null;
		}
		if (req.path().equals("/find")) {
			return StubServer.Reply.html(find(req.q("q")));
		}
		m = PAGE.matcher(req.path());
		if (!m.matches()) {
			return null;
		}
		JsonObject o = Catalogue.find(m.group(1).equals("title") ? "movies" : "people", "imdbId", m.group(2));
		return o == null ? null : StubServer.Reply.html(m.group(1).equals("title") ? title(o) : name(o));
	}

	private static String key(String s) {
		return s.toLowerCase().replaceAll("[^a-z0-9]", "");
	}

	/** JSONP of the titles whose English title, in letters and digits, starts with the keyword. */
	private static String suggest(String kw) throws Exception {
		JsonArray d = new JsonArray();
		for (JsonObject o : Catalogue.items("movies")) {
			if (!str(o, "imdbId").isEmpty() && key(str(o, "engTitle")).startsWith(kw)) {
				JsonObject e = new JsonObject();
				e.addProperty("l", str(o, "engTitle"));
				e.addProperty("id", str(o, "imdbId"));
				e.addProperty("s", String.join(", ", actors(o)));
				e.addProperty("y", o.get("year").getAsInt());
				JsonArray i = new JsonArray();
				i.add(IMG + str(o, "imdbId") + "_V1_.png");
				i.add(200);
				i.add(300);
				e.add("i", i);
				d.add(e);
			}
		}
		JsonObject r = new JsonObject();
		r.addProperty("v", 1);
		r.addProperty("q", kw);
		r.add("d", d);
		return "imdb$" + kw + "(" + r + ")";
	}

	private static List<String> actors(JsonObject movie) throws Exception {
		List<String> list = new ArrayList<>();
		for (JsonObject p : Catalogue.cast(movie)) {
			if (!str(p, "role").equals("감독")) {
				list.add(str(p, "engName"));
			}
		}
		return list;
	}

	private static String page(String title, String head, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + " - IMDb</title>" + head + "</head><body>" + body + "</body></html>";
	}

	/** Search results; a hit on another name than the English title shows that name as aka. */
	private static String find(String q) throws Exception {
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (JsonObject o : Catalogue.search(q)) {
			String id = str(o, "imdbId");
			if (id.isEmpty()) {
				continue;
			}
			String aka = Catalogue.norm(str(o, "engTitle")).contains(Catalogue.norm(q)) ? ""
					: " <br/>aka \"" + esc(Catalogue.norm(str(o, "title")).contains(Catalogue.norm(q)) ? str(o, "title") : str(o, "aka")) + "\"";
			b.append("<tr class=\"findResult ").append(++n % 2 == 1 ? "odd" : "even").append("\"><td class=\"primary_photo\"><a href=\"/title/").append(id)
					.append("/?ref_=fn_al_tt_").append(n).append("\"><img src=\"").append(IMG).append(id).append("_V1_UX32_CR0,0,32,44_AL_.png\"></a></td>")
					.append("<td class=\"result_text\"> <a href=\"/title/").append(id).append("/?ref_=fn_al_tt_").append(n).append("\">").append(esc(str(o, "engTitle")))
					.append("</a> (").append(str(o, "year")).append(")").append(str(o, "kind").equals("tv") ? " (TV Series)" : "").append(aka).append(" </td></tr>");
		}
		String list = n == 0 ? "<div class=\"findNoResults\">No results found for \"" + esc(q) + "\"</div>"
				: "<div class=\"findSection\"><h3 class=\"findSectionHeader\">Titles</h3><table class=\"findList\">" + b + "</table></div>";
		return page("Find - " + q, "", "<div id=\"main\"><h1 class=\"findHeader\">Results for <span class=\"findSearchTerm\">\"" + esc(q) + "\"</span></h1>" + list + "</div>");
	}

	private static String item(String testId, String label, String link, String text) {
		return "<li data-testid=\"" + testId + "\"><span>" + label + "</span><div><ul><li><a href=\"" + link + "\">" + esc(text) + "</a></li></ul></div></li> ";
	}

	private static String title(JsonObject o) throws Exception {
		String id = str(o, "imdbId");
		int rt = o.has("runtime") ? o.get("runtime").getAsInt() : 0;
		StringBuilder b = new StringBuilder("<section><h1 data-testid=\"hero-title-block__title\">" + esc(str(o, "engTitle")) + "</h1>");
		b.append("<ul data-testid=\"hero-title-block__metadata\"><li>").append(str(o, "year")).append("</li> ");
		if (rt > 0) {
			b.append("<li>").append(rt >= 60 ? rt / 60 + "h " : "").append(rt % 60 > 0 ? rt % 60 + "min" : "").append("</li>");
		}
		b.append("</ul></section><div data-testid=\"genres\">");
		for (String g : str(o, "genres").split(", ")) {
			b.append("<a href=\"/search/title?genres=").append(Catalogue.enc(g)).append("\">").append(esc(g)).append("</a> ");
		}
		b.append("</div><div data-testid=\"storyline-plot-summary\"><p>").append(esc(str(o, "plot"))).append("</p></div><ul>");
		List<JsonObject> cast = Catalogue.cast(o);
		for (JsonObject p : cast) {
			if (str(p, "role").equals("감독")) {
				b.append("<li data-testid=\"title-pc-principal-credit\"><span>Director</span><div><a href=\"/name/").append(str(p, "imdbId")).append("/\">")
						.append(esc(str(p, "engName"))).append("</a></div></li>");
			}
		}
		b.append("</ul><section data-testid=\"title-cast\">");
		int n = 0;
		for (JsonObject p : cast) {
			if (!str(p, "role").equals("감독")) {
				b.append("<div data-testid=\"title-cast-item\"><a data-testid=\"title-cast-item__actor\" href=\"/name/").append(str(p, "imdbId")).append("/?ref_=tt_cl_t_")
						.append(++n).append("\">").append(esc(str(p, "engName"))).append("</a> <span>").append(esc(str(p, "character"))).append("</span></div>");
			}
		}
		String date = LocalDate.parse(str(o, "releaseDate")).format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US));
		JsonObject nation = Catalogue.find("nations", "code", str(o, "countryCode"));
		b.append("</section><div data-testid=\"title-details-section\"><ul>")
				.append(item("title-details-releasedate", "Release date", "/title/" + id + "/releaseinfo", date + " (" + str(nation, "engName") + ")"))
				.append(item("title-details-origin", "Country of origin", "/search/title/?country_of_origin=" + str(o, "countryCode"), str(nation, "engName"))).append("</ul></div>");
		return page(str(o, "engTitle"), "<meta property=\"twitter:image\" content=\"" + IMG + id + "_V1_.png\">", b.toString());
	}

	private static String name(JsonObject p) {
		LocalDate born = LocalDate.parse(str(p, "birthDate"));
		return page(str(p, "engName"), "", "<h1><span class=\"itemprop\">" + esc(str(p, "engName")) + "</span></h1><img id=\"name-poster\" src=\"" + IMG + str(p, "imdbId")
				+ "_V1_UY317_CR0,0,214,317_AL_.png\"><div id=\"name-born-info\"><h4>Born:</h4> <time datetime=\"" + born.getYear() + "-" + born.getMonthValue() + "-"
				+ born.getDayOfMonth() + "\"><a>" + born.format(DateTimeFormatter.ofPattern("MMMM d", Locale.US)) + "</a>, <a>" + born.getYear() + "</a></time> in <a>"
				+ esc(str(p, "birthPlace")) + "</a></div>");
	}
}
