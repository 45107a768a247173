/*
 * Holds the shared HTTP settings the scrapers use: browser user-agent strings, a connection
 * factory with fixed timeouts, a HEAD-based size probe and a process-wide TLS default. open is
 * package-private and is the common entry for ImageUtil and getFileSize, so both send USER_AGENT
 * and use the same timeouts. enableSSLSocket changes static defaults of HttpsURLConnection, so it
 * affects HTTPS connections created after it runs.
 */
package com.brametix.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class NetworkUtil {
	/**
	 * Desktop browser user-agent strings. open sends USER_AGENT, and other classes pass these
	 * values to Jsoup.
	 */
	public static final String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/124.0.0.0 Safari/537.36";
	public static final String USER_AGENT2 = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.4 Safari/605.1.15";

	/**
	 * Makes HttpsURLConnection trust every certificate and host name by default, so a site's
	 * certificate problems don't stop the scrape.
	 */
	public static void enableSSLSocket() throws Exception {
		TrustManager[] trustAll = { new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, trustAll, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> true);
	}

	static HttpURLConnection open(String url) throws IOException {
		// openConnection does not contact the server yet. The request goes out on the first read
		// or response-code call.
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setRequestProperty("User-Agent", USER_AGENT);
		// Allows ten seconds to connect and thirty seconds between reads. A timeout reaches the
		// caller as an IOException.
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		return con;
	}

	/**
	 * Content-Length of a HEAD request, -1 on failure.
	 */
	public static long getFileSize(String url) {
		try {
			HttpURLConnection con = open(url);
			con.setRequestMethod("HEAD");
			// getResponseCode is the call that sends the HEAD request. The Content-Length value is
			// itself -1 when the header is absent, so -1 covers both a missing header and an error
			// status.
			long size = con.getResponseCode() < 400 ? con.getContentLengthLong() : -1;
			con.disconnect();
			return size;
		} catch (IOException e) {
			return -1;
		}
	}
}
