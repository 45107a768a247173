/*
 * Scrapes broadcast search pages into MovieEntity records for the programme named by a keyword,
 * which is either given or derived from myFile's name. getAllMovieList finds candidate detail
 * pages through the "more" link, the tabs and the related-item links, and passes each one to
 * _processByTVSearch. That method adds at most one entity per page. It parses title, genre group,
 * region, broadcaster, date and description, then reads the cast tab. Each cast member is resolved
 * from the AMDB actor table or scraped by getActorInfo, then inserted or updated in the entity
 * table. myFile must be set and count as a movie file for FileUtil, or nothing is added.
 */
package com.brametix.ws.naver.tv;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.entity.MovieFileEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.util.file.FileUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NaverTVSearcher2_back {
	private static final Logger logger  = LoggerFactory.getLogger(NaverTVSearcher2_back.class);
	
	/**
	 * getAllMovieList URL-encodes the keyword before substituting it for %s; processByTVSearch
	 * substitutes it unencoded.
	 */
	public static String TV_SEARCH_URL = "https://search.naver.com/search.naver?ie=utf8&query=%s";
	public static String BIG_PHOTO_URL = "http://movie.naver.com/movie/bi/mi/photoViewPopup.naver?movieCode=#param";
	
	MovieFileEntity myFile;
	
	public boolean isTest = false;
	String keyword;
	boolean forceRefresh = false;

	/**
	 * Demo run with a sample path and no keyword, so the keyword comes from the file name and
	 * isTest is switched on.
	 */
	public static void main(String[] args) {
		MovieFileEntity file = new MovieFileEntity();
		file.setFilePath("E:\\[TV]\\예능\\뭉쳐야 찬다2.mp4");
		
		try {
			NaverTVSearcher2_back service = new NaverTVSearcher2_back(file, null);
			service.isTest = true;
			
			List<MovieEntity> list = service.getAllMovieList();
			System.out.println(list.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public static String getTitleForSearch(String titleStr) {
		return PartNoCleaner.cleanTitleForMovie(titleStr);
	}


	public NaverTVSearcher2_back(MovieFileEntity myFile) {
		this(myFile, null);
	}
	
	/**
	 * A null or empty keyword is derived from myFile's name with forceRefresh false; a given
	 * keyword sets forceRefresh true. myFile is required in both cases, since _processByTVSearch
	 * reads its full name.
	 */
	public NaverTVSearcher2_back(MovieFileEntity myFile, String _keyword) {
		this.myFile = myFile;
		
		if (  Utils.isEmpty(_keyword) ) {
			keyword = getTitleForSearch(myFile.getFileName());
			forceRefresh = false;
		}else {
			keyword = _keyword;
			forceRefresh = true;
		}
	}

	public void setForceRefresh(boolean forceRefresh) {
		this.forceRefresh = forceRefresh;
	}

	public String getKeyword() {
		return keyword;
	}

	/**
	 * Collects entries from the broadcast search page, following the "more" link first. Entries
	 * under the series tab are preferred; without one, the "전체" tab is used, and without that, the
	 * related-drama links. Related-drama links are always processed first; without any tab, the
	 * ones already processed are not processed again.
	 */
	public List<MovieEntity> getAllMovieList(){
		String searchUrl = String.format(TV_SEARCH_URL, URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		try{
			System.out.println("searchUrl:" + searchUrl);
			Document doc = Jsoup.connect(searchUrl).userAgent(NetworkUtil.USER_AGENT).get();
			doc.select("div.title_area").first();
			
			// When the "more" link has a non-empty absolute href, that page replaces doc, so the
			// tab and related-item lookups below read it instead.
			Element moreE = doc.select("div._kgs_broadcast div.cm_content_wrap div.answer_more a").first(); 
			
			if ( moreE != null ) {
				String moreUrl = moreE.attr("abs:href");
				if ( Utils.isNotEmpty(moreUrl)) {
					logger.debug("moreUrl:" + moreUrl);
					doc = Jsoup.connect(moreUrl).userAgent(NetworkUtil.USER_AGENT).get();
				}
			}
			
			// A later matching tab overwrites an earlier one. "시리즈" is tested first, so a tab text
			// containing both words counts as the series tab.
			Elements tabsE = doc.select("ul.tab_list li a");
			String mainUrl = "";
			String seriesUrl = "";
			for ( Element tabE : tabsE ) {
				String tabText = tabE.text();
				System.out.println("tabText:" + tabText);
				if (tabText.indexOf("시리즈") != -1 ) {
					seriesUrl = tabE.attr("abs:href");
				}else if ( tabText.indexOf("전체") != -1) {
					mainUrl = tabE.attr("abs:href");
				}
			}
			
			// Every related item mentioning "드라마" is processed here whatever tabs exist. An item
			// without a link throws, which ends the whole method with the entries gathered so far.
			Elements othersE = doc.select("div.collection_list ul li");
			for ( Element otherE : othersE) {
				String text = otherE.text();
				if ( text.indexOf("드라마") == -1) continue;
				Element linkE = otherE.select("a").first();
				
				String url = linkE.attr("abs:href");
				System.out.println("others url : " + url);
				_processByTVSearch(list, url);
			}
			
			// Without a series tab, the related items are revisited only when there is no "전체" tab
			// either. Entries added above carry their page URL as refUrl, so only URLs whose first
			// pass added nothing are tried again.
			if ( Utils.isEmpty(seriesUrl)) {
				if ( Utils.isEmpty(mainUrl) ) {
					Elements anotherInfosE = doc.select("div.collection_list ul li");
					for ( Element liE : anotherInfosE ) {
						String text = liE.text();
						if ( text.indexOf("드라마") == -1) continue;
						
						Element linkE = liE.select("a").first();
						String url = linkE.attr("abs:href");
						if ( Utils.isNotEmpty(url) && list.stream().noneMatch(m -> url.equals(m.getRefUrl())) ) {
							logger.debug("url:" + url + " / " + text);
							
							_processByTVSearch(list, url);
						}
					}
				}else {
					System.out.println("mainUrl:" + mainUrl);
					_processByTVSearch(list, mainUrl);
				}
				
				return list;
			}
			
			// The series page comes in two layouts: info boxes are tried first, then the tab info
			// list.
			doc = Jsoup.connect(seriesUrl).userAgent(NetworkUtil.USER_AGENT).get();
			Elements seriesE = doc.select("div.list_info div.info_box");
			if ( seriesE != null && seriesE.size() > 0 ) {
				for ( Element programE : seriesE ) {
					Element linkE = programE.select("a").first();
					String url = linkE.attr("abs:href");
					System.out.println("series url : " + url);
					_processByTVSearch(list, url);
				}
				
				return list;
			}else {
				seriesE = doc.select("div.cm_tab_info_box ul li");
				for ( Element programE : seriesE ) {
					Element linkE = programE.select("a").first();
					String url = linkE.attr("abs:href");
					System.out.println("series url : " + url);
					_processByTVSearch(list, url);
				}
				
				return list;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return list;
	}
	
	
	/**
	 * Treats the search results page itself as the detail page and returns the first entity built,
	 * or null when none was added.
	 */
	public IMovieEntity processByTVSearch(){
		String searchUrl = String.format(TV_SEARCH_URL, keyword);
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		
		_processByTVSearch(list, searchUrl);
		if ( list.isEmpty() == false) {
			return list.get(0);
		}
		
		return null;
	}
	
	/**
	 * Appends one entity to list on success. It returns silently, adding nothing, when myFile is
	 * not a movie file, when div#main_pack is absent, or when any step throws.
	 */
	private void _processByTVSearch(List<MovieEntity> list, String searchUrl) {
		System.out.println("_processByTVSearch url : " + searchUrl);
		
		if ( FileUtil.isMovieFile(myFile.getFileFullName()) == false ) {
			return;
		}
		
		try{	
			// This sets a JVM-wide system property, so every URLConnection user in the process
			// sees it, not just this request.
			System.setProperty("http.agent", "Chrome");
			
			String hostName = searchUrl;
			hostName = hostName.replace("http://", "").replace("https://", "");
			hostName = hostName.split("/")[0];
			
			Document doc = Jsoup.connect(searchUrl).referrer(hostName).userAgent(NetworkUtil.USER_AGENT).get();
			
			Element itemE = doc.select("div#main_pack").first();
			
			if ( itemE == null )  return;
			
			MovieEntity entity = new MovieEntity();
			entity.setMediaType(MediaType.TV.name());
			entity.setMediaGroup(MediaGroupType.TV.name());
			// getAllMovieList matches on this refUrl to avoid reprocessing a page.
			entity.setRefUrl(searchUrl);
			
			Element titleE = itemE.select("div.title_area h2.title strong").first();
			if ( titleE != null ) {
				String title = titleE.text();
				// Colons become hyphens, e.g. "A: B" becomes "A- B".
				title = title.replace(":", "-");
				entity.setTitle(title);
			}
			
			Element groupE = itemE.select("div.sub_title span.txt").first();
			
			// groupE is used without a null check, so a page lacking it throws and adds nothing.
			String group = groupE.text().trim();
			// Only the text before the first "|" is kept as the group, e.g. "X | Y" becomes "X".
			if ( group.indexOf("|") != -1) {
				group = group.split("\\|")[0].trim();
			}
			// When none of these words appears, the media group stays TV as set above.
			if ( group.indexOf("드라마") != -1) {
				entity.setMediaGroup(MediaGroupType.Drama.name());
			}else if ( group.indexOf("예능") != -1) {
				entity.setMediaGroup(MediaGroupType.Entertainment.name());
			}else if ( group.indexOf("다큐") != -1) {
				entity.setMediaGroup(MediaGroupType.Documentary.name());
			}
			
			// Only a group exactly equal to "드라마" is treated as Korean drama and stored as "한국드라마"
			// with region KR. Otherwise the region is the first country word found, kept as that
			// word rather than a NationType value.
			if ( "드라마".equals(group)) {
				group = "한국드라마";
				entity.setRegion(NationType.KR.toString());
			}else {				
				Pattern pattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아|인도)");
				Matcher matcher = pattern.matcher(group);
				if ( matcher.find() ) {
					entity.setRegion(matcher.group());
				}
			}
			
			entity.setCategory(AMJsonHelper.toJson(group)); // 그룹
			
			Element thumb = itemE.select("div.detail_info img").first();
			String imgSrc = ( thumb != null ) ? thumb.attr("abs:src") : "";
			if ( Utils.isNotEmpty(imgSrc) ) {
				entity.setCover(ImageUtil.getImage(imgSrc));
				entity.setCoverUrl(imgSrc);
				
			}
			
			Element dl = itemE.select("div.detail_info dl.info div.info_group").first();
			Elements dts = ( dl != null ) ? dl.select("dt") : new Elements();
			Elements dds = ( dl != null ) ? dl.select("dd") : new Elements();
			
			// dt and dd rows are paired by index. If there are fewer dd than dt, dds.get throws
			// and no entity is added.
			for ( int i=0; i<dts.size(); i++) {
				Element dt = dts.get(i);
				Element dd = dds.get(i);
				
				String attr = dt.text();
				
				if ( attr.indexOf("편성") != -1) {
					// 예) 2004.05.01
					
					Pattern pattern = Pattern.compile("[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}(\\.)?");
					Matcher matcher = pattern.matcher(dd.text());
					
					if ( matcher.find() ) {
						String maker = dd.text().substring(0, matcher.start());
						maker = maker.trim();
						String releasedDate = matcher.group();
						releasedDate = releasedDate.replace(".", "-");
						releasedDate = releasedDate.replaceAll("[-]$", "");
						
						entity.setReleasedDate(releasedDate);
						entity.setMaker(maker);
					}
				}
				
				// A description found here is replaced by the expandable text block below when
				// that block exists.
				if ( attr.indexOf("소개") != -1) {
					entity.setDesc(dd.text());
				}
			}
			
			if ( Utils.isEmpty(entity.getRegion()) && entity.getMaker() != null ) {
				Pattern pattern = Pattern.compile("(?i)(SBS|OBS|EBS|KBS|MBC|JTBC|tvN)");
				// Runs only when no region was found from the group and a maker was found.
				Matcher matcher = pattern.matcher(entity.getMaker());
				// Broadcaster names are matched case-insensitively and give region KR; failing
				// that, BBC gives GB.
				if ( matcher.find() ) {
					entity.setRegion(NationType.KR.toString());
				}else {
					pattern = Pattern.compile("(?i)(BBC)");
					matcher = pattern.matcher(entity.getMaker());
					if ( matcher.find() ) {
						entity.setRegion(NationType.GB.toString());
					}
				}
			}
			
			// String concatenation turns a null maker into "null". Maker "KBS2" and title "X" give
			// "KBS2-X".
			entity.setPartNo(entity.getMaker() + "-" + entity.getTitle());
			// desc
			Element descE = itemE.select("div.detail_info div.text_expand").first();
			
			if (descE != null) {
				String desc = descE.text();
				
				desc = desc.replace("펼쳐보기", "");
				
				entity.setDesc(desc);
			}
			
			// 등장인물 --> tab_list
			Elements tabsE = doc.select("ul.tab_list li a");	
			
			String actorListUrl = "";
			
			for ( Element tabE : tabsE ) { 
				String tabText = tabE.text();
				if ( tabText.indexOf("등장인물") != -1 ||  tabText.indexOf("출연진") != -1) {
					actorListUrl = tabE.attr("abs:href");
				} 
			}
			
			if ( Utils.isNotEmpty(actorListUrl) ) {
				Document actorListDoc = Jsoup.connect(actorListUrl).referrer(hostName).userAgent(NetworkUtil.USER_AGENT).get();
				Elements actorsE = actorListDoc.select("div.cm_tab_info_box div.list_image_info ul li");
				LinkedList<ActorEntity> actorList = new LinkedList<ActorEntity>();
				for ( Element actorE : actorsE ) {
					
					Element imgE = actorE.select("img").first();
					String actImgSrc = "";
					if ( imgE != null ) {
						// The plain src is kept, not the absolute one, and is passed to
						// getActorInfo as a fallback image.
						actImgSrc = imgE.attr("src");
						
						// 기본 이미지(사진 없음)는 사용하지 않는다
						if ( actImgSrc.indexOf("noimg") != -1 || actImgSrc.indexOf("dft_img") != -1  ) {
							actImgSrc = "";
						}
					}
					actImgSrc = actImgSrc.trim();
					
					// 마지막 링크를 배우 링크로 사용
					Element actorLinkE = actorE.select("a").last();
					
					if ( actorLinkE != null ) {				
						
						String actorLink = actorLinkE.attr("abs:href");					
						
						if ( Utils.isNotEmpty(actorLink) ) {
							
							String entName = actorLinkE.text().trim();
							// Actors already in AMDB by name are used as stored. Others are
							// scraped from their profile link, and a null result is skipped.
							ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
							
							if ( dbActor == null ) {								
								ActorEntity actorEntity = getActorInfo(actorLink, entity.getRegion(), actImgSrc);
								
								if ( actorEntity != null ) {
									actorList.add(actorEntity);
								}
							}else {
								actorList.add(dbActor);
							}
						}
					}
				}
				
				// This second pass writes every actor back. The stored refUrl is saved before
				// BeansHelper.updateActorInfo and restored if non-empty. An actor not yet stored
				// gets its name as id and is inserted, so a name listed twice is inserted once and
				// then updated.
				LinkedList<String> actorListStr = new LinkedList<String>();
				for ( ActorEntity actor : actorList ) {
					actorListStr.add(actor.getEntName());
					
					ActorEntity dbActor = AMDB.getActorDB().getActorByName(actor.getEntName(), IDBConnection.DBType.AMDB);
					if ( dbActor != null ) {
						String refUrl = dbActor.getRefUrl();
						BeansHelper.updateActorInfo(actor, dbActor);
						
						if ( Utils.isNotEmpty(refUrl) ) {
							dbActor.setRefUrl(refUrl);
						}
						AMDB.getEntDB().updateEntity(dbActor);
					}else {
						actor.setEntId(actor.getEntName()); // 아이디가 없음
						AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
					}
				}

				// The programme's entName holds the cast names as a JSON array, in page order.
				entity.setEntName(AMJsonHelper.toJson(actorListStr));
			}
			
			list.add(entity);
		}catch(Exception e){
			e.printStackTrace();
			logger.error("_processByTVSearch:" + searchUrl);
		}
	}
	
	
	/**
	 * Builds an actor from a profile page. Returns null when the page cannot be read or the name
	 * link is missing or empty; later failures return the partly filled actor.
	 */
	private ActorEntity getActorInfo(String url, String nation, String imgSrc) {
		ActorEntity actor = new ActorEntity();
		actor.setEntType(MediaType.TV.name());
		actor.setEntGubun(EntGubunType.Unknown.name());
		try{
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Element actorE = doc.select("div.profile_wrap dd.name a").first();
				
			if ( actorE == null ) {
				logger.debug("getActorEntity Error:" + url);
				return null;
			}
			
			String name = actorE.text().trim();
			if ( Utils.isEmpty(name)) return null;
			
			String refLink = actorE.attr("abs:href");
			
			actor.setEntId(name);
			actor.setEntName(name);
			actor.setRefUrl(refLink);
			
			Element profileE = doc.select("dl.detail_profile").first(); 	
			// Birth dates like "1980년 3월 5일" become "1980-3-5-" and then "1980-3-5", without zero
			// padding.
			Pattern pattern = Pattern.compile("[0-9]{4}(년\\s)[0-9]{1,2}(월\\s)[0-9]{1,2}(일)");
			// A missing profile block throws here. By then the name is set, so the catch returns
			// the actor without date, nation or image.
			Matcher matcher = pattern.matcher(profileE.text());
			if ( matcher.find() ) {
				String birthDate = matcher.group();
				
				birthDate = birthDate.replaceAll("(년)(\\s)?|(월)(\\s)?|(일)(\\s)?", "-");
				birthDate = birthDate.replaceAll("(-)$", "");
				actor.setBirthDate(birthDate);
			}
			
			// All dd texts are joined with spaces. Nation is the first country word found,
			// otherwise the programme's region passed in as nation.
			Elements bornE = profileE.select("dd");
			String bornText = "";
			for ( Element ele : bornE ) {
				bornText += " " + ele.text();
			}
			
			bornText = bornText.trim();
			
			pattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아)");
			matcher = pattern.matcher(bornText);
			if (matcher.find()) {
				actor.setEntNation(matcher.group());
			}else {
				actor.setEntNation(nation);
			}
			
			
			
			Element sectE = doc.select("div.cont_noline").first();	
			Element thumbsE = sectE.select("img").first();	
			
			// The profile page's own image is preferred. The cast-list image is used only when the
			// section has no img, and a missing section throws to the catch.
			if (thumbsE != null ) {
				String actorThumbUrl = thumbsE.attr("abs:src");
			
				if ( Utils.isNotEmpty(actorThumbUrl)) {
					actor.setEntImage(ImageUtil.getImage(actorThumbUrl));
					actor.setEntImageUrl(actorThumbUrl);
				}
				
				return actor;
			}else if(Utils.isNotEmpty(imgSrc)){
				actor.setEntImage(ImageUtil.getImage(imgSrc));
				actor.setEntImageUrl(imgSrc);
			}
		}catch(Exception e){
			logger.debug("getActorEntity Error:" + url);
			e.printStackTrace();
			if ( actor.getEntName() == null ) return null;
		}
		
		return actor;
	}
	
}
