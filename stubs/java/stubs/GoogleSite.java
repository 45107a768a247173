/*
 * Stand-in of Google Translate's JSON answer (clients5.google.com/translate_a/single): one sentence
 * per input line, translated word by word from the catalogue's glossary; unknown words stay as
 * they are. A plain stand-in: no translation engine is rebuilt.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

final class GoogleSite implements StubServer.Site {
	@Override
	public StubServer.Reply answer(StubServer.Request req) throws Exception {
		if (!req.path().equals("/translate_a/single")) {
			return null;
		}
		String from = lang(req.q("sl")), to = lang(req.q("tl"));
		List<JsonObject> glossary = Catalogue.items("glossary");
		// longer words first, so a word inside another is not replaced before it
		glossary.sort(Comparator.comparingInt((JsonObject g) -> -Catalogue.str(g, from).length()));
		JsonArray sentences = new JsonArray();
		for (String line : req.q("q").split("\n")) {
			if (line.isBlank()) {
				continue;
			}
			String trans = line;
			for (JsonObject word : glossary) {
				for (String source : from.isEmpty() ? new String[] {"ja", "ko", "en"} : new String[] {from}) {
					String w = Catalogue.str(word, source);
					if (!w.isEmpty() && !source.equals(to)) {
						trans = trans.replace(w, Catalogue.str(word, to));
					}
				}
			}
			JsonObject sentence = new JsonObject();
			sentence.addProperty("trans", trans + "\n");
			sentence.addProperty("orig", line + "\n");
			sentences.add(sentence);
		}
		JsonObject reply = new JsonObject();
		reply.add("sentences", sentences);
		// With sl=auto this stub always reports ja as the source language, whereas Google reports
		// the language it detected.
		reply.addProperty("src", from.isEmpty() ? "ja" : from);
		return StubServer.Reply.json(reply.toString());
	}

	/** The glossary field of a language code; "" for auto. */
	private static String lang(String code) {
		return "auto".equals(code) ? "" : code;
	}
}
