/*
 * Scrapes search result HTML pages into TV MovieEntity objects, each with an actor list. search
 * cleans and encodes the keyword, loads the results page and may follow a "more" link. It gives up
 * when the page has no media-type label or the label is 영화, and otherwise reads the 전체 tab URL. In
 * sync mode it builds one entity from the page. Otherwise it returns the series list when that
 * list has more than one entry, and a single entity when it does not. getTvEntity(Document) fills
 * in title, group, region, cover, date, maker and description, then loads the actor tab and, when
 * asked, each actor's profile page. Each step is a separate blocking Jsoup fetch, and most
 * failures are printed while partial results are returned.
 */
package com.brametix.ws.naver.deprecated;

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
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

/*
 * 네이버 TV 검색 
 * 1. search(String keyword, boolean useForSync) : 검색어 리스트 
 * 2. getTvEntityByUrl(String refUrl) : 단일 검색 (url)
 * 3. getTvEntityByKeyword(String keyword) : 검색어 단일
 * 
 */
@Deprecated
public class NaverTVServiceOld_deprecated {
	private static final Logger logger = LoggerFactory.getLogger(NaverTVServiceOld_deprecated.class);
	/**
	 * %s receives the cleaned and URL-encoded keyword from search.
	 */
	public static String TV_SEARCH_URL = "https://search.naver.com/search.naver?ie=utf8&query=%s";

	

