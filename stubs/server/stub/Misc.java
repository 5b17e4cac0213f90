// Stands in for the app's back end: the composite config (banners, payment methods), the soft
// update check, app recommendations, the push feed, feedback, the analytics log, the Google geocode
// API (answered from the cities and districts of the data set), the FAQ and deal web pages, and the
// generated files the app downloads (solid-colour PNG images under /img/, small apk files under /apk/).
package stub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.Data.Cinema;
import stub.Data.City;
import stub.Data.Deal;
import stub.Data.District;
import stub.Data.Movie;
import stub.StubServer.Request;
import stub.StubServer.Response;

/**
 * Serves the stub back end's miscellaneous endpoints as static handlers, each turning a Request
 * into a Response that is mostly JSON built with StubServer.obj from the shared Data set. Tests
 * steer and inspect it through the public static hooks, which read and write the shared fields
 * under StubServer.LOCK. reset, which also runs once when the class loads, restores version code
 * 1, sets the recommendation flag on and empties the topic, log and feedback lists. It keeps the
 * cache of generated PNGs, which is keyed by request path.
 */
public final class Misc {

	/** A push topic as the feed sends it: type 0 main, 1 movie, 2 cinema, 3 deal, 4 web page, 5 cinema deals. */
	public static final class Topic {
		public final String id, data, title, message, imgurl;
		public final int type;

		public Topic(String id, int type, String data, String title, String message, String imgurl) {
			this.id = id;
			this.type = type;
			this.data = data;
			this.title = title;
			this.message = message;
			this.imgurl = imgurl;
		}

		JSONObject json() {
			return StubServer.obj("id", id, "type", type, "data", data, "title", title, "message", message,
					"imgurl", imgurl);
		}
	}

	private static int versionCode;
	private static boolean recommend;
	private static final List<Topic> addedTopics = new ArrayList<>();
	private static final List<String> logs = new ArrayList<>();
	private static final List<Map<String, String>> feedbacks = new ArrayList<>();
	private static final Map<String, byte[]> images = new HashMap<>();

	static {
		reset();
	}

	static void reset() {
		versionCode = 1;
		recommend = true;
		addedTopics.clear();
		logs.clear();
		feedbacks.clear();
	}

	/** The version the update check offers; 1 (the app's own) means no update. */
	public static void setVersionCode(int code) {
		synchronized (StubServer.LOCK) {
			versionCode = code;
		}
	}

	/** Whether the recommendation gate answers true (default) or false. */
	public static void setRecommend(boolean on) {
		synchronized (StubServer.LOCK) {
			recommend = on;
		}
	}

	/** Adds a topic to the push feed of every city, after the ones made from the data set. */
	public static void addTopic(Topic topic) {
		synchronized (StubServer.LOCK) {
			addedTopics.add(topic);
		}
	}

	/** The bodies of the analytics POSTs to /log, oldest first. */
	public static List<String> logs() {
		synchronized (StubServer.LOCK) {
			return new ArrayList<>(logs);
		}
	}

	/** The feedback forms accepted by /user/feedback, oldest first. */
	public static List<Map<String, String>> feedbacks() {
		synchronized (StubServer.LOCK) {
			return new ArrayList<>(feedbacks);
		}
	}

	// --- config ---

