/*
 * Stand-in for the public sites the library scrapes (Daum, Naver, IMDb, KOBIS, Google Translate):
 * one local HTTPS server on 127.0.0.1:443 that routes on the Host header and path and renders every
 * page from stubs/catalogue.json per request. It is not a copy of any site. Any path under /img/ or /thumb/ on
 * any host answers a blank PNG of the size named in the path.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
	/** One site's pages: returns null for a path it does not serve (404). */
	public interface Site {
		Reply answer(Request req) throws Exception;
	}

	public record Request(String method, String host, String path, String rawQuery, Map<String, String> query) {
		/** The query parameter, "" when absent. */
		public String q(String name) {
			return query.getOrDefault(name, "");
		}
	}

	public record Reply(int status, String type, byte[] body) {
		public static Reply html(String html) {
			return of("text/html; charset=UTF-8", html);
		}

		public static Reply json(String json) {
			return of("application/json; charset=UTF-8", json);
		}

		public static Reply of(String type, String text) {
			return new Reply(200, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private record Route(String host, String prefix, Site site) {
	}

	private static final List<Route> ROUTES = new ArrayList<>();
	private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");
	private static HttpsServer server;

	/** Routes a host (and a path prefix, "" for every path) to a site; the first match wins. */
	static void route(String host, String prefix, Site site) {
		ROUTES.add(new Route(host, prefix, site));
	}

	static {
		route("www.imdb.com", "/calendar", new NationSite());
		route("movie.naver.com", "", new NationSite());
		route("search.daum.net", "", new DaumSite());
		route("movie.daum.net", "", new DaumSite());
		route("search.naver.com", "", new NaverSite());
		route("ac.search.naver.com", "", new NaverSite());
		route("auto-movie.naver.com", "", new NaverSite());
		route("www.imdb.com", "", new ImdbSite());
		route("v2.sg.media-imdb.com", "", new ImdbSite());
		route("www.kobis.or.kr", "", new KobisSite());
		route("clients5.google.com", "", new GoogleSite());
	}

	/** Starts the server once per JVM (tests call it from each class); later calls do nothing. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		char[] pass = "stubpass".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(Catalogue.file("keystore.p12"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
		s.setHttpsConfigurator(new HttpsConfigurator(ssl));
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-site");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", StubServer::handle);
		s.start();
		server = s;
	}

	private static void handle(HttpExchange ex) {
		try (ex) {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			String raw = ex.getRequestURI().getRawQuery();
			Request req = new Request(ex.getRequestMethod(), host, path, raw, parse(raw));
			// Image paths are answered before any route is tried, so no site ever sees a path
			// under /img/ or /thumb/, whatever its host.
			Reply reply = path.startsWith("/img/") || path.startsWith("/thumb/") ? image(path) : null;
			for (int i = 0; reply == null && i < ROUTES.size(); i++) {
				Route r = ROUTES.get(i);
				if (r.host.equals(host) && path.startsWith(r.prefix)) {
					reply = r.site.answer(req);
				}
			}
			if (reply == null) {
				System.err.println("stub: no page for " + host + ex.getRequestURI());
				reply = new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			boolean head = "HEAD".equals(req.method);
			if (head) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
			}
			ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
			if (!head) {
				ex.getResponseBody().write(reply.body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Map<String, String> parse(String raw) {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.putIfAbsent(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}

	/** A blank PNG of the last WxH named in the path (200x300 when none), made now. */
	private static Reply image(String path) throws Exception {
		int w = 200, h = 300;
		Matcher m = SIZE.matcher(path);
		while (m.find()) {
			w = Integer.parseInt(m.group(1));
			h = Integer.parseInt(m.group(2));
		}
		// For example, R0x578 gives 385x578, since 578 * 2 / 3 rounds down. A path naming 0x0
		// stays 0x0, and BufferedImage throws on a zero size, so no reply is sent.
		if (w == 0 || h == 0) { // a 0 keeps a cover's 2:3 shape, as in R0x578
			w = w == 0 ? h * 2 / 3 : w;
			h = h == 0 ? w * 3 / 2 : h;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
		return new Reply(200, "image/png", out.toByteArray());
	}

	/** Serves until the process is killed (stubs/run). */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in sites ready on 127.0.0.1:443");
		Thread.currentThread().join();
	}
}
