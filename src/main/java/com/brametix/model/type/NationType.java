package com.brametix.model.type;

import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.Collectors;

/**
 * Countries by ISO code with their Korean names; toString gives the Korean name, the form stored
 * as a region.
 */
public enum NationType {
	KR("한국"), KP("북한"), US("미국"), GB("영국"), JP("일본"), CN("중국"), HK("홍콩"), TW("대만"),
	FR("프랑스"), IT("이탈리아"), IN("인도"), DE("독일"), CA("캐나다"), ES("스페인"), PT("포르투갈"),
	AU("호주"), NZ("뉴질랜드"), RU("러시아"), TH("태국"), VN("베트남"), PH("필리핀"), ID("인도네시아"),
	MY("말레이시아"), SG("싱가포르"), MX("멕시코"), BR("브라질"), AR("아르헨티나"), CL("칠레"),
	CO("콜롬비아"), SE("스웨덴"), NO("노르웨이"), DK("덴마크"), FI("핀란드"), IS("아이슬란드"),
	IE("아일랜드"), NL("네덜란드"), BE("벨기에"), CH("스위스"), AT("오스트리아"), PL("폴란드"),
	CZ("체코"), HU("헝가리"), GR("그리스"), TR("터키"), IL("이스라엘"), EG("이집트"),
	/**
	 * Unknown (기타) is left out of the pattern, so it never matches. Names are joined unquoted,
	 * which works only while none holds a regex metacharacter. New constants join the pattern
	 * through values().
	 */
	ZA("남아프리카공화국"), UA("우크라이나"), RO("루마니아"), Unknown("기타");

	// Longer names first, so that 인도네시아 is not matched as 인도.
	private static final String KOR_PATTERN = Arrays.stream(values()).filter(n -> n != Unknown)
			.map(NationType::getKorName).sorted(Comparator.comparing(String::length).reversed())
			.collect(Collectors.joining("|", "(", ")"));

	private final String korName;

	NationType(String korName) {
		this.korName = korName;
	}

	public String getKorName() {
		return korName;
	}

	/**
	 * Regex alternation of the Korean names, e.g. (한국|미국|…).
	 */
	public static String getKorPattern() {
		return KOR_PATTERN;
	}

	@Override
	public String toString() {
		// Gives 한국, not KR, so use name() for the code.
		return korName;
	}
}
