/*
 * Scrapes Naver search result pages into MovieEntity records for one media type, which the
 * subclass constructor fixes. A keyword search builds a query URL and passes it to
 * getMovieOrTVByUrl. That method fetches the page, reads the title area and the info rows, and
 * then follows either the series tab or the cast tab. Last, it appends the "same name, different
 * work" entries from the same page. Series and same-name entries are merged into one list, and
 * refUrl is used to skip duplicates. Failures are printed, and the caller gets whatever was
 * collected up to that point.
 */
package com.brametix.ws.naver;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.EntEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.indexer.service.AMDBIndexer;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.type.ColumnType;
import com.brametix.model.type.EntGubunType;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;
import com.brametix.util.benchmark.BenchmarkTimer;
import com.brametix.ws.helper.JsoupUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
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

public abstract class AbstractNaverCommon {
	private static final Logger logger = LoggerFactory.getLogger(AbstractNaverCommon.class);
	/**
	 * The %s slot receives the keyword that searchByKeyword has already URL-encoded.
	 */
	private static final String SEARCH_URL = "https://search.naver.com/search.naver?query=%s";
	/**
	 * Set once by the subclass. Every TV-versus-movie branch below reads it, so the wrong type
	 * sends a page through the other parser.
	 */
	MediaType mediaType;
	AbstractNaverCommon(MediaType mediaType) {
		this.mediaType = mediaType;
	}
	
	/**
	 * Only ^, {, } and double quotes are removed, so "a^{b}" becomes "ab". Every other character,
	 * spaces included, passes through unchanged.
	 */
	protected String cleanSpecialChar(String url) {
		url = url.replace("^", "");
		url = url.replace("{", "");
		url = url.replace("}", "");
		url = url.replace("\"", "");
		return url;
	}
	
