/*
 * Keeps a translation response and builds a map from each original sentence to its translation,
 * which getTrans and toTranslateDicEntity use for lookups. Keys have newlines removed and are
 * trimmed, and callers look them up through GoogleTranslator.verifyText, so they match the
 * punctuation-free text that was sent.
 */
package com.brametix.ws.translate;

import com.brametix.entity.TranslateDicEntity;
import com.brametix.model.type.TransLangType;
import com.brametix.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TransResult {
	List<TransJsonObj> transResultList = new ArrayList<TransJsonObj>();
	Map<String, String> orgTransHash = new HashMap<String, String>();
		
	TransLangType fromLang = TransLangType.JAPANESE;
	TransLangType toLang = TransLangType.ENGLISH;
	
	public TransResult(List<TransJsonObj> transResultList, TransLangType fromLang, TransLangType toLang) {
		this.fromLang = fromLang;
		this.toLang = toLang;
		
		this.transResultList.addAll(transResultList);
		
		for(TransJsonObj entity : transResultList) {
			String orig = entity.getOrig();
			orig = orig.replace("\n", "").trim();
			
			String trans = entity.getTrans();
			trans = trans.replace("\n", "").trim();
			
			// The first non-empty translation for an original is kept. An empty translation is not
			// stored, so a later duplicate can still fill that key.
			if(orgTransHash.get(orig) == null) {
				if(!Utils.isEmpty(trans)) {
					orgTransHash.put(orig, trans);
				}
			}
		}
	}
	
	public TranslateDicEntity toTranslateDicEntity(String colName, String orig) {
		if(Utils.isEmpty(orig)) {
			return null;
		}
		
		orig = orig.replace("\n", "").trim();
		// The key is built with the same steps as the request text: "Hello!" is looked up as
		// "Hello".
		String trans = orgTransHash.get(GoogleTranslator.verifyText(orig).trim());
		
		if(trans == null || Utils.isEmpty(trans)) {
			return null;
		}
	
		trans = trans.replace("\n", "").trim();
		
		trans = TranslateHelper.cleanEngText(colName, trans);
		
		TranslateDicEntity entity = new TranslateDicEntity();
		entity.setType(colName);
		entity.setDicLang(orig);
		
		// The original fills the column for fromLang and the translation fills the column for
		// toLang. For any other language, such as AUTO, that column is left unset.
		if(fromLang == TransLangType.JAPANESE) {
			entity.setJapLang(orig);
		} else if(fromLang == TransLangType.KOREAN) {
			entity.setKorLang(orig);
		} else if(fromLang == TransLangType.ENGLISH) {
			entity.setEngLang(orig);
		}
		
		if(toLang == TransLangType.ENGLISH) {
			entity.setEngLang(trans);
		} else if(toLang == TransLangType.KOREAN) {
			entity.setKorLang(trans);
		} else if(toLang == TransLangType.JAPANESE) {
			entity.setJapLang(trans);
		}

		
		return entity;
	}
	
	
	public Set<String> getTransedKeySet(){
		return orgTransHash.keySet();
	}
		
	public String getTrans(String orig) {
		// Empty input returns "", but a missing translation returns null.
		if(Utils.isEmpty(orig)) {
			return "";
		}
		
		orig = GoogleTranslator.verifyText(orig);
		orig = orig.replace("\n", "").trim();
		
		return orgTransHash.get(orig);
	}

	
	
}
