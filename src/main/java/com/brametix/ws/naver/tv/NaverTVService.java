/*
 * Finds a TV programme on a web search results page and scrapes it into MovieEntity objects,
 * optionally with full cast profiles. search loads the results page and may follow a "more" link.
 * It reads the category span to reject movies and records the "전체" tab link. Depending on
 * useForSync, it returns either one detailed entity or the series list. getTvEntity(Document)
 * fills the title, category, region, cover, date, maker and description, then follows the cast tab
 * through fillMovieActorInfo. When includeEntInfo is set, each actor's profile page is loaded
 * through fillProfileActorInfo. Errors are printed, and callers get an empty list, null or a
 * partly filled entity.
 */
package com.brametix.ws.naver.tv;

import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.PartNoCleaner;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 제목에서 파트 정보를 제거한 뒤 네이버에서 검색하고,
 * 검색 결과 페이지에서 TV 프로그램(드라마, 예능 등)의 정보를 Entity로 반환합니다.
 * 영화로 검색된 경우는 다루지 않습니다.
 */
public class NaverTVService {
	
	private static final Logger logger = LoggerFactory.getLogger(NaverTVService.class);
	public static String TV_SEARCH_URL = "https://search.naver.com/search.naver?ie=utf8&query=%s";
	public static String BIG_PHOTO_URL = "http://movie.naver.com/movie/bi/mi/photoViewPopup.naver?movieCode=%s";

