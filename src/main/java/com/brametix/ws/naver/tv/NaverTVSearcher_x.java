/*
 * Scrapes TV program details from Naver search result pages into MovieEntity objects and stores
 * their cast members through AMDB. getAllList and processByTVSearch build or discover result-page
 * URLs and hand each one to _processByTVSearch, which appends at most one entity per page to a
 * caller-supplied list. That method calls getActorInfo for each cast member not yet found in the
 * database by name. The list is the only state passed between these calls. getAllList,
 * _processByTVSearch and getActorInfo catch their own exceptions, so callers get partial results
 * rather than errors.
 */
package com.brametix.ws.naver.tv;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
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

import java.net.URLDecoder;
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

@Deprecated
public class NaverTVSearcher_x {
	private static final Logger logger = LoggerFactory.getLogger(NaverTVSearcher_x.class);
	public static String TV_SEARCH_URL = "https://search.naver.com/search.naver?ie=utf8&query=%s";
	
	public static String BIG_PHOTO_URL = "http://movie.naver.com/movie/bi/mi/photoViewPopup.naver?movieCode=#param";
	
	/**
	 * Runs a single lookup from the command line and prints the resulting entity and the number of
	 * its actors.
	 */
	public static void main(String[] args) {
		try {
			IMovieEntity entity = processByTVSearch("뭉쳐야 찬다2");
			System.out.println(entity);
			System.out.println(entity.getActorList().size());
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Collects one entity per program page reachable from a keyword search; the returned list is
	 * never null and keeps whatever was added before an exception.
	 */
	public static List<MovieEntity> getAllList(String keyword) {
		// The keyword is URL-encoded as UTF-8 so spaces and Korean text survive in the query
		// string.
		String searchUrl = String.format(TV_SEARCH_URL, URLEncoder.encode(keyword, StandardCharsets.UTF_8));
		List<MovieEntity> list = new ArrayList<>();
		
		try {
			System.out.println("searchUrl:" + searchUrl);
			Document doc = Jsoup.connect(searchUrl).userAgent(NetworkUtil.USER_AGENT).get();
			doc.select("div.title_area").first();
			// If the broadcast answer block offers a 'more' link, the rest of the method reads
			// that page instead of the first result page.
			Element moreE = doc.select("div._kgs_broadcast div.cm_content_wrap div.answer_more a").first();
			if(moreE != null) {
				String moreUrl = moreE.attr("abs:href");
				if(Utils.isNotEmpty(moreUrl)) {
					System.out.println("moreUrl:" + moreUrl);
					doc = Jsoup.connect(moreUrl).userAgent(NetworkUtil.USER_AGENT).get();
				}
			}
			
			// A tab whose label contains '시리즈' (series) sets seriesUrl and skips the '전체' (all)
			// check, so one tab never fills both URLs; a later matching tab overwrites an earlier
			// one.
			Elements tabsE = doc.select("ul.tab_list li a");
			String mainUrl = "";
			String seriesUrl = "";
			for(Element tabE : tabsE) {
				String tabText = tabE.text();
				if(tabText.indexOf("시리즈") != -1) {
					seriesUrl = tabE.attr("abs:href");
					continue;
				}
				if(tabText.indexOf("전체") != -1) {
					mainUrl = tabE.attr("abs:href");
				}
			}
			
			// Every related-list entry whose text mentions '드라마' (drama) is scraped right away,
			// before any tab is followed.
			Elements othersE = doc.select("div.collection_list ul li");
			for(Element otherE : othersE) {
				String text = otherE.text();
				if(text.indexOf("드라마") == -1) continue;
				
				Element linkE = otherE.select("a").first();
				String url = linkE.attr("abs:href");
				System.out.println("others url : " + url);
				_processByTVSearch(list, url);
			}
			
			// Without a series tab, the full-list tab is scraped, or, failing that, the drama
			// entries not scraped above, and the method returns early.
			if(Utils.isEmpty(seriesUrl)) {
				if(Utils.isEmpty(mainUrl)) {
					Elements anotherInfosE = doc.select("div.collection_list ul li");
					for(Element liE : anotherInfosE) {
						String text = liE.text();
						if(text.indexOf("드라마") != -1) {
							Element linkE = liE.select("a").first();
							String url = linkE.attr("abs:href");
							// URLs already scraped are skipped by matching against refUrl, which
							// _processByTVSearch sets to the page URL, so one page is not added
							// twice.
							if(Utils.isNotEmpty(url) && list.stream().noneMatch(m -> url.equals(m.getRefUrl()))) {
								logger.debug("url:" + url + " / " + text);
								_processByTVSearch(list, url);
							}
							
						}
					}
				} else {
					System.out.println("mainUrl:" + mainUrl);
					_processByTVSearch(list, mainUrl);
				}
				
				return list;
			}
				
			Document seriesDoc = Jsoup.connect(seriesUrl).userAgent(NetworkUtil.USER_AGENT).get();

			// The series page is read in one of two layouts: info boxes if any are present, which
			// end the method, otherwise tab-info list items.
			Elements seriesE = seriesDoc.select("div.list_info div.info_box");
			if(seriesE != null && seriesE.size() > 0) {
				for(Element programE : seriesE) {
					Element linkE = programE.select("a").first();
					String url = linkE.attr("abs:href");
					System.out.println("series url : " + url);
					_processByTVSearch(list, url);
				}
				return list;
			}
			
			seriesE = seriesDoc.select("div.cm_tab_info_box ul li");
			for(Element programE : seriesE) {
				Element linkE = programE.select("a").first();
				String url = linkE.attr("abs:href");
				System.out.println("series url : " + url);
				_processByTVSearch(list, url);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * Cleans the title with PartNoCleaner, scrapes the single search-result page for it and
	 * returns the first entity, or null when that page produced none.
	 */
	public static IMovieEntity processByTVSearch(String keyword) {
		keyword = PartNoCleaner.cleanTitleForMovie(keyword);
		String searchUrl = String.format(TV_SEARCH_URL, keyword);
		List<MovieEntity> list = new ArrayList<>();
		_processByTVSearch(list, searchUrl);
		
		if(!list.isEmpty()) {
			return list.get(0);
		}
		return null;
	}
	
	/**
	 * Scrapes one result page into a MovieEntity and appends it to list; because list.add is the
	 * last step, nothing is added when the page lacks div#main_pack or the sub-title span, or when
	 * any step throws.
	 */
	public static void _processByTVSearch(List<MovieEntity> list, String searchUrl) {
		
		System.out.println("_processByTVSearch url : " + searchUrl);
		try {
			// This sets a JVM-wide system property, so it affects later Java URL connections
			// across the whole process, not only this one.
			System.setProperty("http.agent", "Chrome");
			String hostName = searchUrl;
			hostName = hostName.replace("http://", "").replace("https://", "");
			hostName = hostName.split("/")[0];
			Document doc = Jsoup.connect(searchUrl).referrer(hostName).userAgent(NetworkUtil.USER_AGENT).get();
			
			Element itemE = doc.select("div#main_pack").first();
			if(itemE == null) return;
			
			MovieEntity entity = new MovieEntity();

			entity.setMediaType(MediaType.TV.name());
			entity.setMediaGroup(MediaGroupType.TV.name());
			entity.setRefUrl(searchUrl);
			
			Element titleE = itemE.select("div.title_area h2.title strong").first();
			if(titleE != null) {
				String title = titleE.text();
				// Colons become hyphens, e.g. 'A: B' is stored as 'A- B'.
				title = title.replace(":", "-");
				entity.setTitle(title);
			}
			
			Element groupE = itemE.select("div.sub_title span.txt").first();
			if(groupE == null) {
				logger.warn("group is null");
				return;
			}
			String group = groupE.text().trim();
			// Only the text before the first pipe is kept, e.g. '드라마 | 16부작' gives '드라마'.
			if(group.indexOf("|") != -1) {
				group = group.split("\\|")[0].trim();
			}
			
			// The media group stays TV unless the genre contains drama, entertainment or
			// documentary wording, checked in that order with the first match winning.
			if(group.indexOf("드라마") != -1) entity.setMediaGroup(MediaGroupType.Drama.name());
			else if(group.indexOf("예능") != -1) entity.setMediaGroup(MediaGroupType.Entertainment.name());
			else if(group.indexOf("다큐") != -1) entity.setMediaGroup(MediaGroupType.Documentary.name());

			// A bare '드라마' is relabelled '한국드라마' and given region KR; otherwise the region is the
			// first matched country word itself, in Korean rather than a NationType value, and
			// stays unset when nothing matches.
			if("드라마".equals(group)) {
				group = "한국드라마";
				entity.setRegion(NationType.KR.toString());
			} else {
				Pattern nationPattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아|인도)");
				Matcher nationMatcher = nationPattern.matcher(group);
				if(nationMatcher.find()) {
					entity.setRegion(nationMatcher.group());
				}
			}
			
			// The category is the genre string after relabelling, serialized by AMJsonHelper.
			entity.setCategory(AMJsonHelper.toJson(group));
			
			Element thumb =  itemE.select("div.detail_info img").first();
			String imgSrc = (thumb != null ? thumb.attr("abs:src") : "");
			if(Utils.isNotEmpty(imgSrc)) {
				entity.setCover(ImageUtil.getImage(imgSrc));
				entity.setCoverUrl(imgSrc);
			}

			Element dl  = itemE.select("div.detail_info dl.info div.info_group").first();
			
			Elements dts = (dl != null ? dl.select("dt") : new Elements());
			Elements dds = (dl != null ? dl.select("dd") : new Elements());

			// The dt and dd rows are paired by index, so the i-th label is taken to describe the
			// i-th value.
			for(int i = 0; i < dts.size(); i++) {
				Element dt = dts.get(i);
				Element dd = dds.get(i);
				String attr = dt.text();
				if(attr.indexOf("편성") != -1) {
					Pattern datePattern = Pattern.compile("[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}(\\.)?");
					Matcher dateMatcher = datePattern.matcher(dd.text());
					if(dateMatcher.find()) {
						String maker = dd.text().substring(0, dateMatcher.start());
						maker = maker.trim();
						
						// For example, 'XYZ 2021.03.05. ~' gives maker 'XYZ' and date
						// '2021-03-05'; a year-only '2019.' becomes '2019-', and the trailing
						// hyphen is then dropped, leaving '2019'.
						String releasedDate = dateMatcher.group();
						releasedDate = releasedDate.replace(".", "-");
						releasedDate = releasedDate.replaceAll("[-]$", "");
						
						entity.setReleasedDate(releasedDate);
						entity.setMaker(maker);
					}
				}
				
				// The intro row sets desc, but the expanded text block read below replaces it when
				// present.
				if(attr.indexOf("소개") != -1) {
					entity.setDesc(dd.text());
				}
			}
			
			// Region falls back to the broadcaster name only when the category gave none and a
			// schedule row gave a maker.
			if(Utils.isEmpty(entity.getRegion()) && entity.getMaker() != null) {
				// Any of the listed Korean broadcaster names in the maker, matched
				// case-insensitively, gives KR; only if none matches is the separate pattern tried
				// for GB.
				Pattern broadcastPattern = Pattern.compile("(?i)(SBS|OBS|EBS|KBS|MBC|JTBC|tvN)");
				Matcher broadcastMatcher = broadcastPattern.matcher(entity.getMaker());
				if(broadcastMatcher.find()) {
					entity.setRegion(NationType.KR.toString());
				} else {
					broadcastPattern = Pattern.compile("(?i)(BBC)");
					broadcastMatcher = broadcastPattern.matcher(entity.getMaker());
					if(broadcastMatcher.find()) {
						entity.setRegion(NationType.GB.toString());
					}
				}
			}
			
			// The part number joins maker and title with a hyphen, e.g. 'XYZ' and 'Show' give
			// 'XYZ-Show'.
			entity.setPartNo(entity.getMaker() + "-" + entity.getTitle());
			
			Element descE = itemE.select("div.detail_info div.text_expand").first();
			if(descE != null) {
				String desc = descE.text();
				// The '펼쳐보기' expand-button label is stripped from the description text.
				desc = desc.replace("펼쳐보기", "");
				entity.setDesc(desc);
			}
			
			//등장인물 or 출연진
			Elements tabsE = doc.select("ul.tab_list li a");
			String actorListUrl = "";
			for(Element tabE : tabsE) {
				String tabText = tabE.text();
				// If several tabs match cast or character wording, the last one wins; with no
				// match the URL stays empty and the whole cast section is skipped.
				if(tabText.indexOf("등장인물") != -1 || tabText.indexOf("출연진") != -1) {
					actorListUrl = tabE.attr("abs:href");
				}
			}
			
			System.out.println(actorListUrl);
			actorListUrl = URLDecoder.decode(actorListUrl, "UTF-8");
			//링크 추출
			if(Utils.isNotEmpty(actorListUrl)) {
				// Content-type checking is turned off so the cast page is parsed even when it is
				// not served as HTML.
				Document actorListDoc = Jsoup.connect(actorListUrl).userAgent(NetworkUtil.USER_AGENT2).ignoreContentType(true).get();
				
				
				Elements actorsE = actorListDoc.select("div.cm_content_wrap ul li div.item");
				LinkedList<ActorEntity> actorList = new LinkedList<>();
				for(Element actorE : actorsE) {
					
					Element imgE = actorE.select("img").first();
					String actImgSrc = "";
					if(imgE != null) {
						actImgSrc = imgE.attr("src");
						// Placeholder images, recognised by 'noimg' or 'dft_img' in the raw src
						// attribute, count as having no image.
						if(actImgSrc.indexOf("noimg") != -1 || actImgSrc.indexOf("dft_img") != -1) {
							actImgSrc = "";
						}
					}
					actImgSrc = actImgSrc.trim();
					
					// The name link is taken to be the last anchor in the item; items without one,
					// or with an empty href, are skipped entirely.
					Element actorLinkE = actorE.select("a").last();
					if(actorLinkE != null) {
						String actorLink = actorLinkE.attr("abs:href");
						if(Utils.isNotEmpty(actorLink)) {
							String entName = actorLinkE.text().trim();
							// Actors already stored under this name are reused and only get the
							// list image if they lack one; new names are fetched from their
							// profile link, with a name-only Unknown entity as the fallback.
							ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);						
							if(dbActor == null) {
								ActorEntity actorEntity = getActorInfo(actorLink, entity.getRegion(), actImgSrc);
								if(actorEntity == null) {
									actorEntity = new ActorEntity();
									actorEntity.setEntName(entName);
									actorEntity.setEntId(entName);
									actorEntity.setEntNameKor(entName);
									actorEntity.setEntType(MediaType.TV.name());
									actorEntity.setEntGubun(EntGubunType.Unknown.name());
								}
								
								if(actorEntity.getEntImage() == null && !Utils.isEmpty(actImgSrc)) {									
									actorEntity.setEntImage(ImageUtil.getImage(actImgSrc));
									actorEntity.setEntImageUrl(actImgSrc);
								}
								actorList.add(actorEntity);
							} else {
								if(dbActor.getEntImage() == null && !Utils.isEmpty(actImgSrc)) {									
									dbActor.setEntImage(ImageUtil.getImage(actImgSrc));
									dbActor.setEntImageUrl(actImgSrc);
								}
								actorList.add(dbActor);
							}
						}
					}
				}
				
				LinkedList<String> actorListStr = new LinkedList<>();
				// A second pass persists every collected actor: a stored row with the same name
				// goes through BeansHelper.updateActorInfo and is then updated, while new names
				// are inserted with the name as id.
				for(ActorEntity actor : actorList) {
					actorListStr.add(actor.getEntName());
					
					ActorEntity dbActor = AMDB.getActorDB().getActorByName(actor.getEntName(), IDBConnection.DBType.AMDB);
					if(dbActor != null) {
						// The stored ref URL is read before updateActorInfo runs and is put back
						// when non-empty, so it outlasts whatever that call writes.
						String refUrl = dbActor.getRefUrl();
						
						BeansHelper.updateActorInfo(actor, dbActor);
						
						if(Utils.isNotEmpty(refUrl)) {
							dbActor.setRefUrl(refUrl);
						}
						
						AMDB.getEntDB().updateEntity(dbActor);
					} else {
						actor.setEntId(actor.getEntName());
						AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
					}
				}
				
				// Only the actor names, as a JSON list, are kept on the entity; the ActorEntity
				// objects themselves go to the database.
				entity.setEntName(AMJsonHelper.toJson(actorListStr));
				
				
			}
			
			list.add(entity);
			
		} catch(Exception e) {
			e.printStackTrace();
			logger.error("_processByTVSearch:" + searchUrl);
		}
	}
	
	/**
	 * Returns null when the profile page cannot be read or has no name link or an empty name; after
	 * a later failure the partly filled actor is still returned.
	 */
	private static ActorEntity getActorInfo(String url, String nation, String imgSrc) {
		
		// Type and gubun are set before the fetch, so a partly filled actor returned after a late
		// failure still carries them.
		ActorEntity actor = new ActorEntity();
		actor.setEntType(MediaType.TV.name());
		actor.setEntGubun(EntGubunType.Unknown.name());
		try {
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Element actorE = doc.select("div.profile_wrap dd.name a").first();
			if(actorE == null) {
				logger.debug("getActorEntity Error:" + url);				
				return null;
			}
			
			String name = actorE.text().trim();
			if(Utils.isEmpty(name)) return null;
			
			String refLink = actorE.attr("abs:href");
			
			actor.setEntId(name);
			actor.setEntName(name);
			actor.setRefUrl(refLink);

			Element profileE = doc.select("dl.detail_profile").first();
			
			Pattern birthDatePattern = Pattern.compile("[0-9]{4}(년\\s)[0-9]{1,2}(월\\s)[0-9]{1,2}(일)");
			Matcher birthDateMatcher = birthDatePattern.matcher(profileE.text());
			if(birthDateMatcher.find()) {
				String birthDate = birthDateMatcher.group();
				// For example, '1985년 3월 7일' becomes '1985-3-7-' after this replace and '1985-3-7'
				// once the trailing hyphen is removed.
				birthDate = birthDate.replaceAll("(년)(\\s)?|(월)(\\s)?|(일)(\\s)?", "-");
				birthDate = birthDate.replaceAll("(-)$", "");
				actor.setBirthDate(birthDate);
			}
			
			// All dd texts are joined with spaces and searched for a country word; without a
			// match, the nation passed in, which is the show's region, is used.
			Elements bornE = profileE.select("dd");
			String bornText = "";
			for(Element ele : bornE) {
				bornText += " " +ele.text();
			}
			bornText = bornText.trim();
			Pattern nationPattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아)");
			Matcher nationMatcher = nationPattern.matcher(bornText);
			if(nationMatcher.find()) {
				actor.setEntNation(nationMatcher.group());
			} else {
				actor.setEntNation(nation);
			}
			
			// The profile section's image is preferred; the cast-list image passed as imgSrc is
			// used only when that section has no img.
			Element sectE = doc.select("div.cont_noline").first();
			
			Element thumbsE = sectE.select("img").first();
			if(thumbsE != null) {
				String actorThumbUrl = thumbsE.attr("abs:src");
				if(Utils.isNotEmpty(actorThumbUrl)) {					
					actor.setEntImage(ImageUtil.getImage(actorThumbUrl));
					actor.setEntImageUrl(actorThumbUrl);
				}
			} else if(Utils.isNotEmpty(imgSrc)) {
				actor.setEntImage(ImageUtil.getImage(imgSrc));
				actor.setEntImageUrl(imgSrc);
			}
			
		} catch(Exception e) {
			logger.debug("getActorEntity Error:" + url);
			e.printStackTrace();
			if(actor.getEntName() == null) return null;
		}
		
		return actor;
	}
}
