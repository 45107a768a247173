/*
 * Sends a keyword to a JSON autocomplete endpoint and turns each suggestion row into a movie
 * MovieEntity. getAutoComplete builds the request URL and fetches the body with Jsoup. It reads
 * only the first array under "items" and maps each row's cells by position, skipping rows labelled
 * "people". Any exception is printed, and the entities collected up to that point are returned.
 */
package com.brametix.ws.naver.deprecated;

import com.brametix.entity.MovieEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.type.MediaType;
import com.brametix.util.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

/*
 * 네이버 AutoComplete를 조회해서 결과를 나타냄
 */
@Deprecated
public class NaverMovieAutoComplete_x {

	/**
	 * The "#param" marker is swapped for the URL-encoded keyword in getAutoComplete; the other
	 * query parameters stay fixed.
	 */
	public static final String AUTO_URL = "https://auto-movie.naver.com/ac?q_enc=UTF-8&st=1&r_lt=1&n_ext=1&t_koreng=1&r_format=json&r_enc=UTF-8&r_unicode=0&r_escape=1&q=#param";
	/**
	 * %s receives the code from cell 5 of a row.
	 */
	public static final String MOVIE_URL = "https://movie.naver.com/movie/bi/mi/basic.naver?code=%s";
	
	public static List<MovieEntity> getAutoComplete(String keyword){
		String url = AUTO_URL.replace("#param", URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		List<MovieEntity> retList = new ArrayList<>();
		try {
			String jsonStr = Jsoup.connect(url).header("userAgent", NetworkUtil.USER_AGENT)
				.header("Content-Type", "application/json")
				.ignoreContentType(true).execute().body();
			JsonElement element = JsonParser.parseString(jsonStr);
			if (element.isJsonObject()) {
				JsonObject jsonObj = element.getAsJsonObject();
				JsonArray datasets = jsonObj.getAsJsonArray("items");
				if (datasets.size() > 0) {				
					// Only the first dataset inside "items" is read; any further datasets are
					// ignored.
					JsonArray dataset = datasets.get(0).getAsJsonArray();
					for(int k=0;k<dataset.size();k++) {
						JsonArray row = dataset.get(k).getAsJsonArray();
						MovieEntity entity = new MovieEntity();
						entity.setMediaType(MediaType.Movie.name());
						
						for(int x=0;x<row.size();x++) {
							String value = row.get(x).getAsString();
							
							// Cells are mapped by position. Index 4 and any index above 6 have no
							// case and are ignored.
							switch(x) {
							case 0 : //title
								entity.setTitle(value);
								break;
							case 1 : //release
								// An eight-digit value such as "20190425" becomes "2019-04-25".
								// Values of seven characters or fewer are stored unchanged.
								if(value.length()>7) {
									value = value.substring(0,4)+"-"+value.substring(4,6)+"-"+value.substring(6,8);
								}
								entity.setReleasedDate(value);
								break;
							case 2 : //actor
								// "A,B" is split into two names that are serialized with
								// AMJsonHelper.toJson. Spaces around the commas are kept.
								String[] actors = value.split(",");
								value = AMJsonHelper.toJson(actors);
								entity.setEntName(value);
								break;
							case 3 : //thumbnail
								entity.setCoverUrl(value);
								break;
							case 5 : //url
								String refUrl = String.format(MOVIE_URL, value);
								entity.setRefUrl(refUrl);
								// For code 12345, refUrl becomes the detail URL ending in
								// code=12345 and partNo becomes "MOVIE-12345".
								value = "MOVIE-"+value;
								entity.setPartNo(value);
								break;
							case 6 : //label
								// The trim lets the "people" comparison below match even when the
								// label carries padding.
								value = value.trim();
								entity.setLabel(value);
								break;							
							}//end of switch
						}
						
						// Entities with no label are kept, because "people".equals(null) is false.
						if(!"people".equals(entity.getLabel())) {
							retList.add(entity);
						}					
				   }//end of for
				}//end of if				
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	

}
