package com.brametix.util.file;

public class FileUtil {

	/**
	 * True when the name ends with a video file extension (any case).
	 */
	public static boolean isMovieFile(String name) {
		// (?i) ignores case and (?s) lets . cross line breaks. The name must end with the
		// extension, and mpe?g covers both mpg and mpeg.
		return name.matches("(?is).*\\.(avi|mkv|mp4|m4v|wmv|mov|mpe?g|ts|tp|m2ts|flv|webm|asf|rmvb|rm|3gp|vob|divx|ogm)");
	}
}
