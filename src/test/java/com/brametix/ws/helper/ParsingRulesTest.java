/*
 * Fixes the text rules of the page parsers JsoupUtil, WebParser and WebParsingUtils on small
 * snippets. els parses HTML under a JavBus base URI, so relative links resolve to absolute ones.
 * el wraps text in a paragraph to feed the Element overloads. The cases show how the classes read
 * lengths, dates, rates, names and categories differently.
 */
package com.brametix.ws.helper;

import static org.junit.jupiter.api.Assertions.*;

import com.brametix.model.type.ColumnType;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.junit.jupiter.api.Test;

class ParsingRulesTest {
	static Elements els(String html) {
		// The base URI lets relative paths such as /pics/... resolve to full JavBus addresses.
		return Jsoup.parse(html, "https://www.javbus.com/ABC-123").body().children();
	}

	static Element el(String text) {
		return els("<p>" + text + "</p>").first();
	}

	@Test
	void datesYearFirstThenReversed() {
		// Year-first dates come in Korean or slash form. Year-last forms are read as month, day,
		// year, so "9.12. 2015" gives 2015-09-12. Text without a date gives empty text.
		assertEquals("2016-03-06", JsoupUtil.getDate(el("2016년 3월 6일")));
		assertEquals("2016-03-06", JsoupUtil.getDate(el("2016/3/6")));
		assertEquals("2012-06-12", JsoupUtil.getDate(el("06. 12. 2012")));
		assertEquals("2015-09-12", JsoupUtil.getDate(el("9.12. 2015")));
		assertEquals("", JsoupUtil.getDate(el("개봉 예정")));
	}

	@Test
	void videoLengthEachForm() {
		// Lengths are in seconds: 01:08:56 is 3600+480+56 = 4136, 03:31 is 211, 1hour20min is
		// 4800, 58분 10초 is 3490, and 90MIN is 5400. A bare number counts as minutes, so 120 gives
		// 7200.
		assertEquals(4136, JsoupUtil.getVideoLength(el("01:08:56")));
		assertEquals(211, JsoupUtil.getVideoLength("03:31"));
		assertEquals(4800, JsoupUtil.getVideoLength("1hour20min"));
		assertEquals(3490, JsoupUtil.getVideoLength("58분 10초"));
		assertEquals(5400, JsoupUtil.getVideoLength("90MIN"));
		assertEquals(7200, JsoupUtil.getVideoLength("상영시간 120"));
		assertEquals(0, JsoupUtil.getVideoLength("없음"));
	}

	@Test
	void ratesNeedTwoDigitsAndScale() {
		// 4.26 rounds to 4, while a lone digit gives 0. A scale of 2 doubles 3.91 to 7.82, which
		// rounds to 8.
		assertEquals(4, JsoupUtil.getRate(el("4.26/7092votes")));
		assertEquals(0, JsoupUtil.getRate(el("5")));
		assertEquals(8, JsoupUtil.getRate(el(" 3.91, by 30 users"), 2));
	}

	@Test
	void profileNumbers() {
		// A year needs the 년 suffix. Height picks 160 from "T:158 / 160cm" and 158 from "B85
		// T:158", while "16cm" gives empty text.
		assertEquals("2016", JsoupUtil.getYear("2016년 개봉"));
		assertEquals("", JsoupUtil.getYear("2016"));
		assertEquals("160", JsoupUtil.getHeight("T:158 / 160cm"));
		assertEquals("158", JsoupUtil.getHeight("B85 T:158"));
		assertEquals("", JsoupUtil.getHeight("키 16cm"));
		// The cup letter before 컵 or カップ comes back upper-cased.
		assertEquals("D", JsoupUtil.getCupSize("d컵"));
		assertEquals("F", JsoupUtil.getCupSize("Fカップ"));
		assertEquals("", JsoupUtil.getCupSize("컵"));
		// Measurements are joined by dashes, and a missing one becomes 0.
		assertEquals("88-58-86", JsoupUtil.getBodySize("b 88 w:58 h 86"));
		assertEquals("90-58-0", JsoupUtil.getBodySize("Ｂ90W58"));
		assertEquals("", JsoupUtil.getBodySize("없음"));
	}

