/*
 * Fetches movie metadata from Daum's JSON API with Jsoup and maps it to movie entities with Gson.
 * A lookup either takes a DMOVIE- part number straight to the detail endpoint, or it searches by a
 * cleaned file-name keyword and then refetches the first hit's detail by that hit's part number.
 * The detail mapping also resolves each cast member against the actor database and then the master
 * indexer. It tags each actor with an apply mode: -1 for a stored actor with the same reference
 * URL, 1 for a new actor, and 0 for a stored actor merged with fresh data.
 */
package com.brametix.ws.daum;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.indexer.service.AMIndexerManager;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.PartNoManager;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.ws.daum.jsonmapping.DaumMovie;
import com.brametix.ws.daum.jsonmapping.SearchMovie;
import com.brametix.ws.daum.jsonmapping.inner.MovieCommon;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaumMovieServiceDeprecated {
	
	private static final Logger logger = LoggerFactory.getLogger(DaumMovieServiceDeprecated.class);
	
	public static final String MOVIE_THUMB_URL = "https://img1.daumcdn.net/thumb/C256x376/?fname=${ENCODE_URL}";
	public static final String MOVIE_URL = "https://movie.daum.net/moviedb/main?movieId=${ID}";
	public static final String MOVIE_JSON_URL = "https://movie.daum.net/api/movie/${ID}/main";
	public static final String SEARCH_JSON_URL = "https://movie.daum.net/api/search/all?&size=${SIZE}&q=${KEYWORD}";

	/**
	 * URL-encodes the image URL into the fname parameter of the CDN thumbnail URL. An empty input,
	 * or an encoding failure, returns the input unchanged.
	 */
	public static String toThumbUrl(String orgImgUrl) {
		if( Utils.isNotEmpty(orgImgUrl)) {
			try {
				String encodeUrl = URLEncoder.encode(orgImgUrl, "UTF-8");
				return MOVIE_THUMB_URL.replace("${ENCODE_URL}", encodeUrl);
				
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return orgImgUrl;
	}

	/**
	 * 
	 * @param movieId
	 * @return
	 */
	public static IMovieEntity getMovieByPartNo(String movieId) {
		
		// Stripping the prefix lets both DMOVIE-25312 and a bare 25312 reach the same detail URL.
		movieId = movieId.replace("DMOVIE-", "");
 		String url = MOVIE_JSON_URL.replace("${ID}", movieId);
		try {
			String jsonStr = Jsoup.connect(url)
					.header("userAgent", NetworkUtil.USER_AGENT)
					.header("Content-Type", "application/x-www-form-urlencoded")
					.header("charset", "utf-8")
					.ignoreContentType(true).execute().body();
			Gson gson = new Gson();
			DaumMovie daumMovie = gson.fromJson(jsonStr, DaumMovie.class);
			// On an IOException the stack trace is printed and the method returns null.
			return toMovieEntity(daumMovie);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static IMovieEntity getMovieByKeyword(MovieFileEntity movieFile) {
		// The file's stored part number takes precedence, and its file name is only the fallback
		// source.
		return getMovieByKeyword(movieFile.getPartNo(), movieFile.getFileName());
	}
	
	/**
	 * 1. partNo가 비어 있으면 파일명에서 다음 영화 partNo를 찾는다.
	 * 2. 다음 영화 partNo가 있으면 partNo로 검색한다.
	 * 3. 그렇지 않으면 파일명으로 검색한다.
	 * 
	 * @param partNo
	 * @param fileName
	 * @return
	 */
	public static IMovieEntity getMovieByKeyword(String partNo, String fileName) {
		
		// A part number derived from the file name replaces only an empty one. A non-empty part
		// number that is not a Daum movie one is kept as is and sends the lookup to the keyword
		// branch.
		if( Utils.isEmpty(partNo)) {
			partNo = PartNoManager.getInstance().getDaumMoviePartNo(fileName);
		}
		
		String keyword = PartNoCleaner.cleanTitleForMovie(fileName);
		IMovieEntity entity = null;
		
		if( Utils.isNotEmpty(partNo) && PartNoManager.getInstance().isDaumPartNoMovie(partNo)) {
			entity =  getMovieByPartNo(partNo);
		}else {
			logger.warn(">> 다음 영화 파트넘버가 지정되지 않아서 파일명으로 검색 : "+ partNo +","+keyword);
			// Only one hit is requested. Search hits carry just summary fields, so the hit's part
			// number is then used to refetch the full detail, including the cast.
			List<MovieEntity> searchList = movieSearchByKeyword(keyword, 1);
			if( !searchList.isEmpty()) {
				entity = searchList.get(0);
			}
			
			if( entity != null){
				entity = getMovieByPartNo(entity.getPartNo());
			}
			
		}
		
		return entity;
	}
	
	/**
	 * 영화 검색 기능
	 * @param keyword
	 * @param size
	 * @return
	 */
	public static List<MovieEntity> movieSearchByKeyword(String keyword, int size){
		// Both the file lookup and auto-complete pass through this cleaning, so
		// getMovieByKeyword's keyword is cleaned twice.
		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		// Example: size 1 gives ...&size=1&q= followed by the UTF-8 percent-encoded keyword, with
		// spaces encoded as '+'.
		String url = SEARCH_JSON_URL.replace("${SIZE}", String.valueOf(size))
				.replace("${KEYWORD}", URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		
		System.out.println("url:"+url);
		
		List<MovieEntity> movieList = new ArrayList<>();
		try {
			String jsonStr = Jsoup.connect(url)
					.header("userAgent", NetworkUtil.USER_AGENT)
					.header("Content-Type", "application/x-www-form-urlencoded")
					.header("charset", "utf-8")
					.ignoreContentType(true).execute().body();
			Gson gson = new Gson();
			JsonElement element = JsonParser.parseString(jsonStr);
		
			
			//데이터 가져오기
			JsonElement documentsElement = element.getAsJsonObject()
										.get("movie").getAsJsonObject()
										.get("result").getAsJsonObject()
										.get("search_result").getAsJsonObject()
										.get("documents");
			
			
			Type listType = new TypeToken<List<SearchMovie>>(){}.getType();
			List<SearchMovie> searchMovieList = gson.fromJson(documentsElement, listType);
			// Hits without a document are skipped, so the list can be shorter than the requested
			// size.
			for( SearchMovie s : searchMovieList) {
				MovieEntity m = DaumHelper.toMovieEntity(s);
				if( m != null) {
					movieList.add(m);
				}
			}
			
			return movieList;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException the returned list is empty rather than null.
		return movieList;
	}
	
	
	
	public static List<MovieEntity> getAutoComplete(String keyword){
		// Auto-complete uses the same search path and asks for up to 15 hits.
		return movieSearchByKeyword(keyword, 15);
	}
	
	/**
	 * Package-private so DaumHelper can delegate to it. The reference URL is built before the try
	 * block, and every later failure is printed while the partly filled entity is still returned.
	 */
	static IMovieEntity toMovieEntity(DaumMovie dm) {
		IMovieEntity entity = new MovieEntity();
		
		String movieRefUrl = MOVIE_URL.replace("${ID}", String.valueOf(dm.movieCommon.id));
		entity.setRefUrl(movieRefUrl);
		
		try {
			
			MovieCommon common = dm.movieCommon;
	
			entity.setPartNo("DMOVIE-"+common.id);
			
			//제목
			entity.setTitle(common.titleKorean);
			
			//설명
			entity.setDesc(common.plot);
			
			//제작국가
			if( common.productionCountries.size() > 0) {
				// Only the first production country becomes the region, and actors without a
				// nation inherit it further down.
				entity.setRegion(common.productionCountries.get(0));
			}
	
			//커버이미지 설정
			if( common.mainPhoto != null) {
				entity.setCoverUrl(common.mainPhoto.imageUrl);  //커버
				try {
					// A failed cover download is swallowed so the remaining fields still get
					// mapped.
					entity.setCover(ImageUtil.getThumbImage(entity.getCoverUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// The formatted release date is preferred, and the production year is the fallback.
			if( Utils.isNotEmpty(common.getReleasedDateStr())) {
				entity.setReleasedDate(common.getReleasedDateStr());  		/* 개봉일 */
			}else {
				entity.setReleasedDate(common.productionYear);
			}
			
			entity.setVideoLength(common.getRunningTimeSec());					/* 재생시간 */
			
			entity.setCategory(AMJsonHelper.toJson(common.genres));  //카테고리       
			
			entity.setNetRate(common.getAvgRatingInt());
	
				List<DaumMovie.Cast> castList = dm.casts;
				
				// Cast entries lacking a role or a person-info URL are skipped entirely and never
				// reach the actor list.
				for( DaumMovie.Cast cast : castList) {
					String entName = cast.getEntName();
					
					ActorEntity actor = new ActorEntity();
					
					String role = cast.getRole();
					if( Utils.isEmpty(role)) {
						continue;
					}
					
					String entRefUrl = cast.getPersonInfoUrl();
					if( Utils.isEmpty(entRefUrl)) {
						continue;
					}
	
					
					//1. DB에서 먼저 체크를 해 본다.
					ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
					// Lookup order is the actor database by name first, then the master indexer by
					// name.
					if( dbActor == null) {
						dbActor = AMIndexerManager.getAMMasterIndexer().searchActorEntity(entName);
					}
					
					// A stored actor whose reference URL equals this cast entry's URL is reused as
					// is with mode -1, and no image or extra info is fetched for it.
					if( dbActor != null && entRefUrl.equals(dbActor.getRefUrl())) {
						dbActor.setDbApplyMode(-1);
						entity.addActor(dbActor);
						continue;
					}
					
					
					//2. 구분 설정
					String entGubun = "";
					// The director role also fills the movie's maker and director, the lead role
					// maps to Major, and any other role maps to Minor.
					if( "감독".equals(role)) {
						entGubun = EntGubunType.Director.name();
	
						entity.setMaker(entName);  //제작사 설정
						entity.setDirector(entName);  //감독 이름
					}else if( "주연".equals(role)) {
						entGubun = EntGubunType.Major.name();
					}else if( "주연".equals(actor.getEntGubun())) {
						entGubun = EntGubunType.Major.name();
					}else {
						entGubun = EntGubunType.Minor.name();
					}
	
	
					//3. 배우 정보 채우기
					actor.setEntGubun(entGubun);
					actor.setEntType(MediaType.Movie.name());
					
					actor.setEntName(entName);    //한글이름
					actor.setEntId(entName);
					actor.setEntNameKor(cast.nameKorean);
					
					String profileImgUrl = cast.profileImage;
					if( Utils.isNotEmpty(profileImgUrl)) {
						// The image URL and bytes are set only when the thumbnail download returns
						// data.
						byte[] imgData = ImageUtil.getActorThumbImage(profileImgUrl);
						
						if( imgData != null) {
							actor.setEntImageUrl(profileImgUrl);
							actor.setEntImage(imgData);
						}
					}
					
					actor.setRefUrl(entRefUrl);
					//DB에 저장된 내용과 비교해서 정보 업데이트 한다.
					if( dbActor == null) {
						DaumActorService.fillMoreActorInfo(actor);
					}else if( ! cast.getPersonInfoUrl().equals(dbActor.getRefUrl())) {
						DaumActorService.fillMoreActorInfo(actor);
					}
					
					if( Utils.isEmpty(actor.getEntNation())) {
						actor.setEntNation(entity.getRegion());
					}
					
					System.out.println(actor.toString());
					// A new actor is added with mode 1. A stored actor receives the fresh fields
					// through BeansHelper.updateActorInfo and is added with mode 0.
					if( dbActor == null) {
						actor.setDbApplyMode(1);
						entity.addActor(actor);
					}else {
						//세부 정보 업데이트
						BeansHelper.updateActorInfo(actor, dbActor);
						dbActor.setDbApplyMode(0);
						entity.addActor(dbActor);
					}
				}
				
				// The names of all added actors, whether new or stored, are stored as a JSON list
				// in the movie's ent name field.
				List<String> entNameList = entity.getActorList().stream().map(EntEntity::getEntName).toList();
				entity.setEntName(AMJsonHelper.toJson(entNameList));
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return entity;
	}
	
	/**
	 * Manual run that fetches one movie by its bare id.
	 */
	public static void main(String[] args) {
		
		String id = "25312";
		DaumMovieServiceDeprecated.getMovieByPartNo(id);
	}
}