	public List<MovieEntity> search(String keyword, boolean useForSync){
		try {
			// Cleaning happens before encoding, so the cleaner sees the raw text rather than
			// percent escapes.
			keyword = PartNoCleaner.cleanTitleForMovie(keyword);
			keyword = URLEncoder.encode(keyword,"UTF-8");
		}catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = String.format(TV_SEARCH_URL,keyword);
		List<MovieEntity> list = new ArrayList<>();
		try {
			Document doc = Jsoup.connect(searchUrl).userAgent(NetworkUtil.USER_AGENT).get();
			//more Element 존재 여부.
			Element moreE = doc.select("div._kgs_broadcast div.cm_content_wrap div.answer_more a").first();
			// When a "more" link exists, the whole document is replaced by that page. Every
			// selector below then runs on the new page.
			if(moreE!=null) {
				String moreUrl = moreE.attr("abs:href");
				if (Utils.isNotEmpty(moreUrl)) {
					System.out.println("moreUrl:" + moreUrl);
					doc = Jsoup.connect(moreUrl).userAgent(NetworkUtil.USER_AGENT).get();
					logger.debug("상세한 정보를 찾을 수 없어서, more영역을 선택하여 다시 로딩함");
				}
			}
			
			Element gubunE = doc.select("div.cm_top_wrap div.title_area div.sub_title span.txt").first();
			if(gubunE==null) {
				logger.warn("> 미디어 구분 정보를 찾을수 없습니다.(영화, 예능, 드라마 등) : "+searchUrl);
				return list;
			}
			
			String gubun = gubunE.text();
			if("영화".equals(gubun)) {
				logger.warn("영화로 검색이 되어서 스킵합니다.(영화는 네이버에서 싱크하실수 없습니다.):"+searchUrl);
				return list;
			}
			
			Element currentUrlE = doc.select("ul.tab_list li span:contains(전체)").first();
			if(currentUrlE==null){
				logger.debug("전체 Tab이 존재하지 않습니다.");
				return list;
			}
			// The decoded href of the 전체 tab becomes refUrl for the single-entity result. Series
			// entries keep their own links instead.
			String refUrl = currentUrlE.parent().attr("abs:href");
			refUrl = URLDecoder.decode(refUrl,"UTF-8");
			
			// Sync mode always yields at most one entity, never series entries, and skips the
			// actor profile step only when useForSync is false.
			if(useForSync) {
				MovieEntity entity = getTvEntity(doc, true);
				if(entity!=null) {
					entity.setRefUrl(refUrl);
					list.add(entity);					
				}
			}else {
				List<MovieEntity> seriesList = getSeriesLinkList(doc);
				// The series list wins only when it has two or more entries. With three series
				// items, three entities are returned. With one or none, the page itself is turned
				// into a single entity without profile details.
				if(seriesList.size()>1) {
					for(MovieEntity seriesEntity:seriesList) {
						list.add(seriesEntity);
					}
					return list;
				}else { 
					MovieEntity entity = getTvEntity(doc, false);
					if(entity!=null) {
						entity.setRefUrl(refUrl);
						list.add(entity);										
					}
				}
			}

			return list;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	//시리즈 목록을 가져옴
	private static List<MovieEntity> getSeriesLinkList(Document doc){
		List<MovieEntity> seriesList = new ArrayList<>();
		try {
			// No 시리즈 tab means an empty list, which makes search fall back to a single entity.
			Element seriesSpanE = doc.select("ul.tab_list li span:contains(시리즈)").first();
			if(seriesSpanE==null) {
				logger.debug("시리즈 정보가 존재하지 않습니다.");
				return seriesList;
			}
			String seriesHref = seriesSpanE.parent().attr("abs:href");
			seriesHref = URLDecoder.decode(seriesHref,"UTF-8");
			
			Document sSearchDoc = Jsoup.connect(seriesHref).userAgent(NetworkUtil.USER_AGENT).get();			
			Elements seriesE = sSearchDoc.select("div.cm_content_wrap div.list_info div.info_box");
			// When the first series layout yields nothing, the generic list-item layout is used
			// instead.
			if(seriesE.size()==0) {
				seriesE = sSearchDoc.select("div.cm_content_wrap ul li");
			}
			for(Element itemE:seriesE) {
				MovieEntity entity = new MovieEntity();
				
				Element titleE = itemE.select("strong.title").first();
				if(titleE==null) {
					// The title falls back to a second layout and then to an empty string.
					titleE = itemE.selectFirst("div.title_box strong.name");
				}
				String title = titleE!=null?titleE.text():"";
				entity.setTitle(title);
				
				Element linkE = itemE.select("a").first();
				String refUrl = linkE!=null?linkE.attr("abs:href"):"";
				entity.setRefUrl(refUrl);
				
				Element thumbE = itemE.select("img").first();
				if(thumbE!=null) {
					String thumbUrl = thumbE.attr("abs:src");
					// Each thumbnail costs one extra download, done while the list is being built.
					byte[] imgData = ImageUtil.getImage(thumbUrl);
					entity.setCover(imgData);
					entity.setCoverUrl(thumbUrl);
				}
				
				
				// The first match in the item text wins. "2019.04.25" becomes "2019-04-25", and a
				// lone year such as "2019" is stored as-is.
				Pattern pattern = Pattern.compile("[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}");
				Matcher matcher = pattern.matcher(itemE.text());
				if(matcher.find()) {
					String relDate = matcher.group().replace(".", "-");
					entity.setReleasedDate(relDate);
				}
				
				// Collects the anchors in the dd siblings that follow a dt containing 출연. entName
				// is set only when at least one name is found.
				Elements actorListE = itemE.select("dl.rel_info dt:contains(출연)~dd a");
				List<String> entNameList = new ArrayList<>();
				for(Element actorE:actorListE) {
					String entName = actorE!=null?actorE.text():"";
					entNameList.add(entName);
				}
				if(entNameList.size()>0) {
					entity.setEntName(AMJsonHelper.toJson(entNameList));
				}
				
				seriesList.add(entity);
			}
			
			return seriesList;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return seriesList;
	}
	
	//가장 최상의 alias검색  
	public IMovieEntity getTvEntityByKeyword(String keyword) {
		// Uses sync mode and returns the first entity, or null when the search finds nothing.
		List<MovieEntity> list = search(keyword,true);
		if(list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}
	
	//네이버 전체 tab url
	public IMovieEntity getTvEntityByUrl(String refUrl) {
		// URL lookups always include actor profile details.
		return getTvEntity(refUrl,true);
	}

	private IMovieEntity getTvEntity(String url, boolean includeEntInfo) {
		try {
			// The URL is decoded before fetching, and the decoded form is stored as refUrl. An
			// IOException yields null.
			url = URLDecoder.decode(url,"UTF-8");
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			IMovieEntity entity = getTvEntity(doc,includeEntInfo);
			if(entity!=null) {
				entity.setRefUrl(url);
			}
			return entity;
  	   } catch (IOException e) {
			e.printStackTrace();				
		}		
		return null;
	}
	
	
	/**
	 * Returns null only when #main_pack or the media-type label is missing. Otherwise it returns
	 * the entity with whatever was filled in before any exception.
	 */
	private MovieEntity getTvEntity(Document doc,  boolean includeEntInfo) {
		MovieEntity entity = new MovieEntity();
		entity.setMediaType(MediaType.TV.name());
		entity.setMediaGroup(MediaGroupType.TV.name());
		
		try {			
			Element itemE = doc.select("div#main_pack").first();  //entityE
			if(itemE==null) {
				return null;
			}
			
			//title
			Element titleE = itemE.select("div.title_area h2.title strong").first();
			if(titleE!=null) {
				String title = titleE.text();
				// Colons become dashes, so "A: B" is stored as "A- B".
				title = title.replace(":", "-");
				
				entity.setTitle(title);						
			}
			
			//구분, 장르 가져오기
			Element groupE = itemE.select("div.cm_top_wrap div.title_area div.sub_title span.txt").first();
			if(groupE==null) {
				logger.warn(">> 미디어 구분 정보를 찾을수 없습니다.(영화, 예능, 드라마 등)");
				return null;
			}
			String group = groupE.text().trim();
			// A label such as "드라마 | 로맨스" keeps only its first part, "드라마".
			if(group.indexOf("|")!=-1) {
				group = group.split("\\|")[0].trim();
			}
			
			// For group "예능" and title "X", partNo is "예능 X".
			String partNo = group+" "+entity.getTitle();
			entity.setPartNo(partNo);
			
			// These are substring checks on the group. A group matching none of them keeps the TV
			// media group set at the top of the method.
			if(group.indexOf("드라마")!=-1){
				entity.setMediaGroup(MediaGroupType.Drama.name());
			}else if(group.indexOf("예능")!=-1) {
				entity.setMediaGroup(MediaGroupType.Entertainment.name());
			}else if(group.indexOf("다큐")!=-1) {
				entity.setMediaGroup(MediaGroupType.Documentary.name());
			}
			
			// Only the exact label "드라마" is renamed to 한국드라마 with region KR. Other labels take a
			// region only when one of the listed country names appears in them.
			if("드라마".equals(group)) {
				group = "한국드라마";	
				entity.setRegion(NationType.KR.toString());
			}else {
				//지역
				Pattern regionPattern = Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아|인도)"); //지역명이 들어왔을 경우 
				Matcher regionMatcher = regionPattern.matcher(group);
				if(regionMatcher.find()) {
					entity.setRegion(regionMatcher.group());
				}
			}

			// The category stores the group after renaming, so "드라마" ends up as 한국드라마.
			entity.setCategory(AMJsonHelper.toJson(group));
			
			Element thumb = itemE.select("div.detail_info img").first();
			if(thumb!=null) {
				String imgSrc = thumb.attr("abs:src");
				if(Utils.isNotEmpty(imgSrc)) {
					byte[] imgData = ImageUtil.getImage(imgSrc);
					entity.setCover(imgData);
					entity.setCoverUrl(imgSrc);
				}				
			}

			
			//개봉일 
			Element infoE = itemE.select("div.detail_info dl.info").first();
				
			// Finds the first span holding a full date or a year. Both the date and the maker are
			// read only when such a span exists.
			Element relSpanE = infoE!=null?infoE.select("span:matches([0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}(.)*)").first():null;
			if(relSpanE!=null) {
				Pattern datePattern = Pattern.compile("[0-9]{4}(\\.)[0-9]{2}(\\.)[0-9]{2}|[0-9]{4}");
				Matcher dateMatcher = datePattern.matcher(relSpanE.text());
				if(dateMatcher.find()) {
					String relDate = dateMatcher.group().replace(".", "-");
					entity.setReleasedDate(relDate);
				}						
				
				//제작사 
				Element makerE = relSpanE.parent().select("a").first();		
				// The maker is the first link beside the date span. When no link exists it becomes
				// an empty string rather than null.
				String maker = makerE!=null?makerE.text():"";
				entity.setMaker(maker.trim());
			}
			
			//줄거리
			Element descE = itemE.select("div.cm_info_box span.desc").first();
			String desc = descE!=null?descE.text().trim():"";
			entity.setDesc(desc);			
			
			//지역이 없는 경우 
			if(Utils.isEmpty(entity.getRegion()) && entity.getMaker()!=null) {
				//제작사(방송사)로 국가코드 입력
				Pattern makerPattern = Pattern.compile("(?i)(SBS|OBS|EBS|KBS|MBC|JTBC|tvN)");
				Matcher makerMatcher = makerPattern.matcher(entity.getMaker());
			 	if(makerMatcher.find()) {
			 		entity.setRegion(NationType.KR.toString());
			 	}else {
					makerPattern = Pattern.compile("(?i)(BBC)");
					makerMatcher = makerPattern.matcher(entity.getMaker());
					if(makerMatcher.find()) {
				 		entity.setRegion(NationType.GB.toString());
				 	}
			 	}
			}			
			
					
			
			//경로 "출연진" 가져오기
			Element actorTabE = itemE.select("div.sub_tap_area ul.tab_list span:matches(출연진|등장인물|감독/출연)").first();
			if(actorTabE!=null) {
				Element actHrefE = actorTabE.parent().select("a").first();
				String actorTabUrl = actHrefE!=null?actHrefE.attr("abs:href"):"";
				actorTabUrl = URLDecoder.decode(actorTabUrl,"UTF-8");
				// Every listed actor is attached to the entity, and their names are also stored as
				// a JSON list in entName.
				List<ActorEntity> actList = fillMovieActorInfo(actorTabUrl, entity);
				List<String> entNameList = new ArrayList<>();
				for(ActorEntity actor:actList) {
					entity.addActor(actor);
					entNameList.add(actor.getEntName());
				}
				entity.setEntName(AMJsonHelper.toJson(entNameList)); //최상단 검색어에 배우이름을 남김.
				
				// Only in detail mode is each actor's profile page fetched. Actors whose profile
				// gives no nation take the show's region.
				if(includeEntInfo) {
					for(ActorEntity actor : entity.getActorList()) {
						fillProfileActorInfo(actor);
						if(Utils.isEmpty(actor.getEntNation())) {
							actor.setEntNation(entity.getRegion());
						}
						
						// Downloads bytes from whatever image URL the actor holds after the
						// profile step. A failure here is caught per actor, so the rest of the
						// loop continues.
						if(!Utils.isEmpty(actor.getEntImageUrl())){
							try{
								byte[] imgData = ImageUtil.getImage(actor.getEntImageUrl());
								actor.setEntImage(imgData);
							}catch(Exception e) {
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
	
	
	//배우정보 가져옴 (Profile은 제외한 정보만) -> Profile추출시 다시 한번 검색해야함.
	private List<ActorEntity> fillMovieActorInfo(String actorTabUrl, IMovieEntity movie){
		// Builds actors from the cast page alone. Id, name and Korean name all start as the
		// displayed name until fillProfileActorInfo replaces them.
		List<ActorEntity> list = new ArrayList<>();
		try {
			Document doc = Jsoup.connect(actorTabUrl).userAgent(NetworkUtil.USER_AGENT).get();
			//출연진 정보			
			Elements actorsE = doc.select("div.cm_content_wrap ul li div.item");
			for(Element actorE:actorsE) {
				ActorEntity entity = new ActorEntity();
				entity.setEntType(MediaType.TV.name());
				entity.setEntGubun(EntGubunType.Unknown.name());
				
				// The last anchor in an item is taken as the name link, and items without any
				// anchor are skipped.
				Element actorLinkE = actorE.select("a").last();
				if(actorLinkE==null){continue;}
				
				String entName = actorLinkE.text().trim();
				entity.setEntName(entName);
				
				entity.setEntId(entName);
				entity.setEntNameKor(entName);
				
				String actorLink = actorLinkE.attr("abs:href");
				actorLink = URLDecoder.decode(actorLink,"UTF-8");
				entity.setRefUrl(actorLink);
				
				Element imgE = actorE.select("img").first();
				String actImgSrc = imgE!=null?imgE.attr("src"):"";		
				// Placeholder image URLs are blanked, so no download is attempted for them later.
				if(actImgSrc.indexOf("noimg")!=-1 || actImgSrc.indexOf("dft_img")!=-1) {
					actImgSrc = "";
				}
				 entity.setEntImageUrl(actImgSrc);	
				
				list.add(entity);
			}		
			return list;
		} catch (IOException e) {
			e.printStackTrace();				
		}
		return list;
	}

	
	//배우의 profile url에서 상세 정보를 채움
	private static void fillProfileActorInfo(ActorEntity actor) {
		// Actors without a profile URL are left unchanged.
		String url = actor.getRefUrl();
		if(Utils.isEmpty(url)) {			
			return;
		}
		
		try {
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Element actorE = doc.select("section.sc_new div.cm_top_wrap div.title_area span.area_text_title").first();
			
			if(actorE==null){
				logger.warn("프로필 URL에서 배우 정보를 찾을수 없습니다. : "+url);
				return;
			}
			String name = actorE.text().trim();
			if(Utils.isEmpty(name)) {
				return;
			}
			
			actor.setEntId(name);
			actor.setEntName(name);
			actor.setRefUrl(url);
			
			//최상위
			Element profileE = doc.select("div.cm_info_box div.detail_info").first();
						
			//생년월일
			Pattern birthPattern = 
					Pattern.compile("([0-9]{4})..([0-9]{1,2})..([0-9]{1,2})");
			Matcher birthMatcher = birthPattern.matcher(profileE.text());
			if(birthMatcher.find()) {
				String year = birthMatcher.group(1);
				int month = Integer.parseInt(birthMatcher.group(2));
				int day = Integer.parseInt(birthMatcher.group(3));
				
				String birthDate = year+"-"+String.format("%02d",month)+"-"+String.format("%02d",day);
				actor.setBirthDate(birthDate);						
			}		
			
			Element bornE = profileE.select("div.info_group span.btpc").first();		
			String bornText = bornE!=null?bornE.text():"";
			bornText = bornText.trim();
			
			//출생지에서 국가명만 추출
			Pattern nationPattern = 
					Pattern.compile("(중국|미국|홍콩|일본|영국|프랑스|이탈리아)"); //지역명이 들어왔을 경우 
			Matcher nationMatcher = nationPattern.matcher(bornText);
			if(nationMatcher.find()) {
				actor.setEntNation(nationMatcher.group());
			}
			
			//키
			Pattern heightPattern = Pattern.compile("([0-9]{3})(cm)");
			Matcher heightMatcher = heightPattern.matcher(profileE.text());
			if(heightMatcher.find()) {
				String height = heightMatcher.group(1);
				actor.setHeight(height);
			}			
			
			//이미지
			Element thumbE = profileE.select("div.thumb").first();
			// The profile image is read from div.thumb when present and from a.thumb otherwise.
			if(thumbE==null) {
				thumbE = profileE.select("a.thumb").first();
			}
			
			if(thumbE!=null) {
				Element imgE = thumbE.select("img").first();
				if(imgE!=null) {
					String actorThumbUrl = imgE.attr("abs:src");
					if(Utils.isNotEmpty(actorThumbUrl)) {
						actor.setEntImage(ImageUtil.getImage(actorThumbUrl));
						actor.setEntImageUrl(actorThumbUrl);
					}
				}				
			}			
			
		} catch (Exception e) {
			logger.debug("getActorEntity Error:"+url);
			e.printStackTrace();
		}
	}
	
	
	public static void main(String[] args) {
		NaverTVServiceOld_deprecated s = new NaverTVServiceOld_deprecated();
		// Runs a list-mode search for a sample keyword and prints how many entities came back.
		List<MovieEntity> list = s.search("少年江湖",false);
		System.out.println(list.size());
	}
	
}