	/** GET /api/checkconfig/v3?cityid: banners of the city's movies, deals and cinemas, and the payment methods. */
	static Response composite(Request r) {
		int cityId = r.i("cityid", 1);
		JSONArray banner = new JSONArray();
		JSONArray splash = new JSONArray();
		for (Movie m : playing(cityId)) {
			if (banner.length() < 2) {
				banner.put(banner(2, String.valueOf(m.id), m.title, "banner_movie_" + m.id));
			}
			splash.put(StubServer.obj("action", 2, "data", String.valueOf(m.id), "title", m.title, "l_img", m.image(),
					"s_img", m.smallImage()));
		}
		for (Deal d : Data.DEALS) {
			if (d.city != null && d.city.id == cityId && d.siteType == 5) {
				banner.put(banner(1, d.id, d.title, "banner_deal_" + d.id));
				break;
			}
		}
		for (Deal d : Data.DEALS) {
			if (d.city != null && d.city.id == cityId && d.type == 10) {
				banner.put(banner(0, d.url(), d.title, "banner_campaign_" + d.id));
				break;
			}
		}
		JSONArray cinemaBanner = new JSONArray();
		for (Cinema c : Data.cinemasIn(cityId)) {
			if (c.seating) {
				cinemaBanner.put(banner(3, String.valueOf(c.id), c.title + " 在线选座", "banner_cinema_" + c.id));
				break;
			}
		}
		for (Cinema c : Data.cinemasIn(cityId)) {
			if (Data.dealsAt(c).stream().anyMatch(d -> d.type != 3)) {
				cinemaBanner.put(banner(4, String.valueOf(c.id), c.title + " 优惠票", "banner_cinemadeals_" + c.id));
				break;
			}
		}
		JSONArray payment = new JSONArray();
		payment.put(StubServer.obj("key", "ali_wap_pay", "name", "支付宝网页支付"));
		payment.put(StubServer.obj("key", "unionpay", "name", "银联手机支付"));
		payment.put(StubServer.obj("key", "tenpay", "name", "财付通"));
		return Response.json(StubServer.obj("banner", banner, "cinemabanner", cinemaBanner, "splashbanner", splash,
				"payment", payment));
	}

	private static JSONObject banner(int action, String data, String title, String image) {
		return StubServer.obj("action", action, "data", data, "title", title, "l_img", Data.IMG + image + ".png",
				"s_img", Data.IMG + image + "_s.png");
	}

	private static List<Movie> playing(int cityId) {
		List<Movie> list = new ArrayList<>();
		for (Movie m : Data.MOVIES) {
			for (Cinema c : Data.cinemasIn(cityId)) {
				if (Data.shows(c, m)) {
					list.add(m);
					break;
				}
			}
		}
		return list;
	}

	/** GET /api/checkconfig/v3/soft: the newest version (setVersionCode) and where its apk is. */
	static Response softUpdate(Request r) {
		String name = "1." + (versionCode - 1);
		return Response.json(StubServer.obj("versionCode", versionCode, "versionName", name,
				"url", Data.APK + "movieapp-" + name + ".apk",
				"description", "版本 " + name + "：\\n1. 选座购票更流畅\\n2. 修复已知问题"));
	}

	/** GET /api/checkconfig/v3/recommend */
	static Response recommendGate(Request r) {
		return Response.json(StubServer.obj("recommend", recommend && !Data.APPS.isEmpty()));
	}

	/** GET /media/recommend/ying800/android.json */
	static Response recommendList(Request r) {
		JSONArray arr = new JSONArray();
		for (Data.App a : Data.APPS) {
			arr.put(StubServer.obj("iconurl", Data.IMG + "app_" + a.key + ".png", "appurl", Data.APK + a.key + ".apk",
					"version", a.version, "vendor", a.vendor, "name", a.name,
					"size", String.format("%.1fKB", apkBytes(a.key + ".apk").length / 1024.0), "summary", a.summary,
					"description", a.description));
		}
		return Response.json(arr);
	}

	// --- push ---

	/** GET /pushv3/public?cityid: topics made from the city's data (coming movie, seating cinema, deal), then added ones. */
	static Response push(Request r) {
		int cityId = r.i("cityid", 1);
		City city = Data.city(cityId);
		JSONArray topics = new JSONArray();
		for (Movie m : Data.MOVIES) {
			if (m.coming) {
				topics.put(new Topic("m" + m.id, 1, String.valueOf(m.id), m.title + " 即将上映",
						m.pubdate() + " 上映，" + m.comment, m.smallImage()).json());
				break;
			}
		}
		if (city != null) {
			for (Cinema c : Data.cinemasIn(cityId)) {
				if (c.seating) {
					topics.put(new Topic("c" + c.id, 2, String.valueOf(c.id), c.title + " 支持在线选座",
							c.address, Data.IMG + "cinema_" + c.id + ".png").json());
					break;
				}
			}
			for (Deal d : Data.DEALS) {
				if (d.city == city && d.siteType == 5) {
					topics.put(new Topic("d" + d.id, 3, d.id, d.title, "仅需 ￥" + StubServer.yuan(d.price) + "，" + d.note,
							d.image()).json());
					break;
				}
			}
		}
		for (Topic t : addedTopics) {
			topics.put(t.json());
		}
		return Response.json(StubServer.obj("topics", topics));
	}

