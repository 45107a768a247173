package com.brametix.ws.kobis;

import com.brametix.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.jsoup.Jsoup;

public class KobisServiceAPI {

	/**
	 * The first %s is the API key and the second is the movie code.
	 */
	static String MOVIE_INFO_URL = "https://www.kobis.or.kr/kobisopenapi/webservice/rest/movie/searchMovieInfo.json?key=%s&movieCd=%s";

	/**
	 * The open API's movie info of a KOBIS movie code, null on failure or for an unknown code.
	 */
	public static MovieInfo getMovieInfo(String movieCd) {
		String url = String.format(MOVIE_INFO_URL, Kobis.getKey(), movieCd);
		try {
			// ignoreContentType lets Jsoup accept the JSON body, which it would otherwise reject
			// as not HTML.
			String jsonStr = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).ignoreContentType(true).execute().body();
			// A missing "movieInfoResult" makes this line throw, which the catch below turns into
			// null.
			JsonElement infoE = JsonParser.parseString(jsonStr).getAsJsonObject().getAsJsonObject("movieInfoResult").get("movieInfo");
			return new Gson().fromJson(infoE, MovieInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
