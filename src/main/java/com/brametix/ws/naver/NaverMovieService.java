/*
 * Binds the shared Naver search scraper to the movie media type. main runs one single-mode keyword
 * search and prints each result.
 */
package com.brametix.ws.naver;

import com.brametix.entity.MovieEntity;
import com.brametix.model.type.MediaType;

import java.util.List;

public class NaverMovieService extends AbstractNaverCommon {

	public NaverMovieService() {
		super(MediaType.Movie);
	}

	public static void main(String[] args) {
		NaverMovieService s = new NaverMovieService();
		List<MovieEntity> list = s.searchByKeyword("해적", false);
		for (MovieEntity movie : list) {
			System.out.println(movie);
		}
	}

}
