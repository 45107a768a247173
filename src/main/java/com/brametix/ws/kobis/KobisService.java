/*
 * Scrapes movie and actor details from KOBIS web pages with Jsoup. A keyword search cleans and
 * URL-encodes the title and reads movie codes from the result table. It then fetches each movie's
 * detail page on a shared cached executor, adds finished entities to one list under a lock, and
 * waits on a latch before returning. The detail parser fills a MovieEntity from labelled dt
 * entries, the cover image and the description. Actor filling starts from KobisServiceAPI's cast
 * list and looks up each name on the people search and detail pages.
 */
package com.brametix.ws.kobis;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.brametix.util.thread.ThreadUtil;
import com.brametix.ws.helper.JsoupUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class KobisService {

	/**
	 * The search template takes a URL-encoded title and the detail template takes a numeric movie
	 * code.
	 */
	String SEARCH_URL = "https://www.kobis.or.kr/kobis/business/mast/mvie/searchMovieList.do?sType=M&sMovLang=ko&sMovName=%s";
	String MOVIE_URL = "https://www.kobis.or.kr/kobis/business/mast/mvie/searchMovieDtl.do?sType=movie&titleYN=Y&code=%s";
	
	String MOVIE_ACTOR_URL = "https://www.kobis.or.kr/kobis/business/mast/mvie/searchMovActorLists.do";
	String MOVIE_STAFF_URL = "https://www.kobis.or.kr/kobis/business/mast/mvie/searchMovStaffLists.do";
	
	String ACTOR_SEARCH_URL = "https://www.kobis.or.kr/kobis/business/mast/peop/searchPeopleList.do?sPeopleNm=%s";
	String ACTOR_DETAIL_URL = "https://www.kobis.or.kr/kobis/business/mast/peop/searchPeopleDtl.do?code=%s";
	
	/**
	 * The helper's return value is ignored, and results arrive only through retList. A page
	 * without a result table still yields an empty list, and entities come back in completion
	 * order, not search order.
	 */
	public List<MovieEntity> getMovieByKeyword(String keyword, boolean multi){
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		List<MovieEntity> retList = new ArrayList<>();
		
		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		String searchUrl = String.format(SEARCH_URL, URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		getMovieBySearchUrl(retList, searchUrl, multi);
		bm.stop();
		System.out.println("걸린 시간 : "+bm.getMilliseconds()+"ms");
		
		return retList;
	}
	
	/**
	 * Fills retList in place and also returns it, or returns null when the page has no tbl_comm
	 * table.
	 */
	private List<MovieEntity> getMovieBySearchUrl(List<MovieEntity> retList, String searchUrl, boolean multi){
		try {
			Document doc = Jsoup.connect(searchUrl).userAgent(NetworkUtil.USER_AGENT).get();
			Element listE = doc.select("table.tbl_comm").first();
			if(listE==null) return null;
			Elements movieListE = listE.select("tbody tr");
			List<String> movieIdList = new ArrayList<>();
			for(Element mE : movieListE) {
				Elements colsE = mE.select("td");
				// Every row must have ten cells. The first row that does not ends the search
				// before any detail fetch and returns the still-empty list.
				if(colsE.size()==10) {
					Element titleE = colsE.get(0).selectFirst("a");
					String title = titleE.attr("title");
					String linkStr = titleE.attr("onclick");
					// The movie code is the first run of three or more digits in the link's
					// onclick text. A row whose text has no such run is logged but not fetched.
					Pattern p = Pattern.compile("[0-9]{3,}"); // 패턴과
					Matcher m = p.matcher(linkStr); // 매처 선언
					String movieId = "";
					if(m.find()) {
						movieId = m.group();
						movieIdList.add(movieId);
					}
					System.out.println(title + ","+linkStr+","+movieId);
				}
				else {
					System.err.println("영화 리스트의 컬럼 항목이 불일치합니다.(10개 항목이어야 함) : "+colsE.size());
					return retList;
				}
			}
			if(movieIdList.isEmpty()) {
				return retList;
			}
			
			int movieSize = movieIdList.size();
			// One count per movie code, counted down after the add, so await returns with every
			// entity even when a fetch fails.
			CountDownLatch countDownLatch =  new CountDownLatch(movieSize);
		    // Detail fetches run on the shared cached pool. Null results are dropped, so the list
		    // can be shorter than movieIdList.
		    ExecutorService executor = ThreadUtil.getCacheExecutor();
			for(String movieId : movieIdList) {
				executor.execute(()->{
					try {
						MovieEntity mEntity = getMovieById(movieId, multi, null);
						// retList is a plain ArrayList, so adds from pool threads are serialized
						// on the list itself.
						if(mEntity!=null) synchronized(retList) { retList.add(mEntity); }
					} finally {
						countDownLatch.countDown();
					}
				});
			}
			// Blocks until every task has counted down. An interrupt lands in the catch below,
			// which returns whatever was added so far.
			countDownLatch.await();
			System.out.println("finish thread");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	/**
	 * Builds one MovieEntity from the detail page for movieId. Only IOException is caught, and it
	 * makes the method return null; other exceptions, such as one from a missing element,
	 * propagate. In every case a supplied latch is counted down in finally.
	 */
	public MovieEntity getMovieById(String movieId, boolean multi, CountDownLatch countDownLatch) {
		
		String movieUrl = String.format(MOVIE_URL, movieId);
		System.out.println("movie url : "+movieUrl);
		try {
			MovieEntity entity =  new MovieEntity();
			entity.setMediaType(MediaType.Movie.name());
			entity.setRefUrl(movieUrl);
			// For example, code 20191234 gives the part number KOBIS-20191234.
			String partNo = "KOBIS-"+movieId;
			entity.setPartNo(partNo);
			
			Document mDoc = Jsoup.connect(movieUrl).userAgent(NetworkUtil.USER_AGENT).get();
			Element main = mDoc.selectFirst("div.basic");
			
			Element thumbE = mDoc.select("div.info img").first();
			String coverUrl = thumbE.attr("abs:src");
			if(coverUrl.contains("noimage")) coverUrl = "";
			
			// For example, .../thumb_x192/thn_abc.jpg becomes .../abc.jpg. If loading the image
			// fails, both cover fields stay unset but parsing continues.
			if(Utils.isNotEmpty(coverUrl)) {
        		// 썸네일 경로를 제거하여 원본 이미지 주소를 만든다.
        		coverUrl = coverUrl.replaceAll("(thumb_x)([0-9]{2,})(/thn_)", "");
        		try {
					entity.setCover(ImageUtil.getThumbImage(coverUrl));
					entity.setCoverUrl(coverUrl);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Each dt label is paired with the text of its next sibling, and labels not matched
			// below are ignored.
			Elements dtsE = main.select("dl dt");
			
			for(Element dtE : dtsE) {
				String field = dtE.text();
				String value = dtE.nextElementSibling().text();
				
				if("요약정보".equals(field)) {
					value = value.replace(" ", ""); // 공백을 제거한다.
					// After spaces are removed, the summary splits on '|'. Only with five or six
					// items is the third item read as a comma-separated genre list and converted
					// to JSON.
					List<String> itemList = StringUtils.split(value, "|");
					int itemSize = itemList.size();
					if(itemSize==6 || itemSize==5) {
						// 장르
						String cateStr = itemList.get(2);
						cateStr = AMJsonHelper.toJson(StringUtils.split(cateStr, ","));
						entity.setCategory(cateStr);
					}
					
					// 국가
					String region = itemList.get(itemSize-1);
					// The last item is stored as the region whatever the item count.
					entity.setRegion(region);
					
					// 러닝타임
					int videoLength = JsoupUtil.getVideoLength(value);
					// The running time is extracted from the whole space-free summary, not from
					// one item.
					entity.setVideoLength(videoLength);
					
					System.out.println(itemList.size()+" | "+value);
				}
				else if("개봉일".equals(field)) {
					String relDate = JsoupUtil.getDate(value);
					if(Utils.isNotEmpty(relDate)) entity.setReleasedDate(relDate);
				}
				else if("제작연도".equals(field)) {
					// The production year is only a fallback, used when no release date was set
					// earlier, and it takes the first four-digit run. If the 개봉일 entry comes
					// later, a non-empty date from it replaces the year.
					if(Utils.isEmpty(entity.getReleasedDate())) {
						Pattern p = Pattern.compile("([0-9]{4})"); // 패턴과
						Matcher m = p.matcher(value); // 매처 선언 
						if(m.find()) {
							entity.setReleasedDate(m.group());
						}
					}
				}
			}
			
			Element descE = main.select("div.info p.desc_info").first();
			// The description is stored as inner HTML, so its tags are kept.
			String desc = descE.html();
			entity.setDesc(desc);
			System.out.println(entity.toString());
			return entity;
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if(countDownLatch!=null) countDownLatch.countDown();
		}
		return null;
	}

	/**
	 * Adds one ActorEntity to the movie per cast name from KobisServiceAPI and then tries to
	 * enrich it from the people pages. The name is used as id, name and Korean name, and nothing
	 * is added when the info is null.
	 */
	public void fillActorFromKobis(String movieId, MovieEntity movie) {
		MovieInfo info = KobisServiceAPI.getMovieInfo(movieId);
		if(info==null) return;
		
		for(MovieInfo.People p : info.actors) {
			ActorEntity actor =  new ActorEntity();
			actor.setEntType(MediaType.Movie.name());
			actor.setEntId(p.peopleNm);
			actor.setEntName(p.peopleNm);
			actor.setEntNameKor(p.peopleNm);
			// The actor is attached before any lookup, so it stays on the movie with only its name
			// when the search finds no row or a request fails.
			movie.addActor(actor);
			
			String searchUrl = String.format(ACTOR_SEARCH_URL, actor.getEntName());
			try {
				Document doc = Jsoup.connect(searchUrl).userAgent(NetworkUtil.USER_AGENT).get();
				// Only the first result row is used, so people with the same name resolve to
				// whoever is listed first.
				Element tr = doc.select("table.tbl_comm tbody tr").first();
				if(tr==null) {
					System.out.println("배우 검색 실패 : "+actor.getEntName());
					continue;
				}
				// The people code is the first run of five or more digits in the row's text.
				// Without one, the actor keeps only its name.
				Pattern ptn = Pattern.compile("([0-9]{5,})");
				Matcher m = ptn.matcher(tr.text());
				if(m.find()) {
					String code = m.group();
					String refUrl = String.format(ACTOR_DETAIL_URL, code); 
					Document detailDoc = Jsoup.connect(refUrl).userAgent(NetworkUtil.USER_AGENT).get();
					Element imgE = detailDoc.select("img.thumb").first();
					String entImageUrl = imgE.attr("abs:src");
					System.out.println(entImageUrl);
					
					if(entImageUrl.contains("noimage")) entImageUrl = "";
					if(Utils.isNotEmpty(entImageUrl)) {
						try {
							actor.setEntImage(ImageUtil.getThumbImage(entImageUrl));
							actor.setEntImageUrl(entImageUrl);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					Elements dtsE = detailDoc.select("dl dt");
					// Birth date and nationality come from the matching dt labels, with their
					// values trimmed.
					for(Element dtE : dtsE) {
						String field = dtE.text();
						String value = dtE.nextElementSibling().text();
					
						if("성별".equals(field)) {
							
						}
						else if("출생".equals(field)) {
							actor.setBirthDate(value.trim());
						}
						else if("국적".equals(field)) {
							actor.setEntNation(value.trim());
						}
					}
					System.out.println(actor);
				}
			} catch (IOException e) {
				// An IOException for one actor is logged, and the loop moves on to the next actor.
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) {
		new KobisService();
	}
}
