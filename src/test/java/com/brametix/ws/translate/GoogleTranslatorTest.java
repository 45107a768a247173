/*
 * Tests GoogleTranslator through the translate site served by stubs.StubServer. Lines added as a
 * list or one by one are translated in one call, and TransResult looks each line up and turns it
 * into a TranslateDicEntity.
 */
package com.brametix.ws.translate;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.entity.TranslateDicEntity;
import com.brametix.model.type.TransLangType;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GoogleTranslatorTest {
	@BeforeAll
	static void sites() throws Exception {
		stubs.StubServer.start();
	}

	@Test
	void translatesEachLineThroughTheSite() {
		GoogleTranslator translator = new GoogleTranslator();
		translator.addTargetText(List.of("学校 夏", "アクション映画", "Tom 123"));
		TransResult result = translator.translate(TransLangType.JAPANESE, TransLangType.KOREAN);
		assertEquals("학교 여름", result.getTrans("学校 夏"));
		assertEquals("액션영화", result.getTrans("アクション映画"));
		// Text with nothing to translate comes back unchanged.
		assertEquals("Tom 123", result.getTrans("Tom 123"));

		// From Japanese to Korean, the original fills dicLang and japLang, the translation fills
		// korLang, and engLang stays null.
		TranslateDicEntity dic = result.toTranslateDicEntity("category", "学校 夏");
		assertEquals("category", dic.getType());
		assertEquals("学校 夏", dic.getDicLang());
		assertEquals("学校 夏", dic.getJapLang());
		assertEquals("학교 여름", dic.getKorLang());
		assertNull(dic.getEngLang());
	}

	@Test
	void koreanToEnglishAndEmptyList() {
		GoogleTranslator translator = new GoogleTranslator();
		translator.addTargetText("여름 학교");
		translator.addTargetText("학교?");
		TransResult result = translator.translate(TransLangType.KOREAN, TransLangType.ENGLISH);
		TranslateDicEntity dic = result.toTranslateDicEntity("category", "여름 학교");
		assertEquals("여름 학교", dic.getKorLang());
		assertEquals("summer school", dic.getEngLang());
		// "학교?" gives "school", without the question mark.
		assertEquals("school", result.toTranslateDicEntity("category", "학교?").getEngLang());
		// no sentence comes back for an empty request, which the translator answers with null
		assertNull(new GoogleTranslator().translate(TransLangType.KOREAN, TransLangType.ENGLISH));
	}
}
