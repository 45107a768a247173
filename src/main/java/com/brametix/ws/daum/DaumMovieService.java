/*
 * Searches a web portal for a movie keyword and builds MovieEntity objects with cover, release
 * date, region, genre, running time and actors. getMovieByKeyword cleans and encodes the keyword
 * and calls getMovieByUrl. getMovieByUrl finds the detail-page link on the results page and hands
 * it to addDetailMovie. addDetailMovie renders the detail page with an HtmlUnit WebClient, parses
 * it with Jsoup and appends the movie to the caller's list. It can also call getMovieByUrl again
 * for each series entry.
 */
package com.brametix.ws.daum;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.brametix.ws.helper.JsoupUtil;
import com.brametix.ws.webclient.WebClientHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.Page;
import org.htmlunit.WebClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DaumMovieService {
	private static final Logger logger = LoggerFactory.getLogger(DaumMovieService.class);

	private static DaumMovieService INSTANCE = null;

	public static String SEARCH_URL = "https://search.daum.net/search?nil_suggest=btn&w=tot&DA=SBC&q=영화 %s";

	/**
	 * Maps an actor name to an ActorEntity. Within one keyword search, an actor met again reuses
	 * the same object and its image is not downloaded twice.
	 */
	HashMap<String, ActorEntity> actorCache = new HashMap<String, ActorEntity>();

	private DaumMovieService() {

	}

	/**
	 * The first call creates the instance and runs NetworkUtil.enableSSLSocket once. If that
	 * fails, the error is printed and the instance is still returned.
	 */
	public static DaumMovieService getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DaumMovieService();
			try {
				NetworkUtil.enableSSLSocket();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return INSTANCE;
	}

	public List<MovieEntity> getMovieByKeyword(String keyword, boolean loadSeries) {
		List<MovieEntity> retList = new ArrayList<>();
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();

		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		String searchUrl = String.format(SEARCH_URL, URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		getMovieByUrl(retList, searchUrl, loadSeries);
		
		bm.stop();
		System.out.println("걸린 시간 : " + bm.getMilliseconds() + "ms");
		// Clearing the cache here keeps actors from one search out of the next. The returned
		// movies keep their actor objects.
		actorCache.clear();
		return retList;

	}

	/**
	 * Appends to retList in place. The early returns give null, but callers ignore the return
	 * value, so in those cases nothing is added. Exceptions are printed and swallowed.
	 */
	private List<MovieEntity> getMovieByUrl(List<MovieEntity> retList, String url, boolean loadSeries) {
		try {
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			
			Element main = doc.select("div#em1Coll").first();
			if(main == null) {
				return null;
			}
			
			Element _titleE = main.selectFirst("c-title");
			if(_titleE == null) {
				System.out.println("_titleE is null");
				return null;
			}
			// The abs: prefix makes Jsoup resolve data-href against the page URL, so the detail
			// link is absolute.
			String moreUrl = _titleE.attr("abs:data-href");

			if (Utils.isEmpty(moreUrl)) {
				return null;
			}
			retList = addDetailMovie(retList, moreUrl, loadSeries);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;

	}

	private List<MovieEntity> addDetailMovie(List<MovieEntity> retList, String moreUrl, boolean loadSeries) {
		try (WebClient webClient = WebClientHelper.getWebClient()) {
			MovieEntity entity = new MovieEntity();
			entity.setMediaType(MediaType.Movie.name());
			entity.setRefUrl(moreUrl);

			// 상세화면은 동적페이지임으로 WebClient를 통해 가져온다
			Page page = webClient.getPage(moreUrl);
			// Waits up to 500 ms for the page's scripts to fill in content before the HTML is
			// read.
			webClient.waitForBackgroundJavaScript(500);
			
			Document doc = Jsoup.parse(page.getWebResponse().getContentAsString());

			Element main = doc.selectFirst("div#em1Coll");
			if(main == null) {
				return retList;
			}
			Element titleE = main.selectFirst("c-title");
			if(titleE == null) {
				return retList;
			}
			String title = JsoupUtil.getString(titleE);
			entity.setPartNo(title);
			entity.setTitle(title);

			Element thumbE = main.select("c-thumb").first();
			if (thumbE != null) {
				String coverUrl = thumbE.attr("data-original-src");
				// Replaces the token C232x324 with R0x578 in the image URL. A URL without that
				// token is kept as it is.
				coverUrl = coverUrl.replace("C232x324", "R0x578");
				
				entity.setCoverUrl(coverUrl);
				// thumb 이미지 생성
				try {
					entity.setCover(ImageUtil.getThumbImage(entity.getCoverUrl()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			Element contentE = main.selectFirst("c-doc-content");
			if(contentE == null) {
				return retList;
			}
			String html = contentE.html();

			// Takes the first dotted date in the content, so "2023.07.12" gives "2023-07-12".
			Pattern p = Pattern.compile("([0-9]{4})(\\.)([0-9]{2})(\\.)([0-9]{2})");
			Matcher m = p.matcher(html);
			if (m.find()) {
				String relDate = m.group(1) + "-" + m.group(3) + "-" + m.group(5);
				entity.setReleasedDate(relDate);
			}

			// 지역 정보 : 국가
			// 장르
			// 시간 : 시간
			// 평점 :
			Elements dtsE = contentE.select("dt");
			for (Element dtE : dtsE) {
				if ("국가".equals(dtE.text())) {
					String region = dtE.nextElementSibling().text();
					entity.setRegion(region);
				} else if ("장르".equals(dtE.text())) {
					String cate = dtE.nextElementSibling().text();
					// A genre line such as "A/B" becomes a two-element array, stored as JSON.
					String[] arr = cate.split("/");
					String cateJson = AMJsonHelper.toJson(arr);
					entity.setCategory(cateJson);
				} else if ("시간".equals(dtE.text())) {
					int length = JsoupUtil.getVideoLength(dtE.nextElementSibling().text());
					entity.setVideoLength(length);

				} else if ("평점".equals(dtE.text())) {
				}
			}

			// 배우 정보를 찾는다
			Element actorAreaE = doc.select("c-card#em1Coll_crews").first();

			Elements lisE = actorAreaE != null ? actorAreaE.select("c-doc") : new Elements();
			for (Element actorE : lisE) {

				ActorEntity actor = new ActorEntity();
				actor.setEntType(MediaType.Movie.name());

				Element entNameE = actorE.selectFirst("c-title");
				String entName = JsoupUtil.getString(entNameE);
				// The display name serves as id, name and Korean name, so actors who share a name
				// are treated as one.
				actor.setEntId(entName);
				actor.setEntName(entName);
				actor.setEntNameKor(entName);

				// actor repu Url
				String refUrl = entNameE.attr("data-href");
				if (Utils.isNotEmpty(refUrl)) {
					if (!refUrl.startsWith("http")) {
						refUrl = "https://search.daum.net/search" + refUrl;
					}
					actor.setRefUrl(refUrl);
				}
				
				// DB 조회
				ActorEntity dbActor =  AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
				if(dbActor == null) {
					dbActor = AMDBIndexer.getInstance().searchActorEntity(entName);
				}
				if(dbActor != null) {
					dbActor.setDbApplyMode(-1);
					entity.addActor(dbActor);
					continue;
				}
				
				ActorEntity cacheEntity = actorCache.get(actor.getEntName());
				if(cacheEntity == null) {
					
					Element thumb = actorE.selectFirst("c-thumb");
					if (thumb != null) {
						String entImageUrl = thumb.attr("data-original-src");
						// The image is fetched only for URLs starting with "http". It is kept only
						// when the thumbnail bytes come back non-null.
						if (Utils.isNotEmpty(entImageUrl) && entImageUrl.toLowerCase().startsWith("http")) {
							try {
								byte[] imgData = ImageUtil.getActorThumbImage(entImageUrl);
								if(imgData != null) {
									actor.setEntImageUrl(entImageUrl);
									actor.setEntImage(imgData);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								System.err.println("entImageUrl error : " + entImageUrl);
							}

						}
					}
					Element gubunE = actorE.selectFirst("c-contents-desc-sub");
					if (gubunE != null) {
						String gubun = JsoupUtil.getString(gubunE);
						actor.setEntGubun(gubun);
					}
					
					// The nation falls back to the movie's region, which is set only if the
					// content listed one.
					if(Utils.isEmpty(actor.getEntNation())) {
						actor.setEntNation(entity.getRegion());
					}
				}else {
					actor = cacheEntity;
				}
				actor.setDbApplyMode(1);
				entity.addActor(actor);
				if(!actorCache.containsKey(actor.getEntName())) {
					actorCache.put(actor.getEntName(), actor);
				}
				System.out.println(actor.toString());
			}

			// Actor names go into entName as a JSON list. The movie is added before any series
			// pages are processed, so it comes before its series entries in retList.
			List<String> entNameList = entity.getActorList().stream().map(EntEntity::getEntName).toList();
			entity.setEntName( AMJsonHelper.toJson(entNameList, false));
			retList.add(entity);
			
			//시리즈 정보 : 시리즈가 있으면 더보기창을 열고 파싱함
			if(loadSeries) {
				Elements seriesListE = doc.select("c-list-doc c-doc");
				for(Element sE : seriesListE) {
					Element stE = sE.select("c-title").first();
					if(stE != null) {
						String sUrl =  stE.attr("data-href");
						if(Utils.isNotEmpty(sUrl)) {
							if(!sUrl.startsWith("http")) {
								sUrl = "https://search.daum.net/search"+sUrl;
							}
							// Passes false so series pages are not expanded again, which limits
							// recursion to one level. Their movies go into the same retList.
							getMovieByUrl(retList, sUrl, false);
						}
					}
				}
			}
			

			System.out.println(">>> " + entity.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}

	public void fillActorInfo(IMovieEntity entity) {

	}
	

	
	public static void main(String[] args) {

		List<MovieEntity> list = DaumMovieService.getInstance().getMovieByKeyword("미션 임파서블", true);
		for (MovieEntity entity : list) {
			System.out.println(entity.toString());
		}
	}
}
