/*
 * Holds one movie's code, name, years and type, plus nation, genre, director and actor lists.
 * String fields default to empty, while the lists stay null until assigned.
 */
package com.brametix.ws.kobis;

import java.util.List;

public class MovieInfo{
	public class Nations{
		String nationNm = "";

		@Override
		public String toString() {
			return "Nations [nationNm=" + nationNm + "]";
		}
	}
	public class Genres{
		String genreNm = "";

		@Override
		public String toString() {
			return "Genres [genreNm=" + genreNm + "]";
		}
	}
	/**
	 * Like Nations and Genres, this is a non-static inner class, so each instance needs an
	 * enclosing MovieInfo.
	 */
	public class People{
		String peopleNm = "";
		String peopleNmEn = "";
		
		@Override
		public String toString() {
			return "People [peopleNm=" + peopleNm + ", peopleNmEn=" + peopleNmEn + "]";
		}
	}
	
	String movieCd = "";
	String movieNm = "";
	String prdtYear = "";
	String openDt = "";
	String typeNm = "";
	
	List<Nations> nations;
	List<Genres> genres;
	List<People> directors;
	
	List<People> actors;

	@Override
	public String toString() {
		return "MovieInfo [movieCd=" + movieCd + ", movieNm=" + movieNm + ", prdtYear=" + prdtYear + ", openDt="
				+ openDt + ", typeNm=" + typeNm + ", nations=" + nations + ", genres=" + genres + ", directors="
				+ directors + ", actors=" + actors + "]";
	}
}
