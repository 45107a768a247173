/*
 * Downloads an actor's person page with Jsoup and copies the birth date, birthplace and height
 * from its detail list into the given ActorEntity. fillMoreActorInfo reads the page address from
 * the entity's reference URL, so that URL must be set first; main does this with getActorInfoUrl.
 * If the URL is empty, the info block is missing or an IOException occurs, the method stops and
 * returns the same instance unchanged, or with whatever fields it had already set.
 */
package com.brametix.ws.daum;

import com.brametix.entity.ActorEntity;
import com.brametix.util.NetworkUtil;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;

import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class DaumActorService {
   
    private static final String PERSON_INFO_URL = "https://movie.daum.net/person/main?personId=${ID}";
    public static final String PERSON_MOVIE_JSON_URL = "https://movie.daum.net/api/person/main/${ID}";

    
    // 배우 기본 정보  
    public static String getActorInfoUrl(String personId) {
	// The template holds one placeholder. A null personId makes replace throw
	// NullPointerException.
	return PERSON_INFO_URL.replace("${ID}", personId);
    }

    public static ActorEntity fillMoreActorInfo(ActorEntity entity) {
	String url = entity.getRefUrl();
	if (Utils.isEmpty(url)) {
	    return entity;
	}

	try {
	    Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
	    Element infoE = doc.select("div.info_detail").first();
	    if (infoE == null) {
		return entity;
	    }

	    // Takes the dd that follows the dt whose own text contains the label. A date such as
	    // "1970.01.02" is stored as "1970-01-02". Text with no dot is not stored.
	    Element birthdayE = infoE.select("div.detail_cont dl.list_cont dt:containsOwn(출생일) ~ dd").first();
	    if (birthdayE != null) {
		String birthDay = birthdayE.text();
		if (birthDay.indexOf(".") != -1) {
		    birthDay = birthDay.replace(".", "-");
		    entity.setBirthDate(birthDay);
		}
	    }
	    Element nationE = infoE.select("div.detail_cont dl.list_cont dt:containsOwn(출생지) ~ dd").first();
	    if (nationE != null) {
		String nation = nationE.text();
		// Only the first element of the birthplace text, split on a space, is kept as the nation.
		List<String> nationList = StringUtils.split(nation, " ");
		if (!nationList.isEmpty()) {
		    entity.setEntNation(nationList.get(0));
		}
	    }
	    Element sexE = infoE.select("div.detail_cont dl.list_cont dt:containsOwn(성별) ~ dd").first();
	    if (sexE != null) {
		String sex = sexE.text();
	    }

	    Element bodySpecE = infoE.select("div.detail_cont dl.list_cont dt:containsOwn(신체) ~ dd").first();
	    if (bodySpecE != null) {
		String bodySpec = bodySpecE.text();
		// The first three digits followed directly by "cm" give the height, so "170cm 60kg" yields
		// "170". A body text without such a match leaves the height unset.
		Pattern pattern = Pattern.compile("[0-9]{3}(cm)");
		Matcher matcher = pattern.matcher(bodySpec);
		if (matcher.find()) {
		    String height = matcher.group();
		    height = height.replace("cm", "");
		    height = height.trim();
		    entity.setHeight(height);
		}

		pattern = Pattern.compile("[0-9]{2,3}(kg)");
		matcher = pattern.matcher(bodySpec);
		if (matcher.find()) {
		    String kg = matcher.group();
		    kg = kg.replace("kg", "");
		}
	    }
	} catch (IOException e) {
	    e.printStackTrace();
	}
 	
	return entity;
    }
    public static void main(String[] args) {
	ActorEntity entity = new ActorEntity();
	entity.setRefUrl(  getActorInfoUrl("771"));
	fillMoreActorInfo(entity);
	
	System.out.println(entity.toString());
	
    }
}
