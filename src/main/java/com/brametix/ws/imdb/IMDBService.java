/*
 * Looks up movies and their cast on IMDb over HTTP and maps the results onto MovieEntity and
 * ActorEntity objects. getAutoComplete reads the JSONP suggestion feed, and getAllMovieList
 * scrapes the find-results page; both return lightweight search hits. getMovie loads one title
 * page in an HtmlUnit WebClient and fills in detail fields. For each of the first six cast members
 * it calls actorUpdate to scrape the actor page, then inserts or updates that actor through AMDB.
 * All methods are static, catch their own exceptions, print the stack trace and return a partial
 * list or null instead of throwing.
 */
package com.brametix.ws.imdb;

import com.brametix.dbs.AMDB;
import com.brametix.dbs.IDBConnection;
import com.brametix.entity.ActorEntity;
import com.brametix.entity.IMovieEntity;
import com.brametix.entity.MovieEntity;
import com.brametix.model.beans.BeansHelper;
import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.type.MediaGroupType;
import com.brametix.model.type.MediaType;
import com.brametix.model.type.NationType;
import com.brametix.util.DateUtils;
import com.brametix.util.ImageUtil;
import com.brametix.util.NetworkUtil;
import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.htmlunit.WebClient;
import org.htmlunit.html.HtmlAnchor;
import org.htmlunit.html.HtmlElement;
import org.htmlunit.html.HtmlMeta;
import org.htmlunit.html.HtmlPage;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class IMDBService {
	/**
	 * URL templates whose #{...} placeholders are filled by String.replace before each request;
	 * they are public, static and not final.
	 */
	public static String SEARCH_URL = "https://www.imdb.com/find?q=#{PARAM}";
	public static String AUTOCOMPLETE_URL = "https://v2.sg.media-imdb.com/suggests/titles/#{PREFIX}/#{PARAM}.json";
	public static String MOVIE_URL =  "https://www.imdb.com/title/#{ID}/?ref_=ttls_li_i";
	public static String ACTOR_URL =  "https://www.imdb.com/name/#{ACTID}/";
	
	
	/**
	 * Manual entry point that runs one title search and prints how many hits came back.
	 */
	public static void main(String[] args) {
		new IMDBService();
		List<MovieEntity> list = getAllMovieList("Death Race 4: Beyond Anarchy");
		System.out.println(list.size());
	}		    
	
	
	/**
	 * Builds the suggestion URL from the cleaned keyword and maps each entry of the returned "d"
	 * array to a MovieEntity. It returns an empty list for a keyword with no ASCII letters or
	 * digits, and a partial or empty list if the fetch or parse fails.
	 */
	public static List<MovieEntity> getAutoComplete(String keyword) {
		List<MovieEntity> retList = new ArrayList<MovieEntity>();
		
		// Worked example: "Star Wars" becomes "Star_Wars", then "StarWars" once non-alphanumerics
		// (the underscore included) are removed, then "starwars".
		keyword = keyword.replace(" ", "_");
		keyword = keyword.replaceAll("[^A-Za-z0-9]", "");
		keyword = keyword.toLowerCase();
		if(Utils.isEmpty(keyword)) {
			return retList;
		}
		
		// The first character of the cleaned keyword picks the feed's subdirectory, e.g.
		// .../titles/s/starwars.json.
		String prefix = keyword.substring(0, 1).toLowerCase();
		String searchUrl = AUTOCOMPLETE_URL.replace("#{PREFIX}", prefix);
		searchUrl = searchUrl.replace("#{PARAM}", keyword);
		// The current-millis query parameter gives each request a distinct URL.
		searchUrl +="?_=" + System.currentTimeMillis();
		
		try {
			Document doc = Jsoup.connect(searchUrl)
					.userAgent(NetworkUtil.USER_AGENT)
					.ignoreContentType(true)
					.get();
			
			String json = doc.text();
			
			// strip the JSONP wrapper: imdb$<keyword>( ... )
			json = json.replaceAll("^(imdb\\$)(" + keyword + "\\()", "");
			// After both replacements, text such as imdb$starwars({...}) is reduced to the bare
			// object {...}; the keyword is spliced into the regex unescaped, which is workable
			// only because it holds nothing but [a-z0-9].
			json = json.replaceAll("(\\))$", "");
			
			JsonParser parser = new JsonParser();
			JsonElement element = parser.parse(json);
			if(element.isJsonObject()) {
				JsonObject jsonObj = element.getAsJsonObject();
				JsonArray datasets = jsonObj.getAsJsonArray("d");
				if(datasets.size() > 0) {
					for (int k = 0; k < datasets.size(); k++) {
						MovieEntity entity = new MovieEntity();
						entity.setMediaType(MediaType.Movie.name());
						
						JsonObject object = (JsonObject)datasets.get(k);
						
						// "l" and "id" are read without null checks, so an entry missing either
						// throws and ends the whole loop, keeping only the hits already added.
						String title = object.get("l").getAsString();
						String id = object.get("id").getAsString();
						String refUrl = MOVIE_URL.replace("#{ID}", id);
						
						if(object.get("s") != null) {
							String actor = object.get("s").getAsString();
							entity.setEntName(actor);
						}
						if(object.get("y") != null) {
							String year = object.get("y").getAsString();
							entity.setReleasedDate(year);
						}
												
						JsonArray coverArray = object.getAsJsonArray("i");
						
						entity.setTitle(title);
						// Here partNo is the raw id such as "tt0133093", without the "IMDB-"
						// prefix that getAllMovieList adds.
						entity.setPartNo( id);
						entity.setRefUrl(refUrl);
						if(coverArray != null && coverArray.size() > 0) {
							String coverUrl = coverArray.get(0).getAsString();
							// Inserts a fixed sizing token after _V1_ in the first cover URL; a
							// URL without _V1_ is stored unchanged.
							String thumbCoverUrl = coverUrl.replace("_V1_", "_V1_SX300_CR0,0,300,250_");
							entity.setCoverUrl(thumbCoverUrl);
						}
						
						retList.add(entity);
					}
				}
			}
			
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
		return retList;
	}
	
	/**
	 * Scrapes the HTML find page, URL-encoding the keyword as UTF-8, and turns each result row
	 * into a MovieEntity with cover, partNo and title.
	 */
	public static List<MovieEntity> getAllMovieList(String keyword) {
		List<MovieEntity> list = new ArrayList<MovieEntity>();
		
		try {			
			String encTitle = java.net.URLEncoder.encode(keyword, "UTF-8");
			String searchUrl = SEARCH_URL.replace("#{PARAM}", encTitle);
			
			System.out.println(searchUrl);
			Document doc = Jsoup.connect(searchUrl)
					.header("userAgent", NetworkUtil.USER_AGENT)
					.header("User-Agent", NetworkUtil.USER_AGENT)
				    .get();
			Elements itemsE = doc.select("table.findList tr.findResult");
			
			for(int i=0; i<itemsE.size(); i++) {
				MovieEntity entity = new MovieEntity();
				entity.setMediaType(MediaType.Movie.name());
				entity.setMediaGroup(MediaGroupType.Movie.name());
				Element item = itemsE.get(i);
				
				Element coverE = item.select("td.primary_photo img").first();
				String coverUrl = coverE == null ? "" : coverE.attr("src").trim();
				// Drops everything between _V1_ and the extension, e.g.
				// ..._V1_UX32_CR0,0,32,44_AL_.jpg becomes ..._V1_.jpg; rows without an image keep
				// an empty cover URL.
				coverUrl = coverUrl.replaceAll("(_V1_)(.)*(jpg)$", "_V1_.jpg");
				coverUrl = coverUrl.replaceAll("(_V1_)(.)*(png)$", "_V1_.png");
				entity.setCoverUrl(coverUrl);
				
				Element titleE = item.select("td.result_text").first();
				String link = titleE.select("a").attr("abs:href");
				Pattern p = Pattern.compile("(tt)[0-9]{4,9}");
				Matcher m = p.matcher(link);
				// A link such as /title/tt0133093/ yields partNo "IMDB-TT0133093"; if no tt id
				// matches, partNo stays unset.
				if(m.find()) {
					String partNo = m.group().toUpperCase();
					partNo = "IMDB-" + partNo;
					entity.setPartNo(partNo);
				}
				String title = titleE.text();
				// Removes an alternate-title suffix of the form aka "..." from the row text.
				title = title.replaceAll("(aka)(\\s)\"(.)*\"", "").trim();
				entity.setTitle(title);
				
				list.add(entity);
				
				// The check runs after the add, so at most 26 rows (indexes 0 through 25) are
				// returned.
				if(i >= 25) {
					break;
				}
			}
		}catch(Exception e) {
			
			e.printStackTrace();
		}
		
		return list;
	}
	
	@SuppressWarnings("unlikely-arg-type")
	public static IMovieEntity getMovie(String partNo) {
		IMovieEntity entity = new MovieEntity();
		entity.setPartNo(partNo);
		
		// Only the "IMDB-TT" form is accepted: "IMDB-TT0133093" leaves "0133093", which must be
		// numeric; anything else prints a message and returns null.
		String imdbNo = partNo.replace("IMDB-TT", "");
		if(!PatternUtil.isNum(imdbNo)) { 
			System.out.println("IMDB PartNo가 올바르지 않습니다."); 
			return null;
		}
		
		imdbNo = "tt" + imdbNo;
		String url = MOVIE_URL.replace("#{ID}",imdbNo);
		
		try {
	        HtmlPage mPage;
	        try (final WebClient webClient = new WebClient()) {
	            entity.setMediaType(MediaType.Movie.name());
	            entity.setMediaGroup(MediaGroupType.Movie.name());
	            entity.setRefUrl(url);
	            
	            // Silences HtmlUnit and HTTP-client logging. Script errors are set not to throw,
	            // so a page whose JavaScript fails still loads.
	            Logger.getLogger("com.gargoylesoftware.htmlunit").setLevel(Level.OFF);
	            Logger.getLogger("org.apache.commons.httpclient").setLevel(Level.OFF);
	            Logger.getLogger("com.gargoylesoftware").setLevel(Level.OFF);
	            webClient.getOptions().setThrowExceptionOnScriptError(false);
	            mPage = webClient.getPage(url);
	            
	            //title
	            HtmlElement titleEle = mPage.getFirstByXPath("//h1[@data-testid='hero-title-block__title']");
	            if(titleEle != null) {
	            	String title = titleEle.getTextContent().trim();
	            	entity.setTitle(title);
	            }
	            
	            //running time ("1h 30min" -> minutes)
	            HtmlElement timeEle = mPage.getFirstByXPath("//ul[@data-testid='hero-title-block__metadata']");
	            if(timeEle != null) {
	            	// Only the "Xh Ymin" form matches, so a runtime given as "45min" alone leaves
	            	// videoLength unset.
	            	Pattern p0 = Pattern.compile("[0-9]{1,2}(h)(\\s)[0-9]{1,2}(min)");
					Matcher m0 = p0.matcher(timeEle.getTextContent());
					if(m0.find()) {
						String time = m0.group();
						// Worked example: "1h 30min" splits into "1h" and "30min", giving 60 * 1 +
						// 30 = 90 minutes.
						String[] arr = time.split(" ");
						int vl = 0;
						for(int i=0; i<arr.length; i++) {
							if(arr[i].indexOf("h") != -1) {
								String hour = arr[i].replace("h", "").trim();
								vl += 60 * Integer.parseInt(hour);
							}else if(arr[i].indexOf("min") != -1){
								String min = arr[i].replace("min", "").trim();
								vl += Integer.parseInt(min);
							}
						}
						entity.setVideoLength(vl);
					}
	            }

	            //cover image
	            HtmlMeta meta = mPage.getFirstByXPath("//meta[@property='twitter:image']");
				if(meta != null) {
					String coverUrl = meta.getAttribute("content");
					entity.setCoverUrl(coverUrl);
					
					//thumb
					entity.setCover(ImageUtil.getThumbImage(coverUrl));
				}
				
				//desc
				HtmlElement descEle = mPage.getFirstByXPath("//div[@data-testid=\"storyline-plot-summary\"]");
				if(descEle != null) {
					String desc = descEle.getTextContent().trim();
					entity.setDesc(desc);
				}
	            
	            //director
				HtmlElement directorEle = mPage.getFirstByXPath("//li[@data-testid='title-pc-principal-credit']/span[text()='Director']/following-sibling::div");
				if(directorEle != null) {
					String director = directorEle.getTextContent().trim();
					entity.setDirector(director);
					// The same director text fills both director and maker.
					entity.setMaker(director);
				}
				
				//country & releasedDate
				HtmlElement detailEle = mPage.getFirstByXPath("//div[@data-testid='title-details-section']");
				if(detailEle != null) {
					HtmlAnchor countryLinkEle = detailEle.getFirstByXPath("//li[@data-testid='title-details-origin']/div/ul/li/a");
					if(countryLinkEle != null) {
				    	String countryHref = countryLinkEle.getHrefAttribute();
				    	Pattern p = Pattern.compile("(country_of_origin=)[a-zA-Z]{2}");
						Matcher m = p.matcher(countryHref);
						// An href containing country_of_origin=us yields "US", which getCountry
						// maps to a NationType name.
						if(m.find()) {
							String code = m.group();
							code = code.replace("country_of_origin=", "").toUpperCase();
							
							entity.setRegion(getCountry(code));
						}
				    }
					
					HtmlAnchor releasedDateEle = detailEle.getFirstByXPath("//li[@data-testid='title-details-releasedate']/div/ul/li/a");
					if(releasedDateEle != null) {
						String releasedDateText = releasedDateEle.getTextContent();
						// Parses release text such as "March 31, 1999" with the MMMM dd, yyyy
						// pattern before storing it.
						String releasedDate = DateUtils.convertBRAMETIXDateFormat("MMMM dd, yyyy", releasedDateText);
						entity.setReleasedDate(releasedDate);
					}
				}
				
				//cate
				List<HtmlElement> genresEle = mPage.getByXPath("//div[@data-testid='genres']/a");
				if(genresEle != null) {
					List<String> cateList = new ArrayList<String>();
					for(HtmlElement genreEle : genresEle) {
						String genre = genreEle.getTextContent().trim();
						cateList.add(genre);
					}
					// Genres are stored as a JSON array string; a page without genre links gives
					// "[]".
					String cateStr = AMJsonHelper.toJson(cateList);
					entity.setCategory(cateStr);
				}
								
				//actors (first 6 only)
				List<HtmlAnchor> actorsEle = mPage.getByXPath("//a[@data-testid='title-cast-item__actor']");
				if(actorsEle != null) {
					// cnt starts at 1 and the loop breaks once it exceeds 6, so at most six cast
					// entries are processed.
					int cnt = 1;
					List<String> entList = new ArrayList<String>();
					for(HtmlAnchor actorEle : actorsEle) {
						if(cnt > 6) {
							break;
						}
						
						ActorEntity actor = new ActorEntity();
						actor.setEntType(MediaType.Movie.name());
						actor.setEntNation(entity.getRegion());
						
						String entName = actorEle.getTextContent().trim();
						actor.setEntName(entName);
						// The display name doubles as the entity id and is also the key for the
						// database lookup below.
						actor.setEntId(entName);
						entList.add(entName);
						
						String actorUrl = mPage.getFullyQualifiedUrl(actorEle.getHrefAttribute()).toURI().toString();
						actor.setRefUrl(actorUrl);
						
						// The actor page must be scraped before the lookup so that image, birth
						// date and nation are set when they are merged or inserted.
						actorUpdate(actor, entity.getRegion());
						System.out.println(actor);
						ActorEntity dbActor = AMDB.getActorDB().getActorByName(actor.getEntName(), IDBConnection.DBType.AMDB);
						if(dbActor != null) {
							// When an actor with this name already exists, the scraped data is
							// merged into the stored record and its identity fields are
							// overwritten before updating by id; otherwise a new row is inserted.
							BeansHelper.updateActorInfo(actor, dbActor);
													
							dbActor.setEntType(actor.getEntType());
							dbActor.setEntName(actor.getEntName());
							dbActor.setEntId(actor.getEntId());
							dbActor.setEntNation(actor.getEntNation());
							dbActor.setEntGubun(actor.getEntGubun());
							
							AMDB.getEntDB().updateEntityById(dbActor);
						}else {
							AMDB.getEntDB().insertEntity(actor, IDBConnection.DBType.AMDB);
						}
											
						
						cnt++;
					}
					
					String entStr = AMJsonHelper.toJson(entList);
					// The entity's entName holds a JSON array of the processed actor names.
					entity.setEntName(entStr);
				}
	        }
	        return entity;
	    }catch(Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
		/**
		 * Fetches the actor page at actor.getRefUrl() and sets image URL, thumbnail bytes, birth
		 * date and nation on the passed actor in place. Any failure is caught and leaves the
		 * fields set so far.
		 */
		public static void actorUpdate(ActorEntity actor, String region) {
			try {
				Document doc = Jsoup.connect(actor.getRefUrl())
						.userAgent(NetworkUtil.USER_AGENT)
						.get();
				
				//image url
				Element posterE = doc.select("img#name-poster").first();
				if(posterE != null) {
					String entImageUrl = posterE.attr("src");
					byte[] imgData = ImageUtil.getActorThumbImage(entImageUrl);

					actor.setEntImageUrl(entImageUrl);
					actor.setEntImage(imgData);
				}
				
				//born date //nation
				Element bornE = doc.select("div#name-born-info").first();
				if(bornE != null) {
					Element bornDateE = bornE.select("time").first();
					if(bornDateE != null) {
						String bornDate = bornDateE.attr("datetime");
						// Parsing and re-formatting with the same yyyy-MM-dd pattern normalizes
						// the datetime attribute and throws on text that is not a date.
						SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd");
						Date date = transFormat.parse(bornDate); // 이때 변환할 텍스트를 넣어줌
						
						SimpleDateFormat transFormat2 = new SimpleDateFormat("yyyy-MM-dd"); // 최종적으로 변환할 날짜의꼴
						bornDate = transFormat2.format(date);
						
						actor.setBirthDate(bornDate);
					}
					
					String text = bornE.text();
					String[] arr = text.split(",");
					
					String nation = arr[arr.length-1].trim();
					// The nation always comes from the movie's region argument, not from the
					// birth-place text.
					actor.setEntNation(region);
				}
						
				
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Maps a two-letter code to NationType's Korean name. valueOf throws for a code with no
	 * matching constant, so any unknown code falls back to Unknown.
	 */
	public static String getCountry(String countryCode) {
		countryCode = countryCode.toUpperCase();
		try {
			return NationType.valueOf(countryCode).getKorName();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return NationType.Unknown.getKorName();
	}
}
