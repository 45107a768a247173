/*
 * Looks up search suggestions for a keyword. It URL-encodes the keyword into the query template,
 * fetches the reply through Jsoup as plain text, parses that text as JSON with Gson and returns
 * the strings in the first array under "items". Any failure prints the stack trace and returns
 * what was collected, usually an empty list.
 */
package com.brametix.ws.naver.tv;

import com.brametix.util.NetworkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

@Deprecated
public class NaverTVAutoComplete {
	
	public static String AUTO_URL = "https://ac.search.naver.com/nx/ac?q=%s&q_enc=UTF-8&st=100&frm=nx&r_format=json";
	
	public static List<String> getAutoComplete(String keyword){
		List<String> retList = new ArrayList<String>();
		try{
				
			keyword = URLEncoder.encode(keyword, "UTF-8");
			String searchUrl = String.format(AUTO_URL, keyword);
			System.out.println(searchUrl);
			// ignoreContentType is needed because Jsoup rejects non-HTML responses by default;
			// doc.text() then holds the raw JSON.
			Document doc = Jsoup.connect(searchUrl).ignoreContentType(true).userAgent(NetworkUtil.USER_AGENT).get();
			String json = doc.text();
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(json);
			if(element.isJsonObject()){
				JsonObject jsonObj = element.getAsJsonObject();
				JsonArray datasets= jsonObj.getAsJsonArray("items");
				if(datasets.size() > 0){

					// Only the first entry of "items" is read, and each of its elements is taken
					// as a string.
					JsonElement listElement = datasets.get(0);
					JsonArray array = listElement.getAsJsonArray();

					for(int x=0; x<array.size(); x++){
						String value = array.get(x).getAsString();
						retList.add(value);
					}
					return retList;
				}
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return retList;
	}

}