	@Test
	void jsonNameAndCategoryLists() {
		// Names split on commas, "and" and parentheses. A Latin name followed by a CJK name keeps
		// only the Latin part, and = inside a name stays.
		assertEquals("[\"Nami Isshiki\",\"Sae Ayano\",\"天羽かりん\",\"志乃\",\"ジャン=ピエール\"]", JsoupUtil.getJsonList(
				els("<a>Nami Isshiki 一色奈美, Sae Ayano 綾乃さえ</a><a>Sae Ayano and 天羽かりん(志乃)</a><a>ジャン=ピエール</a>"), ColumnType.EntName));
		assertEquals("[\"Drama\",\"R\\u0026B\"]", JsoupUtil.getJsonList(els("<a>#Drama</a><a>Drama</a><a>R</a><a>R&amp;B</a>"), ColumnType.Category));
		// Plain text keeps duplicates, so A appears twice.
		assertEquals("[\"A\",\"B\",\"C\",\"A\"]", JsoupUtil.getJsonStr("A(B, C) & A", ColumnType.EntName));
		assertEquals("[\"Drama\"]", JsoupUtil.getJsonStr(el("#Drama"), ColumnType.Category));
		assertEquals("", JsoupUtil.getJsonStr(el(""), ColumnType.Category));
	}

	@Test
	void coverUrlAbsoluteWithoutNopic() {
		// A relative img src becomes absolute, and an a tag's href also counts. A nopic image and
		// an element without a link give empty text.
		assertEquals("https://www.javbus.com/pics/cover/a.jpg", JsoupUtil.getCoverUrl(els("<img src='/pics/cover/a.jpg'>").first(), false));
		assertEquals("https://img.example/b.jpg", JsoupUtil.getCoverUrl(els("<a href='https://img.example/b.jpg'>b</a>").first(), false));
		assertEquals("", JsoupUtil.getCoverUrl(els("<img src='/pics/nopic.jpg'>").first(), false));
		assertEquals("", JsoupUtil.getCoverUrl(el("/pics/cover/a.jpg"), false));
	}

	@Test
	void webParserCategoriesJavbusFilter() {
		Elements links = els("<a href='/genre/1'>#Drama</a><a href='/star/x'>Aoi</a><a href='/genre/2'>Drama</a><a href='/genre/3'>Comedy</a>");
		// With true, only /genre/ links are kept. Either way, # is stripped and Drama appears
		// once.
		assertEquals("[\"Drama\",\"Comedy\"]", WebParser.getCateDelimList(links, true));
		assertEquals("[\"Drama\",\"Aoi\",\"Comedy\"]", WebParser.getCateDelimList(links));
		assertEquals("[\"SF\"]", WebParser.getCateDelimList("#SF"));
		assertEquals("", WebParser.getCateDelimList(""));
	}

	@Test
	void webParserLengthDateRate() {
		// WebParser needs the 分 unit, so 120分 gives 7200 and "5 min" gives 0. Dates are taken as
		// written, and only in dash form. A rate with a point is cut to its whole part, so 4.5
		// gives 4, and null gives 0.
		assertEquals(7200, WebParser.getVideoLength(el("収録時間: 120分")));
		assertEquals(0, WebParser.getVideoLength(el("5 min")));
		assertEquals("2015-3-06", WebParser.getReleasedDate(el("発売日: 2015-3-06")));
		assertEquals("", WebParser.getReleasedDate(el("2015/03/06")));
		assertEquals(85, WebParser.getNetRate(el("85")));
		assertEquals(4, WebParser.getNetRate(el("4.5")));
		assertEquals(0, WebParser.getNetRate(null));
	}

	@Test
	void webParsingUtilsLengths() {
		assertEquals(7200, WebParsingUtils.getVideoLength("120分"));
		assertEquals(60, WebParsingUtils.getVideoLength("01:33:33"));
		// With an explicit pattern, 01:08:56 gives 4136 and 05:30 is read as minutes and seconds,
		// 330. getVideoLengthFromFormat accepts a one-digit minute, so 4:30 gives 270.
		assertEquals(4136, WebParsingUtils.getVideoLength("길이 01:08:56", "[0-9]{2}:[0-9]{2}:[0-9]{2}"));
		assertEquals(330, WebParsingUtils.getVideoLength("05:30", "[0-9]{2}:[0-9]{2}"));
		assertEquals(270, WebParsingUtils.getVideoLengthFromFormat("4:30"));
		assertEquals(0, WebParsingUtils.getVideoLength("없음"));
	}
}
