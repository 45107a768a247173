/*
 * Stand-in sites' data access: reads stubs/catalogue.json (movies, TV programmes, people, nations,
 * glossary) once, and gives the sites' page renderers lookups and searches over it.
 */
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class Catalogue {
	private static JsonObject data;

	/** A file of the stubs folder: -Dstubs.dir, else stubs/ under the working directory. */
	static File file(String name) {
		return new File(System.getProperty("stubs.dir", "stubs"), name);
	}

	static synchronized JsonObject data() throws Exception {
		if (data == null) {
			data = JsonParser.parseString(Files.readString(file("catalogue.json").toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
		}
		return data;
	}

	/** Every item of a kind: movies, people, nations or glossary. */
	public static List<JsonObject> items(String kind) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data().getAsJsonArray(kind)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	/** The first item of a kind whose field equals the value, or null. */
	public static JsonObject find(String kind, String field, String value) throws Exception {
		for (JsonObject o : items(kind)) {
			if (str(o, field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** The movies and programmes whose title, English title or aka contains the keyword, case, spaces and punctuation ignored. */
	public static List<JsonObject> search(String keyword) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		String kw = norm(keyword);
		for (JsonObject o : items("movies")) {
			String names = norm(str(o, "title") + "|" + str(o, "engTitle") + "|" + str(o, "aka"));
			if (!kw.isEmpty() && names.contains(kw)) {
				list.add(o);
			}
		}
		return list;
	}

	/** The cast of a movie: each entry is the person joined with the entry's role and character. */
	public static List<JsonObject> cast(JsonObject movie) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : movie.getAsJsonArray("cast")) {
			JsonObject entry = e.getAsJsonObject();
			JsonObject person = find("people", "id", str(entry, "person")).deepCopy();
			entry.entrySet().forEach(f -> person.add(f.getKey(), f.getValue()));
			list.add(person);
		}
		return list;
	}

	/** The other movies of the same series, in the catalogue's order. */
	public static List<JsonObject> series(JsonObject movie) throws Exception {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : items("movies")) {
			if (!str(movie, "series").isEmpty() && str(o, "series").equals(str(movie, "series")) && o != movie) {
				list.add(o);
			}
		}
		return list;
	}

	public static String norm(String s) {
		return s == null ? "" : s.toLowerCase().replaceAll("[^\\p{L}\\p{N}]", "");
	}

	/** A field as text, "" when absent; arrays joined with ", ". */
	public static String str(JsonObject o, String field) {
		JsonElement e = o == null ? null : o.get(field);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		if (e.isJsonArray()) {
			List<String> parts = new ArrayList<>();
			e.getAsJsonArray().forEach(x -> parts.add(x.getAsString()));
			return String.join(", ", parts);
		}
		return e.getAsString();
	}

	/** Text encoded for a URL's query. */
	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** Text escaped for HTML. */
	public static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
