/*
 * Binds the shared Naver search scraper to the TV type; main only constructs it.
 */
package com.brametix.ws.naver;

import com.brametix.model.type.MediaType;

public class NaverTVService extends AbstractNaverCommon {

	public NaverTVService() {
		super(MediaType.TV);
	}

	public static void main(String[] args) {
		new NaverTVService();
	}
}
