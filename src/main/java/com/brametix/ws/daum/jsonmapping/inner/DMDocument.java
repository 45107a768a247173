/*
 * Holds flat movie fields as strings and converts two of them: genres into a JSON list and runtime
 * into seconds.
 */
package com.brametix.ws.daum.jsonmapping.inner;

import com.brametix.model.json.AMJsonHelper;
import com.brametix.util.PatternUtil;

public class DMDocument { 
    public String admission = "";
    public String titleKoreanHanl = "";
    public String titleEnglishHanl = "";
    public String titleOriginHanl = "";
    public String genres = "";
    public String isAdult = "";
    public String movieId = "";
    public String productionYear = null;
    public String mainPhoto = "";
    public String runtime = "";

    /**
     * Splits genres on commas through AMJsonHelper, then serializes the resulting list to JSON.
     */
    public String getGenreJson() {
    	return AMJsonHelper.toJson(AMJsonHelper.getListByDelimeter(genres, ","));
    }
    
    /**
     * Runtime is read as minutes, so "95" gives 5700. A value that PatternUtil.isNum rejects gives
     * 0.
     */
    public int getRuntimeSecond() {
    	if(PatternUtil.isNum(runtime)) {
            return Integer.parseInt(runtime) * 60;
    	}
    	
    	return 0;
    }
}
