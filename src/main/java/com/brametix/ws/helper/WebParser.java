/*
 * Collects category names from jsoup elements into a deduplicated JSON list and pulls a duration,
 * release date and rating from element text by regular expression. Each parser takes the first
 * match, giving 0 or "" for a null element or no match.
 */
package com.brametix.ws.helper;

import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.CategoryNameCleaner;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class WebParser {

	public static String getCateDelimList(Elements catesE) {
	    return getCateDelimList(catesE, false);
	}

	public static String getCateDelimList(Elements catesE, boolean javbus) {
		List<String> cateList = new ArrayList<String>();
		if (catesE != null) {
			for (Element cateE : catesE) {
			    // When the flag is set, elements whose href lacks "genre" are skipped.
			    if (javbus) {
			        // check if it's category
                    String cateLink = cateE.attr("href");
                    if (cateLink.indexOf("genre") == -1) {
                        continue;
                    }
                }

				String category = cateE.text().trim();
				category = CategoryNameCleaner.cleanName(category);
				// Names that clean to empty are dropped and repeats keep their first position.
				if (Utils.isNotEmpty(category)) {
					if (!cateList.contains(category)) {
						cateList.add(category);
					}
				}
			}
		}
		
		return AMJsonHelper.toJson(cateList);
	}

	public static String getCateDelimList(String category){
		// Empty input gives "" rather than a JSON list.
		if (Utils.isEmpty(category)) {
			return "";
		}
		List<String> cateList = new ArrayList<String>();
		category = CategoryNameCleaner.cleanName(category);
		cateList.add(category);

		return AMJsonHelper.toJson(cateList);
	}

	// return in seconds, the first number is taken as minutes
	@Deprecated
	public static int getVideoLength(Element lengthE) {
		if (lengthE != null) {
			String lengthText = lengthE.text();
			// The first run of two to four digits is minutes: "120分" gives 7200, but "5 min" gives
			// 0.
			Pattern pattern = Pattern.compile("[0-9]{2,4}");
			Matcher matcher = pattern.matcher(lengthText);
			if (matcher.find()) {
				return Integer.parseInt(matcher.group()) * 60;
			}
		}
		return 0;
	}

	public static String getReleasedDate(Element releasedDateE) {
		if (releasedDateE != null) {
			// Returned as written, unpadded: "2016-3-6" stays so.
			Pattern pattern = Pattern.compile("[0-9]{4}(-)[0-9]{1,2}(-)[0-9]{1,2}");
			Matcher matcher = pattern.matcher(releasedDateE.text());
			if (matcher.find()) {
				return matcher.group();
			}
		}

		return "";
	}

	/**
	 * net rate
	 */
	public static int getNetRate(Element rateE) {
		if (rateE != null) {
			// "87%" gives 87 and "4.5" gives 4.
			Pattern pattern = Pattern.compile("[0-9]{1,2}");
			Matcher matcher = pattern.matcher(rateE.text());
			if (matcher.find()) {
				return Integer.parseInt(matcher.group());
			}
		}
		return 0;
	}
	
}
