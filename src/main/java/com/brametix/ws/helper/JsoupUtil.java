/*
 * Turns jsoup elements and scraped text into cleaned strings, numbers, dates, durations, body
 * measurements and JSON name lists. Most Element overloads reduce the element to text through
 * getString, which cleans with NameCleaner.commonCleanName and trims, and then delegate to the
 * String overload. Parsers scan with regular expressions, take the first match and return "" or 0
 * when nothing matches. Name and category lists pass through EntNameCleaner or CategoryNameCleaner
 * before AMJsonHelper serializes them.
 */
package com.brametix.ws.helper;

import com.brametix.model.json.AMJsonHelper;
import com.brametix.model.rule.cleaner.CategoryNameCleaner;
import com.brametix.model.rule.cleaner.EntNameCleaner;
import com.brametix.model.rule.cleaner.NameCleaner;
import com.brametix.model.type.ColumnType;
import com.brametix.model.type.NationType;
import com.brametix.util.NetworkUtil;
import com.brametix.util.PatternUtil;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JsoupUtil {

	public static String getString(Element ele) {
		if (ele == null) {
			return "";
		}
		return getString(ele.text());
	}

	public static String getString(String text){
		// Empty input returns "" before the cleaner runs; the trim comes after cleaning, so end
		// spaces the cleaner leaves are removed.
		if(Utils.isEmpty(text)){
			return "";
		}
		text = NameCleaner.commonCleanName(text);
		return text.trim();
	}

	public static int getInt(Element ele) {
		if (ele == null) return 0;
		String text = ele.text().trim();
		// Anything PatternUtil.isNum rejects gives 0 rather than reaching parseInt.
		if (PatternUtil.isNum(text)) {
			return Integer.parseInt(text);
		}
		return 0;
	}

	public static String getHref(Element ele) {
		if (ele == null) {
			return "";
		}
		// absUrl is empty when the link cannot be resolved against the base URI, so the raw and
		// possibly relative attribute is the fallback.
		String href = ele.absUrl("href");
		if (Utils.isEmpty(href))	href = ele.attr("href");
		return href;
	}

	public static String getSrc(Element ele) {
		if (ele == null) {
			return "";
		}
		String src = ele.absUrl("src");
		if (Utils.isEmpty(src))	src = ele.attr("src");
		return src;
	}

    public static String getCoverUrl(Element element, boolean sizeCheck) {
        if (element == null) {
            System.out.println("getCoverUrl error : " + element);
            return "";
        }

        // Only a and img tags supply a URL; any other tag leaves imgSrc empty.
        String tagName = element.tagName().toLowerCase();
        String imgSrc = "";
        if ("a".equals(tagName)) {
            imgSrc = element.attr("abs:href");
        } else if ("img".equals(tagName)) {
            imgSrc = element.attr("abs:src");
        }

        if (imgSrc.indexOf("nopic") != -1) {
            return "";
        }

        if (sizeCheck) {
            // The size is looked up only when sizeCheck is true; a result under 8000, such as
            // 5120, clears the URL.
            long fileSize = NetworkUtil.getFileSize(imgSrc);
            // filter on file size
            if (fileSize < 8000) {
                // too small, might not be the cover
                System.out.println("Cover is sample or not valid:" + fileSize + " - " + imgSrc);
                imgSrc = "";
            }
        }

        return imgSrc;
    }

	public static String getNation(String text){
		String nationPtn = NationType.getKorPattern();
		Pattern pattern = Pattern.compile(nationPtn);
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group();
		} else {
			return "";
		}
	}

	public static String getDate(String text){
		// Slashes and Korean date markers become hyphens and spaces go, so "2016년 3월 6일" becomes
		// "2016-3-6-" and gives "2016-03-06"; the separator groups accept any character, so dots
		// work too.
		text = text.replaceAll("(/|년|월|일)", "-");
		text = text.replace(" ", "");

		// 2016-3-6
		Pattern pattern = Pattern.compile("([0-9]{4})(.)([0-9]{1,2})(.)([0-9]{1,2})");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return String.format("%s-%02d-%02d", matcher.group(1), Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(5)));
		}

		// 06. 12. 2012
		// 9.12. 2015
		// 09. -1. 2015
		Pattern reversePattern = Pattern.compile("([0-9]{1,2})(.)([0-9]{1,2})(.)([0-9]{4})");
		// Reached only when no year leads: "06. 12. 2012" becomes "06.12.2012" and gives
		// "2012-06-12", with the first number in the second slot.
		Matcher reverseMatcher = reversePattern.matcher(text);
		if (reverseMatcher.find()) {
			return String.format("%s-%02d-%02d", reverseMatcher.group(5), Integer.parseInt(reverseMatcher.group(1)), Integer.parseInt(reverseMatcher.group(3)));
		}

		return "";
	}

	// 03:31, 01:08:56
	public static int getVideoLength(Element ele){
		return getVideoLength(getString(ele));
	}

	public static int getVideoLength(String text) {
		text = text.trim();

		// Patterns run from most to least specific and the first hit wins: "01:08:56" must be
		// caught here, as the two-part colon pattern would see "01:08" and give 68. "00:42:51"
		// gives 2520 + 51 = 2571.
		Pattern pattern = Pattern.compile("([0-9]{1,2})(:)([0-9]{1,2})(:)([0-9]{1,2})");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			try {
				int hour = Integer.parseInt(matcher.group(1)) * 60 * 60;
				int min = Integer.parseInt(matcher.group(3)) * 60;
				int sec = Integer.parseInt(matcher.group(5));

				return hour + min + sec;
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		Pattern colonPattern = Pattern.compile("([0-9]{1,2})(:)([0-9]{1,2})");
		Matcher colonMatcher = colonPattern.matcher(text);
		if (colonMatcher.find()) {
			// Two parts are minutes and seconds: "03:31" gives 211.
			int min = Integer.parseInt(colonMatcher.group(1)) * 60;
			int sec = Integer.parseInt(colonMatcher.group(3));

			return min + sec;
		}

		Pattern hourPattern = Pattern.compile("([0-9]{1,2})(hour)([0-9]{1,2})(min|분)"); // 1hour20min, 1hour20분
		Matcher hourMatcher = hourPattern.matcher(text);
		if (hourMatcher.find()) {
			// "1hour20min" gives 4800; this must precede the minute-only pattern, which would see
			// "20min" and give 1200.
			int hSec = Integer.parseInt(hourMatcher.group(1)) * 60 * 60;
			int mSec = Integer.parseInt(hourMatcher.group(3)) * 60;

			return hSec + mSec;
		}

		// The optional whitespace lets "58분 10초" give 3490.
		hourPattern = Pattern.compile("([0-9]{1,})(분)(\\s)?([0-9]{1,})(초)"); // 2분2초, 58분 10초
		hourMatcher = hourPattern.matcher(text);
		if (hourMatcher.find()) {
			int mSec = Integer.parseInt(hourMatcher.group(1)) * 60;
			int sec = Integer.parseInt(hourMatcher.group(4));

			return mSec + sec;
		}

		// The inline (?i) makes the unit case-insensitive, so "90MIN" gives 5400.
		hourPattern = Pattern.compile("([0-9]{1,3})(?i)(min|분)");
		hourMatcher = hourPattern.matcher(text);
		if (hourMatcher.find()) {
			return Integer.parseInt(hourMatcher.group(1)) * 60;
		}
		// Last resort: the first run of up to three digits is minutes, so "120" gives 7200; no
		// digits gives 0.
		hourPattern = Pattern.compile("[0-9]{1,3}");
		hourMatcher = hourPattern.matcher(text);
		if (hourMatcher.find()) {
			return Integer.parseInt(hourMatcher.group()) * 60;
		}

		return 0;
	}

	public static String getDate(Element ele){
		return getDate(getString(ele));
	}

	// 4.26/7092votes
	public static int getRate(Element ele) {
		// The pattern needs at least two digits, so "4.26/7092votes" gives 4.26, rounded to 4,
		// while a lone single digit is skipped for a later number.
		String text = getString(ele);
		Pattern pattern = Pattern.compile("([0-9]+\\.?[0-9]+)");
		Matcher matcher = pattern.matcher(text);

		if (matcher.find()) {
			try {
				Double rateD = Double.parseDouble(matcher.group(1));
				return (int) Math.round(rateD);
			} catch(Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public static int getRate(Element ele , double x) {
		// Scaled before rounding: "3.91" with x = 2 gives 7.82, then 8.
		String text = getString(ele);
		Pattern pattern = Pattern.compile("([0-9]+\\.?[0-9]+)");
		Matcher matcher = pattern.matcher(text);

		if (matcher.find()) {
			try {
				Double rateD = Double.parseDouble(matcher.group(1)) * x;
				return (int) Math.round(rateD);
			} catch(Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public static String getYear(String text) {
		Pattern pattern = Pattern.compile("([0-9]{4})(년)");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(1);
		}

		return "";
	}

	// height / T: 167
	public static String getHeight(String text) {
		// Exactly three digits directly before "cm" or after "T:", so "167cm" and "T:167" both
		// give "167".
		Pattern pattern = Pattern.compile("([0-9]{3})(cm)");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(1);
		}

		pattern = Pattern.compile("(T:)([0-9]{3})");
		matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(2);
		}

		return "";
	}

	// cup
	public static String getCupSize(String text) {
		// One letter directly before 컵, カップ or upper-case CUP: "dカップ" gives "D".
		Pattern pattern = Pattern.compile("([a-zA-Z]{1})(컵|カップ|CUP)");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			return matcher.group(1).toUpperCase();
		}

		return "";
	}
	
	// 스리사이즈
	public static String getBodySize(String text) {
		// After removing spaces and upper-casing, "b 85 w 58 h 86" gives "85-58-86"; one separator
		// character may sit before the digits. A missing part stays "0", as in "85-0-0", and none
		// found gives "".
		text = text.replace(" ", "").toUpperCase();
		
		Pattern pattern = Pattern.compile("(Ｂ|B)(.)?([0-9]{2,3})");
		Matcher matcher = pattern.matcher(text);
		String bust = "0";
		if (matcher.find()) {
			bust = matcher.group(3);
		}
		
		pattern = Pattern.compile("(Ｗ|W)(.)?([0-9]{2,3})");
		matcher = pattern.matcher(text);
		String waist = "0";
		if (matcher.find()) {
			waist = matcher.group(3);
		}
		
		pattern = Pattern.compile("(Ｈ|H)(.)?([0-9]{2,3})");
		matcher = pattern.matcher(text);
		String hip = "0";
		if (matcher.find()) {
			hip = matcher.group(3);
		}
		
		String bodySize = bust + "-" + waist + "-" + hip;
		if ("0-0-0".equals(bodySize)) bodySize = "";
		
		return bodySize;
	}
	
	// json
	public static String getJsonList(Elements elements, ColumnType type) {
		// Names keep first-seen order without repeats. EntName text is split on " and ", commas,
		// "(" and "&", and pieces PatternUtil.isIncludeEng accepts are stripped to letters and
		// whitespace; categories need more than one character. Other types add nothing, so the
		// result is an empty JSON list.
		List<String> list = new ArrayList<String>();
		if (elements != null) {
			for (Element ele : elements) {
				String name = ele.text().trim();
				
				if (type == ColumnType.EntName) {
					String[] nameArr = name.split("(\\sand\\s|,|\\(|&)"); // " and ", ",", "(", "&"
					for (String entName : nameArr) {
						String checkedEntName = EntNameCleaner.cleanEntName(entName);
						if (!Utils.isEmpty(checkedEntName)) {
							if (PatternUtil.isIncludeEng(checkedEntName)) {
                                checkedEntName = checkedEntName.replaceAll("[^a-zA-Z\\s]", "");
								checkedEntName = checkedEntName.trim();
							}

							if (!list.contains(checkedEntName)) {
								list.add(checkedEntName);
							}
						}
					}
				} else if (type == ColumnType.Category) {
					name = CategoryNameCleaner.cleanName(name);
					if (Utils.isNotEmpty(name) && name.length() > 1) {
						if (!list.contains(name)) {
							list.add(name);
						}
					}
				}
			}
		}
		
		if (type == ColumnType.EntName) {
			return AMJsonHelper.toJson(list, false);
		} else {
			return AMJsonHelper.toJson(list);
		}
	}

	public static String getJsonStr(Element ele, ColumnType type) {
		return getJsonStr(getString(ele), type);
	}
	
	public static String getJsonStr(String name, ColumnType type) {
		// Empty input returns "", not an empty JSON list.
		if (Utils.isEmpty(name)) return "";
		
		List<String> list = new ArrayList<>();
		if (type == ColumnType.EntName) {
			// This split also breaks on ")", with no deduplication or letter stripping; pieces
			// that clean to empty are dropped.
			String[] nameArr = name.split("(\\sand\\s|,|\\(|\\)|&)");	// " and ", ",", "(", ")", "&"
			for (String entName : nameArr) {
				String checkedEntName = EntNameCleaner.cleanEntName(entName);
				if (!Utils.isEmpty(checkedEntName)) {
					list.add(checkedEntName);
				}
			}
		} else if (type == ColumnType.Category) {
			// The cleaned category is added even if cleaning empties it.
			name = CategoryNameCleaner.cleanName(name);
			list.add(name);
		} else {
			list.add(name);
		}
		
		return AMJsonHelper.toJson(list);
	}

	public static void main(String[] args) {
		// Prints sample results; "00:42:51" prints 2571.
		String text = " 3.91, by 30 users";
		Pattern pattern = Pattern.compile("([0-9]+\\.?[0-9]+)");
		Matcher matcher = pattern.matcher(text);
		
		if (matcher.find()) {
			try {
				Double d = Double.parseDouble(matcher.group()) * 2;
				System.out.println(Math.round(d));
				System.out.println(matcher.group());
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		
		String json = getJsonStr("天羽かりん(志乃、える、ひ◯、もも子、あずさ)", ColumnType.EntName);
		System.out.println(json);

		int length = getVideoLength("00:42:51");
		System.out.println(length);

		String entName = "Nami Isshiki 一色奈美, Sae Ayano 綾乃さえ";
		String name = entName.replaceAll("[^a-zA-Z\\s,]", "");
		System.out.println(name);
	}
}
