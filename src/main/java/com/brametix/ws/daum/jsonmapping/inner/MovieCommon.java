/*
 * Holds a movie's shared data, including one entry per country with release and duration details,
 * and derives a rounded rating, a dashed release date and a running time in seconds. The date and
 * the running time both prefer the first entry whose country id is "KR". When there is no such
 * entry, the date falls back to the last non-empty release date and the running time falls back to
 * the first entry's duration. An empty entry list gives an empty date and a running time of 0.
 */
package com.brametix.ws.daum.jsonmapping.inner;

import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MovieCommon {
	public int id;
	public static class MainPhoto {
		public int id;
		public String description = "";
		public String imageUrl = "";
		public int width = 0;
		public int height = 0;
		public String adultOption = "";
	}
	
	public static class CountryMovieInformation {
		public String id;
		public Country country;
		public String admissionCode = "";
		public String releaseDate = "";
		public String releaseFlag = "";
		/**
		 * Read as minutes by getRunningTimeSec. Unlike the other fields it is package-private.
		 */
		int duration = 0;
		@Override
		public String toString() {
			return "CountryMovieInformation [id=" + id + ", country=" + country + ", admissionCode=" + admissionCode
					+ ", releaseDate=" + releaseDate + ", releaseFlag=" + releaseFlag + ", duration=" + duration + "]";
		}
	}
	
	public static class Country {
		public String id = "";
		public String nameKorean = "";
		public String nameEnglish = "";
	}
	
	public String productionYear = "";
	public String titleKorean = "";
	public String titleEnglish = "";
	public String plot = "";
	public String avgRating = "";
	public List<String> productionCountries = new ArrayList<>();
	public List<String> genres = new ArrayList<>();
	public String thumbnailUrl = "";
	public String referenceSite = "";
	public MainPhoto mainPhoto;
	public List<CountryMovieInformation> countryMovieInformation = new ArrayList<>();
	
	/**
	 * Math.round on a float rounds half up, so "7.5" gives 8 and "7.4" gives 7. A value
	 * PatternUtil.isNum rejects gives 0.
	 */
	public int getAvgRatingInt() {
		if(PatternUtil.isNum(avgRating)) {
			return Math.round(Float.parseFloat(avgRating));
		}
		
		return 0;
	}
	
	/**
	 * Keeps overwriting relDateStr with each non-empty release date and stops at the first "KR"
	 * entry that has one. Only an eight-character value is reshaped, so "20201231" becomes
	 * "2020-12-31". Any other length, or no date at all, returns an empty string.
	 */
	public String getReleasedDateStr() {
		String releasedDateStr = "";
		if(countryMovieInformation.size() > 0) {
			String relDateStr = "";
			try {
				for(CountryMovieInformation cEntity : countryMovieInformation) {
					if(Utils.isNotEmpty(cEntity.releaseDate)) {
						relDateStr = cEntity.releaseDate;
						if (cEntity.country != null && "KR".equals(cEntity.country.id)) {
							break;
						}
					}
 				}
				
				if (relDateStr != null && relDateStr.length() == 8) {
					releasedDateStr = relDateStr.substring(0, 4) + "-" + relDateStr.substring(4, 6) + "-"
							+ relDateStr.substring(6, 8);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return releasedDateStr;
	}
	
	/**
	 * Starts from the first entry's duration and takes the duration of the first entry whose country
	 * id is "KR"; minutes times 60, so 120 gives 7200.
	 */
	public int getRunningTimeSec() {
		int runningTime = 0;
		// Guards the get(0) below, so an empty list returns 0 instead of throwing.
		if(countryMovieInformation.size() > 0) {
			int min = countryMovieInformation.get(0).duration; 
			for(CountryMovieInformation cEntity : countryMovieInformation) {
				if(cEntity.country != null && "KR".equals(cEntity.country.id)) {
					min = cEntity.duration;
					break;
				}
 			}
			
			runningTime = min * 60;
		}
		
		return runningTime;
	}
	
	/**
	 * Prints the length and the three slices of a sample date string, using the same 0-4, 4-6 and
	 * 6-8 split as getReleasedDateStr.
	 */
	public static void main(String[] args) {
		String a = "20201231";
		System.out.println(a.length());
		System.out.println(a.substring(0, 4) + ","+ a.substring(4, 6) + ", " + a.substring(6,8));
	}
}
