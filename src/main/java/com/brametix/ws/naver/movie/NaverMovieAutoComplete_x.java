/*
 * Looks up movie suggestions for a keyword from an autocomplete endpoint and turns them into
 * MovieEntity objects. The keyword goes into the request URL, and the JSON reply is parsed. Each
 * row of the first array under "items" becomes one entity, with its columns read by position. Rows
 * labelled "people" are dropped. Any failure is printed, and whatever list was built up to that
 * point is returned.
 */
package com.brametix.ws.naver.movie;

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

public class NaverMovieAutoComplete_x {

	public static final String AUTO_URL = "https://auto-movie.naver.com/ac?q_enc=UTF-8&st=1&r_lt=1&n_ext=1&t_koreng=1&r_format=json&r_enc=UTF-8&r_unicode=0&r_escape=1&q=#param";
	public static final String MOVIE_URL = "https://movie.naver.com/movie/bi/mi/basic.naver?code=%s"; 
	public static List<MovieEntity> getAutoComplete(String keyword){
		// The keyword is URL-encoded as UTF-8 and replaces every "#param" placeholder in AUTO_URL.
		String url = AUTO_URL.replace("#param", URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		List<MovieEntity> retList = new ArrayList<MovieEntity>();
		try {
			String jsonStr= Jsoup.connect(url)
					.header("userAgent", NetworkUtil.USER_AGENT)
					.header("Content-Type", "application/json")				
					.ignoreContentType(true).execute().body();
			JsonElement element = JsonParser.parseString(jsonStr);
			if(element.isJsonObject()) {
				JsonObject jsonObj = element.getAsJsonObject();
				JsonArray datasets =jsonObj.getAsJsonArray("items");
				if(datasets.size()>0) {
					// Only the first dataset inside "items" is read, and any later ones are
					// ignored.
					JsonArray dataset = datasets.get(0).getAsJsonArray(); 
					for(int k=0;k<dataset.size();k++) {
						JsonArray row = dataset.get(k).getAsJsonArray(); 
						MovieEntity entity = new MovieEntity();
						entity.setMediaType(MediaType.Movie.name());
						for(int x=0;x<row.size();x++) {
							String value= row.get(x).getAsString();
							switch(x) {
							case 0:
								entity.setTitle(value);
								break;
							case 1:
								if(value.length()>7) {
									// A value longer than seven characters is reformatted from its
									// first eight, e.g. "20190521" becomes "2019-05-21". Shorter
									// values are stored unchanged.
									value=value.substring(0,4)+"-"+value.substring(4,6)+"-"+value.substring(6,8);
								}
								entity.setReleasedDate(value);
								break;
							case 2:// 출연진(쉼표 구분)
							{
								// A comma list such as "A,B" becomes the JSON array of ["A","B"]
								// in entName.
								String[] actors = value.split(",");
								value= AMJsonHelper.toJson(actors);
								entity.setEntName(value);
								break;
							}
							case 3:
								entity.setCoverUrl(value);
								break;
							case 5:
							{
								// Column 5 is a code, so "12345" yields a refUrl ending in
								// code=12345 and the partNo "MOVIE-12345".
								String refUrl = String.format(MOVIE_URL,value);
								entity.setRefUrl(refUrl);
								value="MOVIE-"+value;
								entity.setPartNo(value);
								break;
							}
							case 6://영화,감독,배우
								value = value.trim();
								entity.setLabel(value);
								break;
							default:
								break;
							}
						}
						// An entity is kept when its label is null or anything other than exactly
						// "people".
						if(!"people".equals(entity.getLabel())) {
							retList.add(entity);
						}
						
					}
					return retList;
				}
			}			
		} catch (Exception e) {
			// The catch covers network, parse and cast errors, and the method then returns the
			// rows collected so far.
			e.printStackTrace();
		}
		return retList;
	}
}