	// --- feedback and analytics ---

	/** POST /user/feedback: status 0 kept, 1 refused (empty content). */
	static Response feedback(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		if (r.p("content", "").trim().isEmpty()) {
			return Response.json(StubServer.obj("status", 1, "message", "反馈内容不能为空"));
		}
		feedbacks.add(Collections.unmodifiableMap(new LinkedHashMap<>(r.form)));
		return Response.json(StubServer.obj("status", 0));
	}

	/** POST /log: the analytics upload; its body is kept. */
	static Response log(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		logs.add(r.body);
		return Response.json(StubServer.obj("status", 0));
	}

	// --- geocoding ---

	/**
	 * GET /maps/api/geocode/json: latlng= answers the street address in the nearest district of the
	 * nearest city of the data set, or no result farther than 100 km from every city centre; address=
	 * answers the location of the district or city it names.
	 */
	static Response geocode(Request r) {
		String latlng = r.p("latlng");
		if (latlng != null) {
			String[] ll = latlng.split(",");
			double lat, lng;
			try {
				lat = Double.parseDouble(ll[0].trim());
				lng = Double.parseDouble(ll[1].trim());
			} catch (RuntimeException e) {
				return Response.json(StubServer.obj("results", new JSONArray(), "status", "INVALID_REQUEST"));
			}
			City city = null;
			for (City c : Data.CITIES) {
				if (city == null || Data.distance(lat, lng, c.lat, c.lng) < Data.distance(lat, lng, city.lat, city.lng)) {
					city = c;
				}
			}
			// The Google Geocoding API answers for points anywhere. This stub gives ZERO_RESULTS
			// for any point more than 100 km from every city centre in the data set.
			if (Data.distance(lat, lng, city.lat, city.lng) > 100000) {
				return Response.json(StubServer.obj("results", new JSONArray(), "status", "ZERO_RESULTS"));
			}
			District district = new District(city, 0, "", "", city.lat, city.lng); // a city without districts: its centre
			for (District d : city.districts) {
				if (district.id == 0
						|| Data.distance(lat, lng, d.lat, d.lng) < Data.distance(lat, lng, district.lat, district.lng)) {
					district = d;
				}
			}
			String number = (Data.distance(lat, lng, district.lat, district.lng) / 25 % 300 + 1) + "号";
			String locality = city.name + "市";
			JSONArray components = new JSONArray();
			components.put(component(number, "street_number"));
			components.put(component(district.road, "route"));
			components.put(component(district.name, "sublocality", "political"));
			components.put(component(locality, "locality", "political"));
			components.put(component(city.province, "administrative_area_level_1", "political"));
			components.put(component("中国", "country", "political"));
			String formatted = "中国" + (city.province.equals(locality) ? "" : city.province) + locality + district.name
					+ district.road + number;
			// The stub always returns exactly one result and echoes the queried point as its
			// location, marked ROOFTOP. Google reverse geocoding can return several results of
			// different types, each located at the found address rather than at the queried point.
			JSONObject result = StubServer.obj("address_components", components, "formatted_address", formatted,
					"geometry", StubServer.obj("location", StubServer.obj("lat", lat, "lng", lng),
							"location_type", "ROOFTOP"),
					"types", new JSONArray().put("street_address"));
			return Response.json(StubServer.obj("results", new JSONArray().put(result), "status", "OK"));
		}
		// Without latlng the request is treated as a forward lookup. With neither parameter the
		// stub answers ZERO_RESULTS, where the Google Geocoding API answers INVALID_REQUEST. The
		// key parameter that Google requires is never read, so requests lacking one still succeed
		// here.
		String address = r.p("address", "");
		for (City c : Data.CITIES) {
			if (!address.contains(c.name)) {
				continue;
			}
			double lat = c.lat, lng = c.lng;
			String formatted = "中国" + c.name + "市";
			JSONArray components = new JSONArray();
			for (District d : c.districts) {
				if (address.contains(d.name)) {
					lat = d.lat;
					lng = d.lng;
					formatted += d.name;
					components.put(component(d.name, "sublocality", "political"));
				}
			}
			components.put(component(c.name + "市", "locality", "political"));
			components.put(component("中国", "country", "political"));
			JSONObject result = StubServer.obj("address_components", components, "formatted_address", formatted,
					"geometry", StubServer.obj("location", StubServer.obj("lat", lat, "lng", lng),
							"location_type", "APPROXIMATE"),
					"types", new JSONArray().put("locality").put("political"));
			return Response.json(StubServer.obj("results", new JSONArray().put(result), "status", "OK"));
		}
		return Response.json(StubServer.obj("results", new JSONArray(), "status", "ZERO_RESULTS"));
	}

