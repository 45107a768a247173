/*
 * Scrapes a movie search page and a detail page with an HtmlUnit WebClient borrowed from
 * WebClientPool, then parses each page's XML with Jsoup. search fills the keyword into SEARCH_URL,
 * follows only the first result link and passes it to detailMovie. detailMovie pulls a numeric
 * movie id from that URL, loads the page and fills a MovieEntity with poster, title, release date,
 * rating, country, genres and running time before printing it. Every method that borrows a client
 * returns it to the pool in a finally block, so the client goes back even when loading or parsing
 * throws.
 */
package com.brametix.ws.daum.temp;

import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.util.ImageUtil;
import com.brametix.util.StringUtils;
import com.brametix.util.Utils;
import com.brametix.ws.helper.JsoupUtil;
import com.brametix.ws.pool.WebClientPool;

import java.net.URLDecoder;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlPage;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.slf4j.LoggerFactory;

public class DaumMovieSearcher_notused {
	private static final org.slf4j.Logger logger = LoggerFactory.getLogger(DaumMovieSearcher_notused.class);
	/**
	 * search substitutes the query text for ${keyword} as given.
	 */
	public static String SEARCH_URL = "https://movie.daum.net/search?q=${keyword}#tab=movie";
	public String encode = "UTF-8";

	static {
		// Runs once when the class loads and turns off java.util.logging output from HtmlUnit.
		Logger.getLogger("org.htmlunit").setLevel(Level.OFF);
	}

