/*
 * Tests TransResult, TranslateHelper and GoogleTranslator.getLangType without the translate site.
 * Results are built from fixed sentence JSON, and the dictionary map is built from rows written to
 * the MediaDB translate_dic table.
 */
package com.brametix.ws.translate;

import static com.brametix.model.type.TransLangType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.brametix.dbs.DbRows;
import com.brametix.dbs.IDBConnection.DBType;
import com.brametix.entity.TranslateDicEntity;
import com.brametix.model.type.TransLangType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class TranslateOfflineTest {
	/** The "sentences" of a translate answer, mapped as GoogleTranslator does. */
	static TransResult result(TransLangType from, TransLangType to) {
		// メーカー appears twice and 空 has a blank translation first, so the lookups show which
		// sentence wins. The first orig also carries a trailing newline.
		String json = """
				[{"orig":"メーカー\\n","trans":" #Big\\u00a0 Maker. \\n"},{"orig":"メーカー","trans":"Other"},
				{"orig":"空","trans":" "},{"orig":"空","trans":"Sky"},{"orig":"A B","trans":"AB"}]""";
		List<TransJsonObj> list = new Gson().fromJson(json, new TypeToken<List<TransJsonObj>>() {}.getType());
		return new TransResult(list, from, to);
	}

	static List<String> row(TranslateDicEntity e) {
		return Arrays.asList(e.getType(), e.getDicLang(), e.getJapLang(), e.getKorLang(), e.getEngLang());
	}

	@Test
	void getTransFirstNonEmptyWinsKeysAsSent() {
		TransResult r = result(JAPANESE, ENGLISH);
		// The key matches despite the leading space and the newline. The answer is trimmed at both
		// ends, but the inner no-break space stays.
		assertEquals("#Big\u00a0 Maker.", r.getTrans(" メーカー\n"));
		// The blank first translation of 空 is skipped in favour of "Sky".
		assertEquals("Sky", r.getTrans("空"));
		// "A&B!" finds the sentence sent as "A B", so symbols and spaces take no part in the
		// match.
		assertEquals("AB", r.getTrans("A&B!"));
		assertEquals("", r.getTrans(""));
		// An empty text gives "" and an unsent text gives null.
		assertNull(r.getTrans("無い"));
	}

	@Test
	void dicEntityPerLanguagePair() {
		String o = "メーカー", t = "#Big Maker.";
		// Columns run type, dicLang, japLang, korLang, engLang. The source language's column gets
		// the original and the target's column the translation. The English here is "#Big Maker.",
		// with the inner no-break space gone.
		assertEquals(Arrays.asList("maker", o, o, null, t), row(result(JAPANESE, ENGLISH).toTranslateDicEntity("maker", o)));
		assertEquals(Arrays.asList("maker", o, t, o, null), row(result(KOREAN, JAPANESE).toTranslateDicEntity("maker", o)));
		assertEquals(Arrays.asList("maker", o, null, t, o), row(result(ENGLISH, KOREAN).toTranslateDicEntity("maker", o)));
		// From AUTO no source column is filled, and the trailing newline is dropped from dicLang.
		assertEquals(Arrays.asList("maker", o, null, null, t), row(result(AUTO, ENGLISH).toTranslateDicEntity("maker", o + "\n")));
		assertNull(result(JAPANESE, ENGLISH).toTranslateDicEntity("maker", "無い"));
		// An unknown or blank original gives no entity.
		assertNull(result(JAPANESE, ENGLISH).toTranslateDicEntity("maker", " "));
	}

	@Test
	void cleanEngTextPerColumn() {
		// The word is wrapped in a no-break space, a zero-width space and a trailing space.
		String in = "\u00a0#Drama.\u200b ";
		assertEquals("#Drama.", TranslateHelper.cleanEngText("maker", in));
		assertEquals("#Drama.", TranslateHelper.cleanEngText("label", in));
		// maker and label keep '#' and '.', category keeps only the word, entName loses the
		// brackets, and title or a null column gives "".
		assertEquals("Drama", TranslateHelper.cleanEngText("category", in));
		assertEquals("Aoi", TranslateHelper.cleanEngText("entName", "(Aoi) "));
		assertEquals("", TranslateHelper.cleanEngText("title", in));
		assertEquals("", TranslateHelper.cleanEngText(null, in));
	}

	@Test
	void dicMapByDicLangThrowsOnDuplicate() throws Exception {
		// Starting from an empty table makes the size of 2 exact.
		DbRows.exec(DBType.MediaDB, "DELETE FROM translate_dic");
		String ins = "INSERT INTO translate_dic (type, dicLang, japLang, engLang) VALUES (?, ?, ?, ?)";
		DbRows.exec(DBType.MediaDB, ins, "maker", "メーカー", "メーカー", "Maker");
		DbRows.exec(DBType.MediaDB, ins, "label", "レーベル", "レーベル", "Label");
		Map<String, TranslateDicEntity> map = TranslateHelper.getTranslateDicMap();
		assertEquals(2, map.size());
		assertEquals("Label", map.get("レーベル").getEngLang());
		// A second row with dicLang メーカー makes building the map throw IllegalStateException, even
		// though the row has another type.
		DbRows.exec(DBType.MediaDB, ins, "category", "メーカー", "メーカー", "Maker");
		assertThrows(IllegalStateException.class, TranslateHelper::getTranslateDicMap);
		// Removing the duplicate leaves the table with the two valid rows.
		DbRows.exec(DBType.MediaDB, "DELETE FROM translate_dic WHERE type = ?", "category");
	}

	@Test
	void langTypeHangulBeforeKana() {
		assertEquals(KOREAN, GoogleTranslator.getLangType("배우 Aoi"));
		assertEquals(JAPANESE, GoogleTranslator.getLangType("あおい"));
		// Any Hangul gives KOREAN even when kana are present, kana alone give JAPANESE, and Latin
		// letters with digits give ENGLISH.
		assertEquals(KOREAN, GoogleTranslator.getLangType("한국어とかな"));
		assertEquals(ENGLISH, GoogleTranslator.getLangType("Aoi 123"));
	}
}
