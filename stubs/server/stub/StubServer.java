// Stands in for the app's back end: one small HTTP (port 80) and HTTPS (port 443) server that
// answers every host the app names (stubs/hosts maps them all to 127.0.0.1) as one API. It
// dispatches on the path, and on the cmd parameter for /sub/movie21, to the areas Catalog,
// Accounts, Orders and Misc, which compute each answer from Data and the state they keep.
package stub;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

	/** Every handler runs under this lock, so the areas' state needs no other guarding. */
	static final Object LOCK = new Object();

	private static final String KEY_STORE = "target/stub-tls.p12";
	private static final char[] KEY_STORE_PASSWORD = "changeit".toCharArray();

	private static boolean started;

	/**
	 * Serves HTTP on port 80 and HTTPS on port 443 (key from target/stub-tls.p12 in the working
	 * directory; without that file HTTPS is skipped with a warning). A port that is already bound is
	 * taken to be served by a server started elsewhere (another class loader). Safe to call again.
	 */
	public static synchronized void start() {
		if (started) {
			return;
		}
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		try {
			HttpServer http = HttpServer.create();
			if (bind(http, 80)) {
				serve(http, pool);
			}
			File keyStore = new File(KEY_STORE);
			if (!keyStore.isFile()) {
				System.err.println("StubServer: warning: " + keyStore.getAbsolutePath()
						+ " is missing, so HTTPS (port 443) is not served");
			} else {
				HttpsServer https = HttpsServer.create();
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keyStore)));
				if (bind(https, 443)) {
					serve(https, pool);
				}
				Xmpp.start(keyStore, new String(KEY_STORE_PASSWORD));
			}
		} catch (Exception e) {
			throw new IllegalStateException("StubServer: cannot start", e);
		}
		started = true;
	}

	/** Clears the kept state (users, sessions, codes, favourites, wants, reviews, orders, logs, settings). */
	public static void reset() {
		synchronized (LOCK) {
			Accounts.reset();
			Catalog.reset();
			Orders.reset();
			Misc.reset();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("StubServer: serving; stop with Ctrl-C");
		new CountDownLatch(1).await();
	}

	private static boolean bind(HttpServer server, int port) throws IOException {
		try {
			server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
			return true;
		} catch (BindException e) {
			System.err.println("StubServer: port " + port + " is already bound (" + e.getMessage()
					+ "); taking the server there as running");
			return false;
		}
	}

	/** Started from a daemon thread, so the server's dispatcher thread (which inherits that) keeps no JVM alive. */
	private static void serve(HttpServer server, ExecutorService pool) {
		server.setExecutor(pool);
		server.createContext("/", StubServer::exchange);
		Thread starter = new Thread(server::start, "stub-server-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static SSLContext sslContext(File file) throws IOException, java.security.GeneralSecurityException {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(file)) {
			ks.load(in, KEY_STORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEY_STORE_PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	/** Paths that carry a token, a device id or a payment, refused over plain HTTP as the real services do (and a position, by latlng=). */
	private static final Set<String> HTTPS_ONLY = new HashSet<>(Arrays.asList("/movies/inquire", "/pay/create",
			"/pay/pay", "/pushv3/public", "/push/xmpp", "/user/feedback"));

	private static void exchange(HttpExchange ex) {
		try {
			Response res;
			try {
				Request req = Request.read(ex);
				if (!(ex instanceof HttpsExchange) && (HTTPS_ONLY.contains(req.path) || req.query.containsKey("latlng"))) {
					res = Response.text(403, "https required");
				} else {
					synchronized (LOCK) {
						res = dispatch(req);
					}
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				res = Response.text(500, "server error: " + e);
			}
			for (String[] h : res.headers) {
				ex.getResponseHeaders().add(h[0], h[1]);
			}
			ex.getResponseHeaders().set("Content-Type", res.type);
			ex.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
			if (res.body.length > 0) {
				try (OutputStream out = ex.getResponseBody()) {
					out.write(res.body);
				}
			}
		} catch (IOException e) {
			System.err.println("StubServer: " + e);
		} finally {
			ex.close();
		}
	}

	static Response dispatch(Request r) {
		String p = r.path;
		switch (p) {
			case "/sub/movie21":
				return movie21(r);
			case "/seats/inquire":
				return Orders.seats(r);
			case "/activity/check":
				return Orders.checkCoupon(r);
			case "/pay/create":
				return Orders.create(r);
			case "/pay/pay":
				return Orders.pay(r);
			case "/service/rest.htm":
				return Orders.gateway(r);
			case "/movies/inquire":
				return Orders.myOrders(r);
			case "/m/sessions":
				return Accounts.sessions(r);
			case "/m/users":
				return Accounts.register(r);
			case "/m/phone_confirmations":
				return Accounts.verifyCode(r);
			case "/m/passwords":
				return Accounts.resetPassword(r);
			case "/api/checkconfig/v3":
				return Misc.composite(r);
			case "/api/checkconfig/v3/soft":
				return Misc.softUpdate(r);
			case "/api/checkconfig/v3/recommend":
				return Misc.recommendGate(r);
			case "/media/recommend/ying800/android.json":
				return Misc.recommendList(r);
			case "/pushv3/public":
				return Misc.push(r);
			case "/user/feedback":
				return Misc.feedback(r);
			case "/log":
				return Misc.log(r);
			case "/maps/api/geocode/json":
				return Misc.geocode(r);
			case "/movie/faq":
				return Misc.faq(r);
			case "/push/xmpp":
				return Xmpp.register(r);
			default:
				break;
		}
		if (p.startsWith("/img/")) {
			return Misc.image(r);
		}
		if (p.startsWith("/apk/")) {
			return Misc.apk(r);
		}
		if (p.startsWith("/deal/")) {
			return Misc.dealPage(r);
		}
		return Response.notFound();
	}

	private static Response movie21(Request r) {
		String cmd = r.p("cmd", "");
		switch (cmd) {
			case "GET_MOVIE_LIST":
				return Catalog.movies(r);
			case "GET_MOVIE_INFO":
				return Catalog.movie(r);
			case "GET_REVIEWS":
				return Catalog.reviews(r);
			case "GET_CUSTOMER_REVIEWS":
				return Catalog.customerReviews(r);
			case "UPLOAD_CUSTOMER_COMMENT":
				return Catalog.postReview(r);
			case "set_expect":
				return Catalog.want(r);
			case "GET_CINEMAS_LIST":
			case "GET_DEAL_CINEMAS":
			case "GET_MOVIE_CINEMAS":
			case "GET_favorite":
				return Catalog.cinemas(cmd, r);
			case "GET_ONE_CINEMA":
				return Catalog.cinema(r);
			case "SET_FAVORITE":
			case "FAVORITE":
				return Catalog.favourite(r);
			case "GET_DEAL_LIST":
				return Catalog.deals(r);
			case "GET_DEAL_INFO":
				return Catalog.deal(r);
			case "GET_CINEMA_BY_DEAL":
				return Catalog.dealCinemas(r);
			default:
				return Response.text(404, "unknown cmd: " + cmd);
		}
	}

	/** A request: path, query and url-encoded form parameters (UTF-8), headers and the raw body. */
	static final class Request {
		final String method;
		final String path;
		final Map<String, String> query;
		final Map<String, String> form;
		final Headers headers;
		final String body;

		private Request(String method, String path, Map<String, String> query, Map<String, String> form,
				Headers headers, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.form = form;
			this.headers = headers;
			this.body = body;
		}

		static Request read(HttpExchange ex) throws IOException {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			try (InputStream in = ex.getRequestBody()) {
				in.transferTo(buf);
			}
			String body = buf.toString(StandardCharsets.UTF_8);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> form = type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")
					? parse(body) : Collections.emptyMap();
			String path = ex.getRequestURI().getPath();
			return new Request(ex.getRequestMethod(), path == null ? "/" : path, parse(ex.getRequestURI().getRawQuery()),
					form, ex.getRequestHeaders(), body);
		}

		static Map<String, String> parse(String s) {
			Map<String, String> map = new LinkedHashMap<>();
			if (s == null || s.isEmpty()) {
				return map;
			}
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq));
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
				map.putIfAbsent(k, v);
			}
			return map;
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				return s;
			}
		}

		boolean post() {
			return "POST".equalsIgnoreCase(method);
		}

		/** A query parameter, else a form parameter, else null. */
		String p(String name) {
			String v = query.get(name);
			return v != null ? v : form.get(name);
		}

		String p(String name, String def) {
			String v = p(name);
			return v == null ? def : v;
		}

		int i(String name, int def) {
			try {
				return Integer.parseInt(p(name, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String name, double def) {
			try {
				return Double.parseDouble(p(name, "").trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String cookie(String name) {
			List<String> all = headers.get("Cookie");
			if (all == null) {
				return null;
			}
			for (String line : all) {
				for (String part : line.split(";")) {
					int eq = part.indexOf('=');
					if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
						return part.substring(eq + 1).trim();
					}
				}
			}
			return null;
		}
	}

	/** A response: status, content type, body and extra headers. */
	static final class Response {
		final int status;
		final String type;
		final byte[] body;
		final List<String[]> headers = new ArrayList<>();

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		static Response json(Object json) {
			return json(200, json);
		}

		static Response json(int status, Object json) {
			return new Response(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		static Response text(String text) {
			return text(200, text);
		}

		static Response text(int status, String text) {
			return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
		}

		static Response html(int status, String title, String bodyHtml) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
					+ title + "</h3>" + bodyHtml + "</body></html>";
			return new Response(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}

		static Response notFound() {
			return text(404, "not found");
		}

		Response header(String name, String value) {
			headers.add(new String[] {name, value});
			return this;
		}
	}

	// --- helpers shared by the areas ---

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			put(o, (String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static JSONObject put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(key, e);
		}
		return o;
	}

	/** The requested page (page is 1-based, pageset items a page, 10 by default) of a list. */
	static <T> List<T> page(List<T> all, Request r) {
		int page = Math.max(1, r.i("page", 1));
		int size = r.i("pageset", 10);
		if (size < 1) {
			size = 10;
		}
		long from = (long) (page - 1) * size;
		if (from >= all.size()) {
			return new ArrayList<>();
		}
		return new ArrayList<>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Cents as the yuan text the providers take, e.g. 3500 as "35.00". */
	static String yuan(int cents) {
		return String.format("%d.%02d", cents / 100, cents % 100);
	}

	private StubServer() {
	}
}