	public void search(String q) {
		String url = SEARCH_URL.replace("${keyword}", q);
		WebClient webClient = WebClientPool.getInstance().getWebClient();
		try {
			HtmlPage mPage = (HtmlPage) webClient.getPage(url);
			// Runs the script on the loaded page before asXml takes its snapshot.
			mPage.executeJavaScript("window.scrollBy(0,5000)");
			String pageAsXml = mPage.asXml();
			Document doc = Jsoup.parse(pageAsXml);
			// Each li in the movie result list is one hit. The loop breaks after the first, so at
			// most one detail page is fetched.
			Elements lisE = doc.select("div.movie ul.list_searchresult li");
			for (Element liE : lisE) {
				Element linkE = liE.select("a").first();
				String href = linkE.attr("href");
				// A relative link gets the site origin prepended, so detailMovie receives an
				// absolute URL for its movieId match.
				if (href.startsWith("/")) {
					href = "https://movie.daum.net" + href;
				}

				System.out.println(href);
				detailMovie(href);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			WebClientPool.getInstance().returnWebClient(webClient);
		}
	}

	public void detailMovie(String url) {
		IMovieEntity entity = new MovieEntity();
		// Needs "movieId=" followed by 3 to 9 digits, matched case-insensitively. For
		// "...movieId=12345" the part number becomes DMOVIE-12345. A URL without a match only
		// prints an error and loads nothing.
		Pattern p1 = Pattern.compile("(?i)(movieId=)([0-9]{3,9})");
		Matcher m1 = p1.matcher(url);
		if (m1.find()) {
			String partNo = "DMOVIE-" + m1.group(2);//DAUM part no
			entity.setPartNo(partNo);
			entity.setMediaType(MediaType.Movie.name());
			entity.setMediaGroup(MediaGroupType.Movie.name());
			WebClient webClient = WebClientPool.getInstance().getWebClient();
			// The fragment is appended after the id match, so it never affects partNo.
			url += "#tab=탭_주요정보";
			try {
				HtmlPage mPage = (HtmlPage) webClient.getPage(url);
				String pageAsXml = mPage.asXml();
				System.out.println(pageAsXml);
				Document doc = Jsoup.parse(pageAsXml);

				// poster
				Elements mainE = doc.select("#mainContent div.section_detail");
				Element basicE = mainE.select("div.box_basic").first();
				Element posterE = basicE.select("div.info_poster span.bg_img").first();
				String posterInfo = posterE.attr("style");
				// The poster address sits inside the style attribute. The greedy group 2 takes
				// everything after "fname=" up to the last ")" and is then URL-decoded as UTF-8,
				// so "fname=a%2Fb.jpg)" yields "a/b.jpg".
				Pattern p0 = Pattern.compile("(fname=)(.*)(\\))");
				Matcher m0 = p0.matcher(posterInfo);
				if (m0.find()) {
					System.out.println(m0.group());
					String posterUrl = m0.group(2);
					posterUrl = URLDecoder.decode(posterUrl, "UTF-8");
					if (Utils.isNotEmpty(posterUrl)) {
						entity.setCoverUrl(posterUrl);
						// Cover bytes are fetched only when the decoded URL is non-empty.
						byte[] cover = ImageUtil.getThumbImage(posterUrl);
						entity.setCover(cover);
					}
				}

				// Title
				Element titleE = basicE.select("span.txt_tit").first();
				String title = JsoupUtil.getString(titleE);
				entity.setTitle(title);

				// 개봉날짜
				Element relDateE = basicE.select("div.inner_cont dl.list_cont dt:containsOwn(개봉) ~ dd").first();
				String relDate = JsoupUtil.getDate(relDateE);			
				entity.setReleasedDate(relDate);
				
				// 회원평점
				Element netRateE = basicE.select("div.inner_cont dl.list_cont dt:containsOwn(평점) ~ dd").first();
				int netRate = JsoupUtil.getRate(netRateE);
				entity.setNetRate(netRate);

				// 국가
				Element nationE = basicE.select("div.inner_cont dl.list_cont dt:containsOwn(국가) ~ dd").first();
				String nation = JsoupUtil.getString(nationE);
				entity.setRegion(nation);
				
				// 장르
				Element cateE = basicE.select("div.inner_cont dl.list_cont dt:containsOwn(장르) ~ dd").first();
				String cate = JsoupUtil.getString(cateE);
				// The genre text is split on "/", and the parts are stored as a JSON list.
				String cateJson = AMJsonHelper.toJson(StringUtils.split(cate, "/"));
				entity.setCategory(cateJson);
				
				// 러닝타임 videoLength
				Element lengthE = basicE.select("div.inner_cont dl.list_cont dt:containsOwn(러닝타임) ~ dd").first();
				int videoLength = JsoupUtil.getVideoLength(lengthE);
				entity.setVideoLength(videoLength);
				
				//basic detailinfo
				Element infoE = mainE.select("div.box_detailinfo").first();
				
				System.out.println(entity.toString());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				WebClientPool.getInstance().returnWebClient(webClient);
			}
			
		} else {
			System.out.println("Daum part no error : " + url);
		}
	}

	/**
	 * A posterId starting with "#" is appended to movieUrl; any other posterId is used as the URL
	 * itself. The page is loaded and parsed, and the same URL is returned whether loading succeeds
	 * or throws.
	 */
	public String getPosterUrl(String movieUrl, String posterId) {
		String posterUrl = posterId;
		if (posterId.startsWith("#")) {
			posterUrl = movieUrl + posterId;
		}

		System.out.println("posterUrl:" + posterUrl);
		WebClient webClient = WebClientPool.getInstance().getWebClient();
		try {
			HtmlPage mPage = (HtmlPage) webClient.getPage(posterUrl);
			String pageAsXml = mPage.asXml();
			Document doc = Jsoup.parse(pageAsXml);

		} catch (Exception e) {
			System.out.println("posterUrl error : " + posterUrl);
			e.printStackTrace();
			return posterUrl;
		} finally {
			WebClientPool.getInstance().returnWebClient(webClient);
		}

		return posterUrl;

	}

	public static void main(String[] args) {
		DaumMovieSearcher_notused searcher = new DaumMovieSearcher_notused();
		// Runs search for a fixed title, which fetches and prints only the top hit's details.
		searcher.search("존 윅 - 리로드 ");
	}

}
