package com.brametix.model.rule;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part numbers of the form DMOVIE-&lt;movieId&gt; point at a Daum movie.
 */
public class PartNoManager {
	private static final PartNoManager INSTANCE = new PartNoManager();
	/**
	 * (?i) also accepts "dmovie-42". The result is upper-cased so it passes isDaumPartNoMovie.
	 */
	private static final Pattern DAUM_PART_NO = Pattern.compile("(?i)DMOVIE-[0-9]+");

	private PartNoManager() {
	}

	public static PartNoManager getInstance() {
		return INSTANCE;
	}

	/**
	 * The Daum part number found in a file name (any case), upper-cased; "" when there is none.
	 */
	public String getDaumMoviePartNo(String fileName) {
		Matcher m = DAUM_PART_NO.matcher(fileName);
		// Takes the first match anywhere: "x_dmovie-123.avi" gives "DMOVIE-123".
		return m.find() ? m.group().toUpperCase() : "";
	}

	public boolean isDaumPartNoMovie(String partNo) {
		// Whole string and case-sensitive, so "dmovie-1" and "DMOVIE-1.avi" give false.
		return partNo.matches("DMOVIE-[0-9]+");
	}
}
