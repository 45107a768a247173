package com.brametix.ws.webclient;

import org.htmlunit.BrowserVersion;
import org.htmlunit.WebClient;

/**
 * Makes the HtmlUnit clients the scrapers use: JavaScript on, CSS off, script errors and failing
 * status codes not thrown, and incorrectness notes discarded.
 */
public class WebClientHelper {
	public static final int TIMEOUT = 30000;

	public static WebClient getWebClient() {
		// Each call gives a new client, and the caller owns it and must close it.
		WebClient webClient = new WebClient(BrowserVersion.CHROME);
		webClient.getOptions().setJavaScriptEnabled(true);
		webClient.getOptions().setCssEnabled(false);
		webClient.getOptions().setThrowExceptionOnScriptError(false);
		// Failing statuses come back as ordinary pages, so callers must check the status code
		// themselves.
		webClient.getOptions().setThrowExceptionOnFailingStatusCode(false);
		// The timeout is in milliseconds (30 s).
		webClient.getOptions().setTimeout(TIMEOUT);
		webClient.setIncorrectnessListener(new DummyIncorrectnessListener());
		return webClient;
	}
}
