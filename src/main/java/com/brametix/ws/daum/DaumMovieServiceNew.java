/*
 * Scrapes movie details from Daum's web search pages rather than the JSON API. A keyword becomes a
 * search URL, and the results page supplies a link to the movie's detail view. That view is loaded
 * through an HtmlUnit WebClient and parsed with Jsoup into a movie entity holding region, genres,
 * length, release date, cover and crew. With loadSeries set, related titles on the page are
 * followed one level deep. The instance owns the WebClient and an actor cache that is cleared
 * after each getMovieByKeyword call, and it must be closed to release the client.
 */
package com.brametix.ws.daum;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.indexer.service.AMIndexerManager;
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

public class DaumMovieServiceNew implements AutoCloseable{
	
	private static final Logger logger = LoggerFactory.getLogger(DaumMovieServiceNew.class);
	
	/**
	 * The search query adds a movie word before the keyword, which is URL-encoded and spliced in
	 * by String.format.
	 */
	public static String SEARCH_URL = "https://search.daum.net/search?nil_suggest=btn&w=tot&DA=SBC&q=영화 %s";  //%s => 검색 키워드
	
	/**
	 * Actors built from pages during one search, keyed by name, so a person who appears in several
	 * titles is built and downloaded only once.
	 */
	HashMap<String, ActorEntity> actorCache = new HashMap<>(); 
	WebClient webClient = null;
		
	public DaumMovieServiceNew() {
		// The WebClient comes from WebClientHelper and is released in close().
		webClient = WebClientHelper.getWebClient();
	}
	
