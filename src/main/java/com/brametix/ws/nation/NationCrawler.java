/*
 * Builds a table of two-letter nation codes with Korean and English names, then prints it as
 * enum-constant lines. crawlingNaver fills korHash and crawlingIMDB fills engHash. mergeNation
 * must run after both and combines them by code into mergeHash, which printNation then reads. main
 * runs the steps in that order and stops at the first IOException.
 */
package com.brametix.ws.nation;

import com.brametix.util.NetworkUtil;
import com.brametix.util.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NationCrawler {
	
	/**
	 * code stays empty until printNation copies the map key into it.
	 */
	static class Nation{
		public String code = "";
		public String korName = "";
		public String engName = "";
	}
	
	Hashtable<String, Nation> mergeHash = new Hashtable<>();
	Hashtable<String, String> korHash = new Hashtable<>();
	Hashtable<String, String> engHash = new Hashtable<>();
	
	public NationCrawler() {
		
	}
	
	public void crawlingNaver() throws IOException {		
		String url = "https://movie.naver.com/movie/sdb/browsing/bmovie_nation.nhn";
		Document doc = Jsoup.connect(url).header("userAgent", NetworkUtil.USER_AGENT).get();
		Elements nationsE = doc.select("div#old_content ul li a");
		for(Element nationE : nationsE) {
			String href = nationE.attr("href");
			String nation = nationE.text();
			if(Utils.isEmpty(nation)) continue;
			// The query prefix is stripped from the href, and links whose remainder is not two
			// characters are dropped.
			String code = href.replace("bmovie.nhn?nation=", "").trim();
			if(code.length()==2) korHash.put(code, nation);
		}
	}
	
	public void crawlingIMDB() throws IOException {		
		String url = "https://www.imdb.com/calendar/?region=us&ref_=ttrel_rel_1";
		Document doc = Jsoup.connect(url).header("userAgent", NetworkUtil.USER_AGENT).get();
		Elements nationsE = doc.select("div#sidebar ul li a");
		for(Element nationE : nationsE) {
			String href = nationE.attr("href");
			String nation = nationE.text();
			if(Utils.isEmpty(nation)) continue;
			// For example, /calendar?region=us&ref_=rlm gives us. A later duplicate code
			// overwrites an earlier one.
			String code = href.replace("/calendar?region=", "").trim();
			code = code.replace("&ref_=rlm", "").trim();
			if(code.length()==2) engHash.put(code, nation);
		}
	}
	
	
	/**
	 * Korean names create the entries first. English names then fill those entries or create
	 * English-only ones.
	 */
	public void mergeNation() {
		// korHash 
		List<String> keyList = new ArrayList<>();
		keyList.addAll(korHash.keySet());
		Collections.sort(keyList); 
		for(String code : keyList) {
			String korName = korHash.get(code);
			Nation nation = new Nation();
			nation.korName = korName;
			mergeHash.put(code, nation);
		}
		
		keyList.clear();
		keyList.addAll(engHash.keySet());
		Collections.sort(keyList); 
		for(String code : keyList) {
			String engName = engHash.get(code);
			Nation nation = mergeHash.get(code);
			if(nation==null) {
				nation = new Nation();
				nation.engName = engName;
				mergeHash.put(code, nation);
			}
			else {
				nation.engName = engName;
			}
		}
	}
	
	public void printNation() {
		List<String> keyList = new ArrayList<>();
		keyList.addAll(mergeHash.keySet());
		
		Hashtable<String, Nation> printHash = new Hashtable<>();
		
		// Entries without a Korean name are skipped, so only codes found on Naver are printed. A
		// missing English name falls back to the Korean one.
		for(String code : keyList) {
			if(code.equals("ZZ")) continue;
			Nation nation = mergeHash.get(code);
			nation.code = code;
			if(Utils.isEmpty(nation.korName)) {
				nation.korName = nation.engName;
				continue;
			}
			else if(Utils.isEmpty(nation.engName)) {
				nation.engName = nation.korName;
			}
			
			// Entries are keyed by Korean name, so if two codes share a name, the one iterated
			// last is kept.
			printHash.put(nation.korName, nation);
		}
		
		keyList.clear();
		keyList.addAll(printHash.keySet());
		Collections.sort(keyList); 

		List<String> skipCode = new ArrayList<>();
		skipCode.add("LA");
		skipCode.add("LY");
		skipCode.add("MK");
		skipCode.add("VI");
		skipCode.add("BN");
		
		for(String korName : keyList) {			
			Nation nation = printHash.get(korName);
			
			String flagFileName = nation.code.toLowerCase()+".png";
			String flagFilePath = "Z:\\workspace\\com.amrcp.model\\flag\\h20\\"+flagFileName;
			
			File file = new File(flagFilePath);
			// A code is printed only when its lowercase flag PNG exists in the fixed folder and
			// the code is not in skipCode.
			if(!file.exists()) {
				flagFileName = "Unknown.png";
				continue;
			}
			else {
				if(skipCode.contains(nation.code)) continue;
			}
			
			// For code FR this prints FR("fr.png","...", NationMessages.FR), with the Korean name
			// in the second quotes. Lines come out sorted by Korean name.
			System.out.println(nation.code+"(\""+flagFileName+"\",\""+nation.korName+"\", NationMessages."+nation.code+"),");
		}
		
		
	}
	
	public static void main(String[] args) {
		NationCrawler n = new NationCrawler();
		try {
			n.crawlingNaver();
			n.crawlingIMDB();
			n.mergeNation();
			n.printNation();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
