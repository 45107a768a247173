/*
 * Converts Daum movie JSON mappings into movie entities. The detail mapping is handed to
 * DaumMovieServiceDeprecated, while a search hit is mapped here from its nested document.
 */
package com.brametix.ws.daum;

import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.util.Utils;
import com.brametix.ws.daum.jsonmapping.DaumMovie;
import com.brametix.ws.daum.jsonmapping.SearchMovie;
import com.brametix.ws.daum.jsonmapping.inner.DMDocument;

public class DaumHelper {
	public static IMovieEntity toMovieEntity(DaumMovie dm) {
		return DaumMovieServiceDeprecated.toMovieEntity(dm);
	}
	
	public static MovieEntity toMovieEntity(SearchMovie s) {
		MovieEntity entity = new MovieEntity();
		
		DMDocument dm = s.document;
		// A search hit without a nested document yields null, and movieSearchByKeyword drops it
		// from its result list.
		if( dm == null) {
			return null;
		}
		
		// Without a movie id both the part number and the ref URL stay unset.
		if( Utils.isNotEmpty(dm.movieId)) {
			// Example: movieId 123 gives part number DMOVIE-123 and the main-page URL with ${ID}
			// replaced by 123.
			entity.setPartNo("DMOVIE-"+dm.movieId);
			entity.setRefUrl(DaumMovieServiceDeprecated.MOVIE_URL.replace("${ID}", dm.movieId));
		}
		
		entity.setReleasedDate(dm.productionYear);  		/* 개봉일 */
		entity.setVideoLength(dm.getRuntimeSecond());					/* 재생시간 */
		entity.setTitle(dm.titleKoreanHanl);
		entity.setCoverUrl(dm.mainPhoto);
		entity.setCategory(dm.getGenreJson());  //카테고리       
		
		return entity;
	}

}
