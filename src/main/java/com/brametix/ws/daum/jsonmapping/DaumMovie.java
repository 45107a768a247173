/*
 * Holds a movie's common data, cast, related movies and plot. Each cast entry picks a display
 * name, maps its job role to a label, and builds its person info URL through DaumActorService.
 */
package com.brametix.ws.daum.jsonmapping;

import com.brametix.util.Utils;
import com.brametix.ws.daum.DaumActorService;
import com.brametix.ws.daum.jsonmapping.inner.MovieCommon;

import java.util.ArrayList;
import java.util.List;

public class DaumMovie {
	public MovieCommon movieCommon;
	public List<Cast> casts = new ArrayList<>();
	public List<MovieCommon> relatedMovies;
	public String plot = "";
	public static class Cast {
		public int id;
		public String personId = "";
		public String nameKorean = "";
		public String nameEnglish = "";
		public String profileImage = "";
		MovieJob movieJob;
		public String description = "";
		/**
		 * Falls back to the English name whenever Utils.isEmpty reports the Korean name as empty.
		 */
		public String getEntName() {
			if(Utils.isEmpty(nameKorean)) {
				return nameEnglish;
			}

			return nameKorean;
		}
		
		/**
		 * Passes "감독" and "주연" through unchanged and maps "출연" to "조연". Any other role, or a null
		 * movieJob, gives an empty string.
		 */
		public String getRole() {
			if(movieJob != null) {
				if("감독".equals(movieJob.role) || "주연".equals(movieJob.role)) {
					return movieJob.role; 
				}else if("출연".equals(movieJob.role)) {
					return "조연"; 
				}
			}
			
			return "";
		}
		
		public String getPersonInfoUrl() {
			return DaumActorService.getActorInfoUrl(personId);
		}
	}
	
	public static class MovieJob {
		public String job = "";
		public String role = "";
	}
}
