/*
 * Static helpers that load the translation dictionary into a map keyed by dicLang, and that clean
 * translated names according to their column.
 */
package com.brametix.ws.translate;

import com.brametix.dbs.AMDB;
import com.brametix.entity.TranslateDicEntity;
import com.brametix.model.rule.cleaner.NameCleaner;
import com.brametix.model.type.ColumnType;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TranslateHelper {
	/**
	 * Translate Dictionary map
	 */
	public static Map<String, TranslateDicEntity> getTranslateDicMap(){
		List<TranslateDicEntity> dicList = AMDB.getMediaDBForCrawling().getTranslateDicList();
		
		// Collectors.toMap throws IllegalStateException if two entries share the same dicLang.
		return dicList.stream().collect(Collectors.toMap(TranslateDicEntity::getDicLang, Function.identity()));
	}
	
	public static String cleanEngText(String colName, String inText) {
		String cleanText = "";
		
		try {
			// Only four column names have a cleaner. Any other name returns "", and so does a null
			// name, because its NullPointerException is caught, as is any cleaner exception.
			switch(colName) {
			case "maker":
				cleanText = NameCleaner.cleanName(ColumnType.Maker, inText);
				break;
			case "label":
				cleanText = NameCleaner.cleanName(ColumnType.Label, inText);
				break;
			case "entName":
				cleanText = NameCleaner.cleanName(ColumnType.EntName, inText);
				break;
			case "category":
				cleanText = NameCleaner.cleanName(ColumnType.Category, inText);
				break;
			default:
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return cleanText;
	}
	
}