	private static JSONObject component(String name, String... types) {
		JSONArray t = new JSONArray();
		for (String s : types) {
			t.put(s);
		}
		return StubServer.obj("long_name", name, "short_name", name, "types", t);
	}

	// --- web pages ---

	/** GET /movie/faq: the help page. */
	static Response faq(Request r) {
		return Response.html(200, "帮助",
				"<p>如何购票？选择影院和场次，选好座位后下单支付即可。</p>"
						+ "<p>消费码在哪里？支付成功后可在“我的电影票”中查看。</p>"
						+ "<p>客服电话：" + Data.SUPPORT_TEL + "</p>");
	}

	/** GET /deal/{id}: a deal's page (its url and dealUrl). */
	static Response dealPage(Request r) {
		Deal d = Data.deal(r.path.substring("/deal/".length()));
		if (d == null) {
			return Response.html(404, "团购不存在", "<p>该团购不存在或已下线。</p>");
		}
		StringBuilder cinemas = new StringBuilder();
		for (int id : d.cinemaIds) {
			cinemas.append("<li>").append(Data.cinema(id).title).append("</li>");
		}
		return Response.html(200, d.title, "<p>" + d.from + " ￥" + StubServer.yuan(d.price) + "（原价 ￥"
				+ StubServer.yuan(d.priceOri) + "）</p><p>" + d.extInfo + "</p><p>" + d.note + "</p><p>有效期至 "
				+ d.expire() + "</p><ul>" + cinemas + "</ul>");
	}

	// --- generated files ---

	/** GET /img/...: a small PNG in one colour, which follows from the path. */
	static Response image(Request r) {
		byte[] png = images.get(r.path);
		if (png == null) {
			boolean wide = r.path.contains("banner");
			BufferedImage img = new BufferedImage(wide ? 320 : 120, wide ? 100 : 160, BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((r.path.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
			for (int y = 0; y < img.getHeight(); y++) {
				for (int x = 0; x < img.getWidth(); x++) {
					img.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				ImageIO.write(img, "png", out);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			png = out.toByteArray();
			images.put(r.path, png);
		}
		return new Response(200, "image/png", png);
	}

	/** GET /apk/{name}.apk: a small zip in the shape of an apk, naming the package it stands for. */
	static Response apk(Request r) {
		String name = r.path.substring("/apk/".length());
		if (!name.endsWith(".apk") || name.length() <= 4) {
			return Response.notFound();
		}
		return new Response(200, "application/vnd.android.package-archive", apkBytes(name));
	}

	private static byte[] apkBytes(String name) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"example.stub." + name.replace(".apk", "").replaceAll("[^A-Za-z0-9]", "_")
					+ "\"/>\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry("assets/README.txt"));
			zip.write(("Generated by the stub server in place of " + name + ".\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return buf.toByteArray();
	}

	private Misc() {
	}
}