	/**
	 * A URL containing any of these markers counts as having no usable image. The check is a
	 * case-sensitive substring test.
	 */
	protected boolean imageValid(String imageUrl) {
		if ( imageUrl.contains("noimg") || imageUrl.contains("no_img") || imageUrl.contains("dft_img")) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true at the first value found as a substring. A null string or an empty values array
	 * gives false.
	 */
	protected boolean containsValue(String str, String... values) {
		if (str == null) return false;
		for(String val : values) {
			if (str.contains(val)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * With multi true, series entries are added to the result. With multi false, the main entry's
	 * cast is filled instead. The printed time covers the whole crawl, including the pauses in
	 * getDocument.
	 */
	public List<MovieEntity> searchByKeyword(String keyword, boolean multi) {
		List<MovieEntity> retList = new ArrayList<MovieEntity>();
		BenchmarkTimer bm = new BenchmarkTimer();
		bm.start();
		try {
			System.out.println("keyword:" + keyword);
			// Form encoding turns "a b" into "a+b". UTF-8 is a standard charset, so the catch is
			// not expected to run; if it did, the raw keyword would be used.
			keyword = URLEncoder.encode(keyword,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String searchUrl = String.format(SEARCH_URL, keyword);
		retList = getMovieOrTVByUrl(retList, searchUrl, multi);
		bm.stop();
		System.out.println("걸린 시간 : " + bm.getMilliseconds() + "ms");
		return retList;
	}
	
	/**
	 * Runs in single mode, so the page's cast is loaded rather than its series. The first entry is
	 * the page's own work when its title was recognised; otherwise it is whatever the fallback or
	 * same-name parsing added first. Returns null when nothing was found.
	 */
	public MovieEntity searchByUrl(String url) {
		List<MovieEntity> retList = new ArrayList<MovieEntity>();
		retList = getMovieOrTVByUrl(retList, url, false);
		if (retList.isEmpty()) {
			return null;
		}
		return retList.get(0);
	}
	
	/**
	 * Used to fetch search and series pages, with a 500 ms pause after each request to space out
	 * consecutive calls. Jsoup throws IOException on connection or HTTP errors, and the callers
	 * catch it.
	 */
	public static Document getDocument(String url) throws IOException {
		Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Adds to the list passed in and returns that same list. This lets the recursive fallback call
	 * add entries without its return value being used.
	 */
	private List<MovieEntity> getMovieOrTVByUrl(List<MovieEntity> retList, String url, boolean multi) {
		try {
			url = cleanSpecialChar(url);
			Document doc = getDocument(url);
			Element main = doc.select("div#main_pack").first();
			// A page without the main result pack yields no entries and also skips the same-name
			// section.
			if (main == null) return retList;
			
			MovieEntity movie = new MovieEntity();
			movie.setMediaType(mediaType.name());
			movie.setRefUrl(url);
			
			Element _titleAreaE = main.selectFirst("div.title_area");
			// Without a title area the page is abandoned before any entity is added.
			if (_titleAreaE == null) {
				System.out.println("_titleAreaE is null");
				return retList;
			}
			Element titleE = _titleAreaE.select("span.area_text_title").first();
			String title = JsoupUtil.getString(titleE);
			// partNo starts as the title. A TV schedule row later sets it again from the current
			// title.
			movie.setPartNo(title);
			movie.setTitle(title);
			
			if (mediaType == MediaType.TV) {
				// The first sub-title span is the genre text. It is stored as a JSON category and
				// mapped to a media group by the first of the drama, entertainment or documentary
				// words it contains.
				Elements subTitleE = _titleAreaE.select("div.sub_title span.txt");
				if (subTitleE.size() > 0) {
					String group = subTitleE.get(0).text();
					String cate = AMJsonHelper.toJson(group);
					movie.setCategory(cate);
					if (group.contains("드라마")) {
						movie.setMediaGroup(MediaGroupType.Drama.name());
					}
					else if (group.contains("예능")) {
						movie.setMediaGroup(MediaGroupType.Entertainment.name());
					}
					else if (group.contains("다큐")) {
						movie.setMediaGroup(MediaGroupType.Documentary.name());
					}
					// Only the bare word "드라마" marks a domestic drama. Longer labels such as
					// "미국드라마" take the first nation name matched by the NationType pattern
					// instead.
					if ("드라마".equals(group)) {
						group = "한국드라마";
						movie.setRegion(NationType.KR.toString());
					}
					else {
						Pattern regionPattern = Pattern.compile(NationType.getKorPattern());
						Matcher regionMatcher = regionPattern.matcher(group);
						if (regionMatcher.find()) {
							movie.setRegion(regionMatcher.group());
						}
					}
				}
			}
			else {
				Elements subTitleE = _titleAreaE.select("div.sub_title span.txt");
				if (subTitleE.size() > 0) {
					String subTitle = subTitleE.get(0).text();
					// A sub-title without "영화" blanks the title. That keeps this entry out of the
					// result list later, but tab handling still runs.
					if (!subTitle.contains("영화")) {
						movie.setTitle("");
					}
				}
				// Every non-TV result is grouped as a movie, whatever the sub-title says.
				movie.setMediaGroup(MediaGroupType.Movie.name());
			}
			
			//영화 포스터
			Element thumbE = main.select("div.detail_info img").first();
			if (thumbE != null) {
				String coverUrl = thumbE.attr("src");
				if (!coverUrl.contains("no_img")) {
					try {
						// Removes the "type=X&size=NNNxNNN&" query segment, so
						// "…?type=m&size=203x290&q=1" becomes "…?q=1". The cover fields stay empty
						// if ImageUtil returns null or throws.
						coverUrl = coverUrl.replaceAll("(type=)(.)(&size=)([0-9]{3})(x)([0-9]{3})(&)", "");
						byte[] imgData = ImageUtil.getThumbImage(coverUrl);
						if (imgData != null) {
							movie.setCoverUrl(coverUrl);
							movie.setCover(imgData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			//스토리 정보
			Element descE = main.select("div.detail_info span.desc").first();
			if (descE != null) {
				// html() keeps inner markup, such as line breaks, in the stored description.
				String desc = descE.html();
				movie.setDesc(desc);
			}
			
			// Compiled once per page and reused for each movie overview row.
			Pattern nationPtn = Pattern.compile(NationType.getKorPattern());
			Elements infoListE = main.select("div.detail_info div.info_group");
			// Becomes true only when a TV schedule row, a TV overview row or a movie overview row
			// is seen. While it stays false, neither the tabs nor the more-link are followed.
			boolean isOk = false;
			for(Element infoE : infoListE) {
				String field = JsoupUtil.getString(infoE.selectFirst("dt"));
				Element valueE = infoE.selectFirst("dd");
				
				if (mediaType == MediaType.TV) {
					if ("편성".equals(field)) {
						isOk = true;
						//편성	SBS 월요일, 화요일 밤 10:00
						String broadcast = JsoupUtil.getString(valueE.selectFirst("a"));
						movie.setMaker(broadcast);
						
						// A region taken from the sub-title wins. Only when the region is still
						// empty do broadcaster names decide, case-insensitively: a maker of "tvN"
						// gives KR and "BBC One" gives GB.
						if (Utils.isEmpty(movie.getRegion())) {
							Pattern makerPattern = Pattern.compile("(?i)(SBS|OBS|EBS|KBS|MBC|JTBC|tvN)");
							Matcher makerMatcher = makerPattern.matcher(movie.getMaker());
							if (makerMatcher.find()) {
								movie.setRegion(NationType.KR.toString());
							}
							else {
								makerPattern = Pattern.compile("(?i)(BBC)");
								makerMatcher = makerPattern.matcher(movie.getMaker());
								if (makerMatcher.find()) {
									movie.setRegion(NationType.GB.toString());
								}
							}
						}
						String partNo = movie.getTitle();
						movie.setPartNo(partNo);
						
						String dayTime = JsoupUtil.getString(valueE.selectFirst("em"));
						// The release date is read from the whole schedule cell.
						String relDate = JsoupUtil.getDate(valueE);
						movie.setReleasedDate(relDate);
					}
					else if ("개요".equals(field)) {
						//미국드라마<와이프 스완>해외시리즈 전체20부작
						//미국드라마<미생>해외시리즈 1부작
						isOk = true;
						String value = valueE.html();
						// Groups: 1 region words, 3 category words, 5 the episode count, so
						// "미국드라마<미생>해외시리즈 1부작" gives episode count 1 and "전체20부작" gives 20.
						Pattern pattern = Pattern.compile("([가-힣\\s]*)([^가-힣]*)([가-힣\\s]*)([^0-9가-힣]*)([1-9][0-9]*)");
						Matcher matcher = pattern.matcher(value);
						if (matcher.find()) {
							// Overwrites any region set from the sub-title. "대한민국" is shortened to
							// "한국" so that both spellings give the same region text.
							String region = matcher.group(1).trim().replace("대한민국", "한국");
							movie.setRegion(region);
							String cate = AMJsonHelper.toJson(matcher.group(3).trim());
							movie.setCategory(cate);
							// Group 5 starts with a non-zero digit, so a count of 0 never matches.
							// A digit run too long for int throws, and the outer catch drops this
							// page's entry.
							int episodeCount = Integer.parseInt(matcher.group(5));
							movie.setTotalEpisodeNo(episodeCount);
						}		
					}
					else if ("오픈".equals(field)) {
						String relDate = JsoupUtil.getDate(valueE);
						movie.setReleasedDate(relDate);
					}
				}
				else {
					if ("개요".equals(field)) {
						isOk = true;
						//전체 미국 드라마<로스트>해외시리즈 전체121부작
						String value = valueE.html();
						if (value.contains("<")) {
							// The category is the overview HTML before the first '<', which is the
							// text ahead of the first tag. With no '<' the category stays unset.
							String cate = value.substring(0, value.indexOf("<"));
							cate = AMJsonHelper.toJson(cate);
							movie.setCategory(cate);
						}
						// Normalised before the nation match so that "대한민국" matches as "한국", as in
						// the TV branch.
						value = value.replace("대한민국", "한국");
						
						//국가코드 파싱
						Matcher m = nationPtn.matcher(value);
						if (m.find()) {
							movie.setRegion(m.group());
						}
						
						int length = JsoupUtil.getVideoLength(valueE);
						movie.setVideoLength(length);
					}
					else if ("개봉".equals(field)) {
						String relDate = JsoupUtil.getDate(valueE);
						movie.setReleasedDate(relDate);
					}
					else if ("평점".equals(field)) {
						// A rating row sets the net rate. Movie rows other than overview, release
						// and rating are ignored.
						int rate = JsoupUtil.getRate(valueE);
						movie.setNetRate(rate);
					}
				}
			}

			if (isOk) {
				//tab_list
				Element checkTab = main.select("ul.tab_list").first();
				if (checkTab != null) {
					String linkSeries = "";
					String linkAct = "";
					
					Elements tabListE = main.select("ul.tab_list li");
					for(Element tabE : tabListE) {
						String tabName = JsoupUtil.getString(tabE);
						Element linkE = tabE.selectFirst("a");
						if (linkE != null) {
							// abs:href resolves relative links against the page URL. If several
							// tabs match, the last one wins.
							String link = linkE.attr("abs:href");
							if (tabName.contains("시리즈")) {
								linkSeries = link;
							}
							else if (tabName.contains("출연") || tabName.contains("등장")) {
								linkAct = link;
							}
						}
					}
					
					// A blank title, set above for non-movie results, keeps the entry out, but its
					// series can still be merged.
					if (Utils.isNotEmpty(movie.getTitle())) {
						if (isOk) {
							retList.add(movie);
						}
					}
					// Series and cast exclude each other: multi mode merges the series and never
					// loads the cast, and single mode loads only the cast.
					if (multi) {
						if (Utils.isNotEmpty(linkSeries)) {
							List<MovieEntity> seriesMovieList = getSeriesMovie(linkSeries);
							for (MovieEntity sMovie : seriesMovieList) {
								//동일한 전편이 있는지 체크해서 없는 경우에만 추가해주자
								long count = retList.stream().filter(m -> m.getRefUrl().equals(sMovie.getRefUrl())).count();
								if (count == 0) {
									retList.add(sMovie);
								}
							}
						}
					}
					else {
						if (Utils.isNotEmpty(linkAct)) {
							fillActorInfo(movie, linkAct);
						}
					}
				}
				else {
					logger.debug("정상적으로 영화가 검출된게 아니기에 세부페이지를 찾아서 다시 진행되도록");
					Element linkE = main.select("div.answer_more a").first();
					String link = JsoupUtil.getHref(linkE);
					if (Utils.isNotEmpty(link)) {
						// The recursive call adds into the same list, along with its own same-name
						// entries. This page's same-name section is merged after it.
						getMovieOrTVByUrl(retList, link, multi);
					}
				}
			}
			
			// Runs whether or not an entry came from the title area, so a page with only same-name
			// works still returns results.
			List<MovieEntity> sameNameMovieList = getSameDifferentMovie(doc);
			if (!sameNameMovieList.isEmpty()) {
				for (MovieEntity sMovie : sameNameMovieList) {
					//동일한 전편이 있는지 체크해서 없는 경우에만 추가해주자
					long count = retList.stream().filter(m -> m.getRefUrl().equals(sMovie.getRefUrl())).count();
					if (count == 0) {
						retList.add(sMovie);
					}
				}
				return retList;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return retList;
	}
	
	/**
	 * Each info box on the series page becomes one entity with its link, title, thumbnail, release
	 * date and cast names. Any exception stops the loop and returns the entries built so far, for
	 * example a box without a link or image.
	 */
	private List<MovieEntity> getSeriesMovie(String url) {
		url = cleanSpecialChar(url);
		
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		try {
			Document doc = getDocument(url);
			Elements itemListE = doc.select("div.list_info div.info_box");
			for (Element itemE : itemListE) {
				MovieEntity movie = new MovieEntity();
				Element linkE = itemE.selectFirst("a");
				
				String refUrl = linkE.attr("abs:href");
				// Only "^" is stripped here, unlike cleanSpecialChar.
				refUrl = refUrl.replace("^", "");
				movie.setRefUrl(refUrl);
				
				Element titleE = itemE.selectFirst("strong.title");
				String title = JsoupUtil.getString(titleE);
				movie.setTitle(title);
				movie.setPartNo(title);
				
				Element thumbE = itemE.selectFirst("div.thumb_area img");
				String coverUrl = thumbE.attr("src");
				if (!coverUrl.contains("no_img")) {
					try {
						byte[] imgData = ImageUtil.getThumbImage(coverUrl);
						if (imgData != null) {
							movie.setCoverUrl(coverUrl);
							movie.setCover(imgData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Elements infoListE = itemE.select("dl.rel_info");
				for (Element infoE : infoListE) {
					String field = JsoupUtil.getString(infoE.selectFirst("dt"));
					Element valueE = infoE.selectFirst("dd");
					if ("개봉".equals(field)) {
						String relDate = JsoupUtil.getDate(valueE);
						movie.setReleasedDate(relDate);
					}
					else if ("출연".equals(field)) {
						// Each cast link becomes one name in a JSON list built for the EntName
						// column type.
						Elements actorListE = valueE.select("a");
						String entNameJson = JsoupUtil.getJsonList(actorListE, ColumnType.EntName);
						movie.setEntName(entNameJson);
					}
				}
				
				list.add(movie);
			}
			
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Reads the same-name section in one of two layouts. Accordion items are filtered by their
	 * header title; a flat list is filtered item by item on its sub-info text. The filter words
	 * depend on mediaType: movies keep items labelled "영화", and TV keeps items with any of the
	 * four broadcast labels.
	 */
	protected List<MovieEntity>  getSameDifferentMovie(Document doc) {
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		Element main = doc.selectFirst("section.cs_same_different");
		if (main == null) return list;
		
		// The first four-digit run is used, so a sub-info of "영화 · 2014" gives the release date
		// "2014". Only the accordion layout sets this date.
		Pattern yearP = Pattern.compile("[0-9]{4}");
		
		//accordian이 없으면 tab_article로 간주해야 하는듯하다.
		Elements accordionItemListE = main.select("div._item");
		String[] checkValArr = null;
		if (mediaType == MediaType.Movie) {
			checkValArr = new String[] {"영화"};
		}
		else {
			checkValArr = new String[] {"예능", "방송", "다큐", "시사"};
		}
		
		if (!accordionItemListE.isEmpty()) {
			for (Element accordionItemE : accordionItemListE) {
				String headerTitle = JsoupUtil.getString(accordionItemE.selectFirst("strong.list_title"));
				if (!containsValue(headerTitle, checkValArr)) continue;
				
				Elements itemListE = accordionItemE.select("a");
				for (Element itemE : itemListE) {
					MovieEntity entity = new MovieEntity();
					String subInfo = JsoupUtil.getString(itemE.selectFirst("div.sub_info"));
					Matcher m = yearP.matcher(subInfo);
					if (m.find()) {
						entity.setReleasedDate(m.group());
					}
					entity = parseSameDifferentMovie(entity, itemE);
					// Entries without a title are dropped.
					if (entity == null) continue;
					
					list.add(entity);
				}
			}
			return list;
		} else {
			Elements itemListE = main.select("div.list_info a");
			for (Element itemE : itemListE) {
				String subInfo = JsoupUtil.getString(itemE.selectFirst("div.sub_info"));
				if (!containsValue(subInfo, checkValArr)) continue;

				MovieEntity entity = new MovieEntity();
				entity = parseSameDifferentMovie(entity, itemE);
				if (entity == null) continue;
				
				list.add(entity);
			}
		}
		return list;
	}
	
	/**
	 * Fills in the title, refUrl and cover, and returns the entity, or null when the title is
	 * empty so that callers skip it. The thumbnail comes from the lazy-load attribute of either
	 * thumbnail layout. A failed image fetch only leaves the cover unset.
	 */
	private MovieEntity parseSameDifferentMovie(MovieEntity entity, Element itemE) {
		String title = JsoupUtil.getString(itemE.selectFirst("strong.title"));
		entity.setTitle(title);
		if (Utils.isEmpty(title)) return null;
		
		String refUrl = itemE.attr("abs:href");
		refUrl = refUrl.replace("^", "");
		entity.setRefUrl(refUrl);
		
		Element thumbE = itemE.selectFirst("div.thumb_area img");
		if (thumbE == null) {
			thumbE = itemE.selectFirst("div.thumb img");
		}
		if (thumbE != null) {
			String thumbUrl = thumbE.attr("data-lazysrc");
			if (Utils.isNotEmpty(thumbUrl)) {
				try {
					entity.setCover(ImageUtil.getThumbImage(thumbUrl));
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		}
		return entity;
	}
	
	/**
	 * Loads the cast page directly with Jsoup, without getDocument's pause, and adds one actor per
	 * cast entry. It then stores all actor names as JSON in entName. Only IOException is handled
	 * here; other exceptions reach the caller's catch.
	 */
	protected void fillActorInfo(MovieEntity movie, String url) {
		try {
			Document doc = Jsoup.connect(url).userAgent(NetworkUtil.USER_AGENT).get();
			Elements actorAreaListE = null;
			if (mediaType == MediaType.Movie) {
				actorAreaListE = doc.select("div.sec_scroll_cast_member div.cast_box");
			}
			else {
				//cm_tab_info_box
				actorAreaListE = doc.select("div.cm_tab_info_box");
			}

			for (Element actorArea : actorAreaListE) {
				// The section heading sets the role group for every actor in it. Headings other
				// than director, lead, supporting or bit part leave the group unset.
				String gubun = JsoupUtil.getString(actorArea.select("h3.title_numbering").first());
				
				Elements actorListE = null;
				if (mediaType == MediaType.Movie) {
					actorListE = actorArea.select("ul.cast_list li");
				}
				else {
					//TV -- 보통 주연, 단역 한꺼번에 나옴
					actorListE = actorArea.select("div.item");
				}
				
				if (actorListE.isEmpty()) continue;
				for (Element actorE : actorListE) {
					ActorEntity actor = new ActorEntity();
					actor.setEntType(mediaType.name());
					Elements titleBoxLinkE = actorE.select("div.title_box a");
					String entName = "";
					String refUrl = "";
					// Zero or one title-box link means the name is in strong.name, and two links
					// mean it is in the sub-text span. Any other count leaves the name empty, so
					// the entry is skipped below.
					if (titleBoxLinkE.isEmpty() || titleBoxLinkE.size() == 1) {
						entName = JsoupUtil.getString(actorE.select("strong.name").first());
						refUrl = JsoupUtil.getHref(actorE.selectFirst("a"));
					}
					else if (titleBoxLinkE.size() == 2) {
						entName = JsoupUtil.getString(actorE.select("span.sub_text").first());
						refUrl = JsoupUtil.getHref(actorE.selectFirst("span.sub_text a"));
					}
					
					actor.setRefUrl(refUrl);
					// Empty names are skipped, and so are names containing " 역".
					if (Utils.isEmpty(entName) || entName.contains(" 역")) continue;

					//감독, 주연, 조연/단역 구분
					if ("감독".equals(gubun)) {
						// A director also becomes the maker, overwriting any maker set by the
						// schedule row.
						movie.setDirector(entName);
						movie.setMaker(entName);
						actor.setEntGubun(EntGubunType.Director.name());
					} else if ("주연".equals(gubun)) {
						actor.setEntGubun(EntGubunType.Major.name());
					} else if ("조연".equals(gubun) || "단역".equals(gubun)) {
						actor.setEntGubun(EntGubunType.Minor.name());
					}
					actor.setEntId(entName);
					actor.setEntName(entName);
					actor.setEntNameKor(entName);
					actor.setEntNation(movie.getRegion());
					
					//이름으로 DB에서 배우 검색
					ActorEntity dbActor = AMDB.getActorDB().getActorByName(entName, IDBConnection.DBType.AMDB);
					if (dbActor == null) {
						//DB에 없으면 인덱스에서 검색
						dbActor = AMDBIndexer.getInstance().searchActorEntity(entName);
					}
					if (dbActor != null) {
						//이미지 유무에 따라 DBApplyMode 지정
						if (dbActor.getEntImage() != null) {
							dbActor.setDbApplyMode(-1);
						}
						else {
							dbActor.setDbApplyMode(0);
						}
						movie.addActor(dbActor);
						continue;
					}
					
					Element thumbE = actorE.selectFirst("div.thumb img");
					if (thumbE != null) {
						String entImageUrl = thumbE.attr("src");
						if (imageValid(entImageUrl)) {
							try {
								byte[] imgData = ImageUtil.getActorThumbImage(entImageUrl);
								if (imgData != null) {
									actor.setEntImageUrl(entImageUrl);
									actor.setEntImage(imgData);
								}
							} catch (Exception e) {
								e.printStackTrace();
								System.err.println("entImageUrl error : " + entImageUrl);
							}
						}
					}

					// An actor found nowhere gets mode 1 and keeps the scraped image when one
					// could be fetched.
					actor.setDbApplyMode(1);
					movie.addActor(actor);
				}
			}

			//raw한 col로 json 텍스트를 만들자
			List<String> entNameList = movie.getActorList().stream().map(EntEntity::getEntName).toList();
			movie.setEntName(AMJsonHelper.toJson(entNameList, false));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