	/**
	 * 네이버에서 드라마, 예능 등 TV 프로그램을 검색합니다.
	 * @param keyword 검색어
	 * @param useForSync true이면 출연자 정보를 포함한 상세 정보 하나만 반환합니다.
	 * @return 검색 결과 목록
	 */
	public static List<MovieEntity> search(String keyword,boolean useForSync){
		// Only the cleaned keyword is encoded and searched, and the raw keyword is not used again.
		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		String searchUrl = String.format(TV_SEARCH_URL,URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		try {
			Document doc = Jsoup.connect(searchUrl)
					.userAgent(NetworkUtil.USER_AGENT).get();

			// more 정보가 있는경우에만 연다.
			Element moreE = doc.select("div._kgs_broadcast div.cm_content_wrap div.answer_more a").first();
			// When a non-empty "more" link exists, its page replaces doc, so every later selector
			// runs on the expanded page.
			if (moreE != null) {
				String moreUrl = moreE.attr("abs:href");
				if (Utils.isNotEmpty(moreUrl)) {
					System.out.println("moreUrl:" + moreUrl);
					doc = Jsoup.connect(moreUrl).userAgent(NetworkUtil.USER_AGENT).get();
					logger.debug("상세한 정보를 찾을 수 없어서, more영역을 선택하여 다시 로딩함");
				}
			}

			// Check TV
			Element gubunE = doc.select("div.cm_top_wrap div.title_area div.sub_title span.txt").first();
			// Without the category span nothing can be classified, so an empty list is returned.
			if (gubunE == null) {
				logger.warn("> 미디어 구분 정보를 찾을수 없습니다.(영화, 예능, 드라마 등) : " + searchUrl);				
				return list;
			}
			String gubun = gubunE.text();
			// Only the exact category text "영화" is rejected. Any other category continues.
			if ("영화".equals(gubun)) {
				logger.warn("영화로 검색이 되어서 스킵합니다.(영화는 네이버에서 싱크하실수 없습니다.):" + searchUrl);				
				return list;
			}

			// TAB정보 만들기(전체)
			Element currentUrlE = doc.select("ul.tab_list li span:contains(전체)").first();
			if (currentUrlE == null) {
				logger.debug("전체 Tab이 존재하지 않습니다.");
				return list;
			}
			// The decoded href of the "전체" tab becomes the refUrl of the single entity. Series
			// entities keep their own links instead.
			String refUrl = currentUrlE.parent().attr("abs:href");
			refUrl = URLDecoder.decode(refUrl, "UTF-8");

			// The sync path skips the series lookup and asks getTvEntity for actor profiles and
			// images.
			if(useForSync) {
				MovieEntity entity =  getTvEntity(doc,true);
				if (entity != null) {
					entity.setRefUrl(refUrl);				
					list.add(entity);
				}
			}else {
				// 시리즈정보
				List<MovieEntity> seriesList = getSeriesLinkList(doc);
				// A series tab with zero or one entry is treated as no series, and the current
				// page is scraped as a single entity.
				if (seriesList.size() > 1) {
					for (MovieEntity seriesEntity : seriesList) {
						list.add(seriesEntity);
					}
					return list;
				}
				MovieEntity entity =  getTvEntity(doc,false);
				if (entity != null) {
					entity.setRefUrl(refUrl);				
					list.add(entity);
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Loads the series tab page and builds lightweight entities from each item: title, link,
	 * downloaded thumbnail, date and cast names. A missing tab gives an empty list. An error
	 * part-way through returns the items built so far.
	 */
	private  static List<MovieEntity> getSeriesLinkList(Document doc){
		List<MovieEntity> seriesList = new ArrayList<MovieEntity>();
		
		try {
			Element  seriesSpanE= doc.select("ul.tab_list li span:contains(시리즈)").first();
			if (seriesSpanE == null) {
				logger.debug("시리즈 정보가 존재하지 않습니다.");
				return seriesList;
			}
			String seriesHref = seriesSpanE.parent().attr("abs:href");
			seriesHref = URLDecoder.decode(seriesHref, "UTF-8");
			Document sSearchDoc = Jsoup.connect(seriesHref).userAgent(NetworkUtil.USER_AGENT).get();
			Elements seriesE = sSearchDoc.select("div.cm_content_wrap div.list_info div.info_box");
			
			if(seriesE.size()==0) {
				// A fallback selector covers series pages laid out as a plain list.
				seriesE = sSearchDoc.select("div.cm_content_wrap ul li");
			}
			
			for(Element itemE : seriesE) {
				MovieEntity entity = new MovieEntity();

				Element titleE = itemE.select("strong.title").first();
				if(titleE==null) {
					titleE = itemE.selectFirst("div.title_box strong.name");
				}
				String title = (titleE!=null?titleE.text():"");
				entity.setTitle(title);

				Element linkE = itemE.select("a").first();
				String refUrl = (linkE!=null?linkE.attr("abs:href"):"");
				entity.setRefUrl(refUrl);
				
				Element thumbE = itemE.select("img").first();
				if(thumbE!=null) {
					String thumbUrl = thumbE.attr("abs:src");
					byte[] imgData = ImageUtil.getImage(thumbUrl);
					entity.setCover(imgData);
					entity.setCoverUrl(thumbUrl);
				}

				
				// The first date in the item text wins, so "2016.04.24 ~ 2016.06.26" gives
				// "2016-04-24". A lone year such as "2016" is kept as "2016".
				Pattern datePattern = Pattern.compile( "[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}");
				Matcher dateMatcher = datePattern.matcher(itemE.text());
				if(dateMatcher.find()) {
					String relDate = dateMatcher.group().replace(".", "-");					
					entity.setReleasedDate(relDate);
				}

				// The links are those in the dd elements that follow a dt containing "출연". entName
				// is set only if at least one is found.
				Elements actorListE = itemE.select("dl.rel_info dt:contains(출연)~dd a");
				List<String> entNameList = new ArrayList<String>();
				for(Element actorE: actorListE) {
					String entName = (actorE!=null?actorE.text():"");
					entNameList.add(entName);
				}
				if(entNameList.size()>0) entity.setEntName(AMJsonHelper.toJson(entNameList));
								
				seriesList.add(entity);
			}
			return seriesList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seriesList;
	}

	public static IMovieEntity getTvEntityByKeyword(String keyword) {
		List<MovieEntity> list = search(keyword,true);
		// search with useForSync yields at most one entity, so this is that entity or null.
		if(list.isEmpty())return null;
		else return list.get(0);
	}

	public static IMovieEntity getTvEntityByUrl(String refUrl) {
		return getTvEntity(refUrl, true);
	}

	/**
	 * The URL is decoded before fetching, and the decoded form is stored as refUrl. An IOException
	 * yields null.
	 */
	private static IMovieEntity getTvEntity(String url, boolean includeEntInfo) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			IMovieEntity entity = getTvEntity(doc, includeEntInfo);
			if (entity != null)
				entity.setRefUrl(url);
			return entity;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

	}
	

	/**
	 * Returns null only when #main_pack or the category span is missing. An exception after that
	 * returns the entity with whatever fields were filled before it.
	 */
	private static MovieEntity getTvEntity(Document doc, boolean includeEntInfo) {
		MovieEntity entity = new MovieEntity();
		entity.setMediaType(MediaType.TV.name());
		entity.setMediaGroup(MediaGroupType.TV.name()); // 기본적으로 TV로 넣어줌
		try {

			Element itemE = doc.select("div#main_pack").first();
			if(itemE==null) return null;
			
			Element titleE = itemE.select("div.title_area h2.title strong").first();			
			if (titleE != null) {
				String title=titleE.text();
				// Colons become hyphens, e.g. "A: B" becomes "A- B".
				title=title.replace(":", "-");
				entity.setTitle(title);
			}
			
			
			Element groupE = itemE.select("div.cm_top_wrap div.title_area div.sub_title span.txt").first();
			if (groupE == null) {
				logger.warn(">> 미디어 구분 정보를 찾을수 없습니다.(영화, 예능, 드라마 등)");				
				return null;
			}
			String group = groupE.text().trim();// 드라마 OO종영|수상 
			if(group.indexOf("|")!=-1) {				
				// Text after the first "|" is dropped, e.g. "미국드라마|수상" becomes "미국드라마".
				group = group.split("\\|")[0].trim();				
			}
			
			// partNo is built before the category is rewritten below, so a plain "드라마" gives "드라마
			// " plus the title.
			String partNo= group+" "+entity.getTitle();
			entity.setPartNo(partNo);
			
			// The first matching keyword decides the group. With no match, the TV default set
			// earlier remains.
			if(group.indexOf("드라마")!=-1) {				
				entity.setMediaGroup(MediaGroupType.Drama.name());
			}else if(group.indexOf("예능")!=-1) {
				entity.setMediaGroup(MediaGroupType.Entertainment.name());
			}else if(group.indexOf("다큐")!=-1) {
				entity.setMediaGroup(MediaGroupType.Documentary.name());
			}
			
			//지역 정보 찾기			
			if("드라마".equals(group)) {
				// A bare "드라마" category is taken as Korean: the region becomes the KR code and the
				// category text "한국드라마".
				group="한국드라마";
				entity.setRegion(NationType.KR.toString());
				
			}else {
				// The first country word found becomes the region as Korean text, e.g. "미국드라마"
				// gives "미국". This differs from the NationType codes used elsewhere.
				Pattern regionPattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아|인도)");
				Matcher regionMatcher = regionPattern.matcher(group);
				if(regionMatcher.find()) {
					entity.setRegion(regionMatcher.group());
				}
			}
			// The single category string is stored in JSON form.
			entity.setCategory(AMJsonHelper.toJson(group)); // JSON 으로 넣어줌
			
			Element thumb = itemE.select("div.detail_info img").first();
			if (thumb != null) {
				String imgSrc = thumb.attr("abs:src");
				if (Utils.isNotEmpty(imgSrc)) {
					byte[] imgData = ImageUtil.getImage(imgSrc);
					entity.setCover(imgData);
					entity.setCoverUrl(imgSrc);
				}
			}

			Element infoE = itemE.select("div.detail_info dl.info").first();
			// The first span holding a dotted date or starting with four digits is used. The date
			// and the maker are both read around this span.
			Element relSpanE = (infoE!=null?infoE.select( "span:matches([0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}(.)*)").first():null);
			if(relSpanE!=null) {				
				Pattern datePattern = Pattern.compile( "[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}");
				Matcher dateMatcher = datePattern.matcher(relSpanE.text());
				if(dateMatcher.find()) {
					String relDate = dateMatcher.group().replace(".", "-");
					entity.setReleasedDate(relDate);
				}
				
				
				// The maker is the first link under the date span's parent, or "" when there is
				// none. It therefore stays null only when no date span exists.
				Element makerE = relSpanE.parent().select("a").first();				
				String maker = (makerE!=null?makerE.text():"");
				entity.setMaker(maker.trim());
			}
			
			Element descE = itemE.select("div.cm_info_box span.desc").first();
			String desc = (descE!=null?descE.text().trim():"");
			entity.setDesc(desc);
			
			//방송국 정보로 지역정보를 구하자.
			if(Utils.isEmpty(entity.getRegion()) && entity.getMaker()!=null) {
				Pattern broadcasterPattern = Pattern.compile("(?i)(SBS|OBS|EBS|KBS|MBC|JTBC|tvN)");
				Matcher broadcasterMatcher = broadcasterPattern.matcher(entity.getMaker());
				if(broadcasterMatcher.find()) {
					entity.setRegion(NationType.KR.toString());
				}else {
					broadcasterPattern = Pattern.compile("(?i)(BBC)");
					broadcasterMatcher = broadcasterPattern.matcher(entity.getMaker());
					if(broadcasterMatcher.find()) {
						entity.setRegion(NationType.GB.toString());
					}
				}
			}
			
			// The first cast-like tab label ("출연진", "등장인물" or "감독/출연") selects the page from which
			// actors are collected.
			Element actorTabE = itemE.select("div.sub_tap_area ul.tab_list span:matches(출연진|등장인물|감독/출연)").first();
			if (actorTabE != null) {
				Element actHrefE = actorTabE.parent().select("a").first();
				String actorTabUrl = (actHrefE!=null? actHrefE.attr("abs:href"):"");
				actorTabUrl = URLDecoder.decode(actorTabUrl, "UTF-8");
				List<ActorEntity> actList = fillMovieActorInfo(actorTabUrl, entity);
				List<String> entNameList = new ArrayList<String>();
				for (ActorEntity actor : actList) {
					entity.addActor(actor);
					entNameList.add(actor.getEntName());
				}
				// entName records the cast-page names before profiles are loaded. Later name
				// changes from profiles are not reflected in this JSON.
				entity.setEntName(AMJsonHelper.toJson(entNameList));
				if (includeEntInfo) {
					// Each actor costs one profile request plus an image download. An actor with
					// no nation inherits the programme's region.
					for (ActorEntity actor : entity.getActorList()) {
						fillProfileActorInfo(actor);
						if(Utils.isEmpty(actor.getEntNation())) {
							actor.setEntNation(entity.getRegion());
						}
						// The image is fetched from entImageUrl, which the profile step may have
						// replaced. A failure for one actor is printed and the loop moves on.
						if (!Utils.isEmpty(actor.getEntImageUrl())) {
							try {
								byte[] imgData = ImageUtil.getImage(actor.getEntImageUrl());
								actor.setEntImage(imgData);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return entity;

	}

	/**
	 * 출연진 탭 페이지에서 배우 목록을 구합니다.
	 */
	private static List<ActorEntity> fillMovieActorInfo(String actorTabUrl,IMovieEntity movie) {
		List<ActorEntity> list = new ArrayList<ActorEntity>();

		try {
			// Each cast item becomes an ActorEntity of TV type with an Unknown gubun. An
			// IOException returns the actors collected so far.
			Document doc = Jsoup.connect(actorTabUrl).userAgent(NetworkUtil.USER_AGENT).get();
			Elements actorsE = doc.select("div.cm_content_wrap ul li div.item");
			for (Element actorE : actorsE) {
				ActorEntity entity = new ActorEntity();
				entity.setEntType(MediaType.TV.name());
				entity.setEntGubun(EntGubunType.Unknown.name());
				
				// The last link in an item is taken as the actor link, and items without any link
				// are skipped.
				Element actorLinkE = actorE.select("a").last();
				if(actorLinkE==null) continue;
				String entName = actorLinkE.text().trim();
				entity.setEntName(entName);
				// Id, name and Korean name all start as the displayed text. fillProfileActorInfo
				// may later overwrite the id and name.
				entity.setEntId(entName);
				entity.setEntNameKor(entName);
				
				String actorLink = actorLinkE.attr("abs:href");
				actorLink = URLDecoder.decode(actorLink, "UTF-8");
				entity.setRefUrl(actorLink);
				
				Element imgE = actorE.select("img").first();
				// The raw src attribute is read here, not the absolute "abs:src" used for other
				// images.
				String actImgSrc = (imgE!=null? imgE.attr("src"):"");
				// 기본(빈) 이미지는 사용하지 않음
				if(actImgSrc.indexOf("noimg") !=-1 || actImgSrc.indexOf("dft_img") !=-1) actImgSrc = "";				
				entity.setEntImageUrl(actImgSrc);
				
				list.add(entity);
			}
			return list;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * 풀 프로필 페이지의 정보를 배우에 채워넣기
	 */
	private static void fillProfileActorInfo(ActorEntity actor) {
		String url = actor.getRefUrl();
		// An actor without a profile URL is left as it was built from the cast page.
		if (Utils.isEmpty(url))
			return;
		try {
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Element actorE = doc.select("section.sc_new div.cm_top_wrap div.title_area span.area_text_title").first();
			if (actorE == null) {
				logger.warn("프로필 URL에서 배우 정보를 찾을수 없습니다. : " + url);
				return;
			}
			String name = actorE.text().trim();
			if (Utils.isEmpty(name))
				return;
			// The profile page's title name replaces the cast-page id and name.
			actor.setEntId(name);
			actor.setEntName(name);
			actor.setRefUrl(url);
			
			Element profileE = doc.select("div.cm_info_box div.detail_info").first();
			
			//생년월일 구하기
			Pattern birthPattern = Pattern.compile("([0-9]{4})..([0-9]{1,2})..([0-9]{1,2})");
			// The pattern is year, any two characters, month, any two characters, day, so "1980년
			// 3월 5일" becomes "1980-03-05".
			Matcher birthMatcher = birthPattern.matcher(profileE.text());
			if(birthMatcher.find()) {
				String year = birthMatcher.group(1);
				int month = Integer.parseInt(birthMatcher.group(2));
				int day = Integer.parseInt(birthMatcher.group(3));
				String birthDate = year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day);
				actor.setBirthDate(birthDate);
			}
			
			Element bornE = profileE.select("div.info_group span.btpc").first();
			String bornText = (bornE!=null? bornE.text():"");
			bornText = bornText.trim();
			// The nation is set only when one of these country words appears in the birthplace
			// text.
			birthPattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아)");
			birthMatcher = birthPattern.matcher(bornText);
			if(birthMatcher.find()) {
				actor.setEntNation(birthMatcher.group());
			}
			
			// Three digits followed by "cm" are kept as digits, e.g. "182cm" gives "182".
			Pattern heightPattern = Pattern.compile("([0-9]{3})(cm)");
			Matcher heightMatcher = heightPattern.matcher(profileE.text());
			if(heightMatcher.find()) {
				String height = heightMatcher.group(1);
				actor.setHeight(height);
			}
			
			// ActorImg
					Element thumbE = profileE.select("div.thumb").first();
					// A fallback selector covers profiles whose photo sits in a link instead of a
					// div.
					if(thumbE==null) thumbE= profileE.select("a.thumb").first();
					if(thumbE!=null) {
						Element imgE = thumbE.select("img").first();
						if(imgE!=null) {
							String actorThumbUrl = imgE.attr("abs:src");
							if(Utils.isNotEmpty(actorThumbUrl)) {
								// The profile photo replaces the cast-page image URL, and
								// getTvEntity downloads from this new URL again.
								actor.setEntImage(ImageUtil.getImage(actorThumbUrl));
								actor.setEntImageUrl(actorThumbUrl);
							}
						}
					}				 
		} catch (Exception e) {
			// On failure the actor keeps every field set before the error.
			logger.debug("getActorEntity Error:" + url);
			e.printStackTrace();
		}

	}
	public static void main(String[] args) {
		// Runs a non-sync search, which may return series entries, and prints how many results
		// came back.
		List<MovieEntity> list = NaverTVService.search("왕좌의 게임",false);
		System.out.println(list.size());
	}
}