	/**
	 * 영화를 다음 영화에서 검색하여 가져오는 기능
	 * @param keyword
	 * @param loadSeries
	 * @return
	 */
	public List<MovieEntity> getMovieByKeyword(String keyword, boolean loadSeries){
		List<MovieEntity> retList = new ArrayList<>();
		
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		
		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		
		// Only the keyword is encoded. Example: a two-word keyword becomes word1+word2 and is
		// appended after the prefix word and space already in SEARCH_URL.
		String searchUrl = String.format(SEARCH_URL, URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		
		// Results are added to retList in place, and the helper's return value is ignored because
		// it can be null.
		getMovieByUrl(retList, searchUrl, loadSeries);
		
		bm.stop();
		System.out.println("걸린 시간 : "+bm.getMilliseconds()+"ms");
		// Clearing here limits the cache to a single search call.
		actorCache.clear();
		return retList;
	}
	
	private List<MovieEntity> getMovieByUrl(List<MovieEntity> retList, String url, boolean loadSeries){
		
		try {
			
			// The results page is fetched with plain Jsoup. The absolute data-href of the em1Coll
			// title leads to the detail view, and any missing piece returns null without touching
			// retList.
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Element main = doc.select("div#em1Coll").first();
			if( main == null) {
				return null;
			}
		
			Element _titleE = main.selectFirst("c-title");
			if( _titleE == null) {
				System.out.println("_titleE is null");
				return null;
			}
			String moreUrl = _titleE.attr("abs:data-href");
			if( Utils.isEmpty(moreUrl)) {
				return null;
			}
			retList = addDetailMovie(retList, moreUrl, loadSeries);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	private List<MovieEntity> addDetailMovie(List<MovieEntity> retList, String moreUrl, boolean loadSeries){
		/**
		 * 번외 작품 데이터까지 가져와야 한다.
		 */
		
		try {
			MovieEntity entity = new MovieEntity();
			entity.setMediaType(MediaType.Movie.name());
			entity.setRefUrl(moreUrl);
			
			// The detail page is loaded through the WebClient, and its HTML is then parsed with
			// Jsoup.
			Page page = webClient.getPage(moreUrl);
			Document doc = Jsoup.parse(page.getWebResponse().getContentAsString());
			
			Element main = doc.selectFirst("div#em1Coll");
			if( main == null) {
				return retList;
			}
			
			Element titleE = main.selectFirst("c-title");
			if(titleE == null) {
				return retList;
			}
			
			String title = JsoupUtil.getString(titleE);
			// The title doubles as part number, so these entities are identified by title, not by
			// an id.
			entity.setPartNo(title);
			entity.setTitle(title);
		
			Element thumbE = main.select("c-thumb").first();
			if( thumbE != null) {
				String coverUrl = thumbE.attr("data-original-src");
				// Swaps the size token in the CDN URL, so C232x324 becomes R0x578. A URL without
				// that token passes through unchanged.
				coverUrl = coverUrl.replace("C232x324", "R0x578");  //이미지 더 큰 것 대체
				entity.setCoverUrl(coverUrl);
				
				try {
					entity.setCover(ImageUtil.getThumbImage(entity.getCoverUrl()));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			
			Element contentE = main.selectFirst("c-doc-content");
			// Without the content block the entity is never added, and retList comes back
			// unchanged.
			if( contentE == null) {
				return retList;
			}
			
			String html = contentE.html();
			
			//yyyy.MM.dd 형식의 개봉일
			Pattern p = Pattern.compile("([0-9]{4})(\\.)([0-9]{2})(\\.)([0-9]{2})");
			Matcher m = p.matcher(html);
			// Only the first yyyy.MM.dd match in the content HTML is used, and its dots become
			// dashes.
			if( m.find()) {
				String relDate = m.group(1)+"-"+m.group(3)+"-"+m.group(5);
				entity.setReleasedDate(relDate);
			}
	
			Elements dtsE = contentE.select("dt");
			// Each dt label selects which field the following sibling's text fills. Genre text is
			// split on '/' and stored as a JSON array, and the time text is converted to a length
			// by JsoupUtil.getVideoLength.
			for( Element dtE : dtsE) {
				if("국가".equals(dtE.text())) {
					String region = dtE.nextElementSibling().text();
					entity.setRegion(region); 
				}else if( "장르".equals(dtE.text())) {
					String cate = dtE.nextElementSibling().text();
					String [] arr = cate.split("/");
					String cateJson = AMJsonHelper.toJson( arr );
					entity.setCategory(cateJson); 
				}else if( "시간".equals(dtE.text())) {
					int length = JsoupUtil.getVideoLength( dtE.nextElementSibling().text());
					entity.setVideoLength( length );
				}else if( "평점".equals(dtE.text())) {
					
				}
				
			}
			
	
			
			
			//배우 정보 추가
			Element actorAreaE = doc.select("c-card#em1Coll_crews").first();
			// Crew come from the em1Coll_crews card anywhere in the document, and a missing card
			// yields no actors.
			Elements lisE = actorAreaE != null ? actorAreaE.select("c-doc") : new Elements();
			for( Element actorE : lisE) {
				
				ActorEntity actor = new ActorEntity();
				actor.setEntType(MediaType.Movie.name());
	
				Element entNameE = actorE.selectFirst("c-title");
			
				String entName = JsoupUtil.getString(entNameE);
				
				actor.setEntId(entName);
				actor.setEntName(entName);
				actor.setEntNameKor(entName);
				
				String refUrl = entNameE.attr("data-href");
				if( Utils.isNotEmpty(refUrl)) {
					if( ! refUrl.startsWith("http")) {
						refUrl = "https://search.daum.net/search"+refUrl;
					}
					actor.setRefUrl(refUrl);
				}
				
				ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
				if( dbActor == null) {
					dbActor = AMIndexerManager.getAMMasterIndexer().searchActorEntity(entName);
				}
				
				//DB에 저장되어 있으면
				if( dbActor != null) {
					dbActor.setDbApplyMode(-1);
					entity.addActor(dbActor);
					continue;
				}else {
					//그렇지 않으면
					
					//동일 인물 여러번 방문 불필요
					ActorEntity cacheEntity = actorCache.get(actor.getEntName());
					// On a cache hit the freshly built actor is replaced by the cached one, and
					// the image and role are fetched only for a name not yet seen.
					if( cacheEntity == null) {
						//새로운 엔터티인 경우
						
						Element thumb = actorE.selectFirst("c-thumb");
						if( thumb != null) {
							
							String entImageUrl = thumb.attr("data-original-src");
							
							if( Utils.isNotEmpty(entImageUrl) && entImageUrl.toLowerCase().startsWith("http" )) {
								try {
									byte [] imgData = ImageUtil.getActorThumbImage(entImageUrl);
									if( imgData != null) {
										actor.setEntImageUrl(entImageUrl);
										actor.setEntImage(imgData);
									}		
								} catch (Exception e) {
									e.printStackTrace();
									System.err.println("entImageUrl error : "+entImageUrl);
								}
							}
						}
						
						Element gubunE = actorE.selectFirst("c-contents-desc-sub");
						if( gubunE != null) {
							String gubun = JsoupUtil.getString(gubunE);
							actor.setEntGubun(gubun);
						}
						
						//제작국가 설정
						if( Utils.isEmpty(actor.getEntNation())) {
							// This relies on the dt loop having set the region before the crew
							// loop runs.
							actor.setEntNation(entity.getRegion());
						}
						
					}else {
						actor = cacheEntity;
					}
					
				}
				// Every actor not found in storage, new or cached, is marked 1 and added, so a
				// cached instance is shared between the movies of one search.
				actor.setDbApplyMode(1);
				entity.addActor(actor);
				
				
				if( !actorCache.containsKey(actor.getEntName())) {
					actorCache.put(actor.getEntName(), actor);
				}
				
				System.out.println(actor.toString());
			}
			
			List<String> entNameList = entity.getActorList().stream().map(EntEntity::getEntName).toList();
			entity.setEntName(AMJsonHelper.toJson(entNameList));
			
			retList.add(entity);
			
			
			
			if( loadSeries) {
				//번외 작품 추가
				Elements seriesListE = doc.select("c-list-doc c-doc");
				// Each related title's link is normalised like the actor links and scraped with
				// loadSeries false, which stops any further recursion.
				for( Element sE : seriesListE) {
					Element stE = sE.select("c-title").first();
					if( stE != null) {
						String sUrl = stE.attr("data-href");
						if( Utils.isNotEmpty(sUrl)) {
							if( ! sUrl.startsWith("http")) {
								sUrl = "https://search.daum.net/search"+sUrl;
							}
							getMovieByUrl(retList, sUrl, false);
						}
					}
				}
			}
			
			
			System.out.println(">>> "+entity.toString());
			
			return retList;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retList;
	}
	
	public void fillActorInfo(IMovieEntity entity) {
	}
	

	@Override
	public void close() throws Exception {
		// Closes the WebClient obtained in the constructor.
		webClient.close();
	}
	
	public static void main(String[] args) {
		// Manual run that searches one keyword with series loading on and leaves the instance
		// unclosed.
		DaumMovieServiceNew s = new DaumMovieServiceNew();
		
		s.getMovieByKeyword("미션 임파서블", true);
	}
}
