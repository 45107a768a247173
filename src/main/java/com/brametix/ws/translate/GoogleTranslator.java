/*
 * Collects source strings, sends them as one newline-joined request to a remote translation
 * endpoint, and wraps the returned sentence pairs in a TransResult. Callers first add text with
 * addTargetText, because translate(from, to) reads only the accumulated textList, which this class
 * only ever appends to. verifyText is public and static so that TransResult can normalise its
 * lookup keys the same way the request text was normalised. getLangType picks a language from the
 * script found in a string.
 */
package com.brametix.ws.translate;

import com.brametix.model.type.TransLangType;
import com.brametix.util.NetworkUtil;
import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * 
 * This class is to use Google Translation Service
 * 
 * This class helps to translate.
 * 
 */
public class GoogleTranslator {	
	/**
	 * The #FROM and #TO placeholders are replaced with language codes on each request, and the
	 * text itself goes in the q parameter.
	 */
	public static String API_URL = "https://clients5.google.com/translate_a/single?dj=1&dt=t&dt=sp&dt=ld&dt=bd&client=gtx&sl=#FROM&tl=#TO";

	String fromLang = TransLangType.AUTO.getCode();
	String toLang = TransLangType.KOREAN.getCode();

	List<String> textList = new ArrayList<String>();
	
	public void addTargetText(List<String> list) {
		for (String item : list) {
			addTargetText(item);
		}
	}
	/**
	 * Newlines are removed and the text is trimmed before the duplicate check, so "abc\n" and "
	 * abc" are stored once, in first-added order.
	 */
	public void addTargetText(String text) {
		if(Utils.isEmpty(text)) {
			return;
		}
		text = text.replace("\n", "").trim();
		if(!textList.contains(text)) {
			textList.add(text);
		}
	}
	
	
	/**
	 * Replaces each '.', '?', '&' and '!' with a space, so "Hi! Bye." becomes "Hi  Bye ".
	 */
	public static String verifyText(String inText) {
		return inText.replaceAll("(\\.|\\?|&|!)", " ");
	}
	
	public TransResult translate(TransLangType fromLang, TransLangType toLang) {
		StringBuffer sb  = new StringBuffer();
		for(String str : textList) {
			// The trailing newline keeps each entry on its own line in the joined request.
			if(!str.endsWith("\n")) {
				str += "\n";
			}
			str = verifyText(str);
			sb.append(str);
		}
		
		return translate(fromLang, toLang, sb.toString());
	}
	
	private TransResult translate(TransLangType fromLang, TransLangType toLang, String text) {
		try {
			String url = API_URL;
			url = url.replace("#FROM", fromLang.getCode());
			url = url.replace("#TO", toLang.getCode());

			Connection.Response response = Jsoup.connect(url)
					 .data("q", text)
					 .userAgent(NetworkUtil.USER_AGENT)
					 .header("content-type", "application/json;charset=UTF-8")
					 .ignoreContentType(true)
					 .execute();
			
			String str = response.body();
			
			JsonElement element = JsonParser.parseString(str);
			// Only the "sentences" array is read, and Gson maps each of its elements to a
			// TransJsonObj.
			JsonArray jsonArray = element.getAsJsonObject().get("sentences").getAsJsonArray();
			
			Gson gson = new GsonBuilder().disableHtmlEscaping().create();
			Type listType = new TypeToken<ArrayList<TransJsonObj>>(){}.getType();
			List<TransJsonObj> list = gson.fromJson(jsonArray, listType);
			
			// An empty result or an IOException yields null, so callers must check for null.
			if(Utils.isEmpty(list)) {
				return null;
			}
			
			return new TransResult(list, fromLang, toLang);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static TransLangType getLangType(String lang) {
		// Hangul is checked before Japanese, and any other input, including empty text, defaults
		// to ENGLISH.
		if(PatternUtil.isIncludeHangul(lang)) {
			return TransLangType.KOREAN;
		} else if(PatternUtil.isIncludeJapanese(lang)) {
			return TransLangType.JAPANESE;
		}
		
		return TransLangType.ENGLISH;
	}
}
