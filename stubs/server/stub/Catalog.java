// Stands in for the app's back end: the catalogue cmds of /sub/movie21 (movies, reviews, "want to
// see", cinemas, favourites, deals and the cinemas of a deal). Lists are filtered by city, area,
// movie and user, sorted (favourites first, then by distance from lat/lng when given) and paged
// with page (1-based) and pageset. Favourites, wants and posted reviews are kept per user.
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.Data.Cinema;
import stub.Data.Deal;
import stub.Data.Movie;
import stub.Data.ShowInfo;
import stub.StubServer.Request;
import stub.StubServer.Response;

final class Catalog {

	/** A user may keep this many favourite cinemas; one more answers "2" (full). */
	static final int MAX_FAVOURITES = 10;

	/** user id -> favourite cinema ids, in the order they were added */
	private static final Map<Integer, Set<Integer>> favourites = new HashMap<>();
	/** movie id -> who wants to see it ("u<userId>" or "m<mac>") */
	private static final Map<Integer, Set<String>> wants = new HashMap<>();
	private static final List<Data.CustomerReview> posted = new ArrayList<>();

	static void reset() {
		favourites.clear();
		wants.clear();
		posted.clear();
	}

	// --- movies ---

	/** GET_MOVIE_LIST: the released movies playing in the city, then the coming ones, by priority. */
	static Response movies(Request r) {
		int cityId = r.i("cityId", 1);
		JSONArray arr = new JSONArray();
		for (Movie m : Data.MOVIES) {
			if (m.coming || totalCinemas(m, cityId) > 0) {
				arr.put(movieJson(m, cityId, null));
			}
		}
		return Response.json(arr);
	}

	/** GET_MOVIE_INFO */
	static Response movie(Request r) {
		Movie m = Data.movie(r.i("movieId", -1));
		if (m == null) {
			return Response.json(404, StubServer.obj("message", "movie not found"));
		}
		return Response.json(movieJson(m, r.i("cityId", 1), null));
	}

	/** GET_REVIEWS: the editors' reviews of a movie. */
	static Response reviews(Request r) {
		int movieId = r.i("movieId", -1);
		JSONArray arr = new JSONArray();
		for (Data.Review v : Data.REVIEWS) {
			if (v.movieId == movieId) {
				arr.put(StubServer.obj("author", v.author, "comment", v.comment, "from", v.from, "publishtime",
						Data.ago(v.daysAgo).substring(0, 10)));
			}
		}
		return Response.json(arr);
	}

	/** GET_CUSTOMER_REVIEWS: the users' reviews, newest first, with their count and average rating. */
	static Response customerReviews(Request r) {
		int movieId = r.i("movieId", -1);
		List<Data.CustomerReview> list = customerReviews(movieId);
		JSONArray items = new JSONArray();
		double sum = 0;
		for (Data.CustomerReview v : list) {
			items.put(StubServer.obj("userId", v.user, "comment", v.comment, "time", v.time, "rating", v.rating));
			sum += Double.parseDouble(v.rating);
		}
		String avg = String.format("%.1f", list.isEmpty() ? 0 : sum / list.size());
		return Response.json(StubServer.obj("count", list.size(), "averageRating", avg, "items", items));
	}

	private static List<Data.CustomerReview> customerReviews(int movieId) {
		List<Data.CustomerReview> list = new ArrayList<>();
		for (int i = posted.size() - 1; i >= 0; i--) {
			if (posted.get(i).movieId == movieId) {
				list.add(posted.get(i));
			}
		}
		for (Data.CustomerReview v : Data.CUSTOMER_REVIEWS) {
			if (v.movieId == movieId) {
				list.add(v);
			}
		}
		return list;
	}

	/**
	 * UPLOAD_CUSTOMER_COMMENT (POST; userId and movieId in the query, comments and rating 0-10 in the
	 * form): status 0 saved, 1 this user already reviewed the movie, 2 unknown user, 3 unknown movie,
	 * 4 bad rating.
	 */
	static Response postReview(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		Accounts.User u = Accounts.user(r.p("userId"));
		Movie m = Data.movie(r.i("movieId", -1));
		double rating = r.d("rating", -1);
		if (u == null) {
			return Response.json(StubServer.obj("status", 2, "message", "用户不存在"));
		}
		if (m == null) {
			return Response.json(StubServer.obj("status", 3, "message", "影片不存在"));
		}
		if (rating < 0 || rating > 10) {
			return Response.json(StubServer.obj("status", 4, "message", "评分应在0到10之间"));
		}
		for (Data.CustomerReview v : posted) {
			if (v.movieId == m.id && v.userId == u.id) {
				return Response.json(StubServer.obj("status", 1, "message", "您已点评过该影片"));
			}
		}
		String shown = rating == Math.rint(rating) ? String.valueOf((int) rating) : String.valueOf(rating);
		posted.add(new Data.CustomerReview(m.id, u.id, u.masked(), r.p("comments", "").trim(),
				LocalDateTime.now().format(Data.MINUTE), shown));
		return Response.json(StubServer.obj("status", 0));
	}

	/** set_expect: "1" when this user (or device, without a user) is added to the movie's wants, else "0". */
	static Response want(Request r) {
		Movie m = Data.movie(r.i("movieId", -1));
		Accounts.User u = Accounts.user(r.p("userId"));
		String mac = r.p("mac", "");
		if (m == null || (u == null && mac.isEmpty())) {
			return Response.text("0");
		}
		String who = u != null ? "u" + u.id : "m" + mac;
		return Response.text(wants.computeIfAbsent(m.id, k -> new HashSet<>()).add(who) ? "1" : "0");
	}

	// --- cinemas ---

	/**
	 * GET_CINEMAS_LIST (all), GET_DEAL_CINEMAS (those with deals), GET_MOVIE_CINEMAS (those showing
	 * movieId, each with the movie and its shows there) and GET_favorite (the user's favourites); each
	 * in cityId, optionally in a district (areaId) or business area (bizAreaId).
	 */
	static Response cinemas(String cmd, Request r) {
		String cityParam = r.p("cityId");
		int cityId = r.i("cityId", -1);
		int areaId = r.i("areaId", Integer.MIN_VALUE);
		int bizAreaId = r.i("bizAreaId", Integer.MIN_VALUE);
		Accounts.User user = Accounts.user(r.p("userId"));
		Movie movie = "GET_MOVIE_CINEMAS".equals(cmd) ? Data.movie(r.i("movieId", -1)) : null;
		if ("GET_MOVIE_CINEMAS".equals(cmd) && movie == null || "GET_favorite".equals(cmd) && user == null) {
			return Response.json(new JSONArray());
		}
		Set<Integer> favs = user == null ? new HashSet<>() : favourites.getOrDefault(user.id, new HashSet<>());
		List<Cinema> list = new ArrayList<>();
		for (Cinema c : Data.CINEMAS) {
			if (cityParam != null && c.city().id != cityId
					|| areaId != Integer.MIN_VALUE && c.area.district.id != areaId
					|| bizAreaId != Integer.MIN_VALUE && c.area.id != bizAreaId
					|| "GET_DEAL_CINEMAS".equals(cmd) && !hasDeals(c)
					|| movie != null && !Data.shows(c, movie)
					|| "GET_favorite".equals(cmd) && !favs.contains(c.id)) {
				continue;
			}
			list.add(c);
		}
		Place at = new Place(r);
		list.sort(Comparator.comparing((Cinema c) -> !favs.contains(c.id))
				.thenComparingInt(c -> at.fix ? at.distanceTo(c) : 0).thenComparingInt(c -> c.id));
		JSONArray arr = new JSONArray();
		for (Cinema c : StubServer.page(list, r)) {
			JSONObject o = cinemaJson(c, favs, at);
			if (movie != null) {
				StubServer.put(o, "movie", movieJson(movie, c.city().id, c));
				StubServer.put(o, "remain_shows", remainShows(c, movie));
			} else {
				StubServer.put(o, "movies", briefMovies(c));
			}
			arr.put(o);
		}
		return Response.json(arr);
	}

	/** GET_ONE_CINEMA: the cinema with every movie it shows, each with its three days of shows there. */
	static Response cinema(Request r) {
		Cinema c = Data.cinema(r.i("cinemaId", -1));
		if (c == null) {
			return Response.json(404, StubServer.obj("message", "cinema not found"));
		}
		Accounts.User user = Accounts.user(r.p("userId"));
		Set<Integer> favs = user == null ? new HashSet<>() : favourites.getOrDefault(user.id, new HashSet<>());
		JSONObject o = cinemaJson(c, favs, new Place(r));
		JSONArray movies = new JSONArray();
		for (Movie m : Data.moviesAt(c)) {
			movies.put(movieJson(m, c.city().id, c));
		}
		StubServer.put(o, "movies", movies);
		return Response.json(o);
	}

	/**
	 * SET_FAVORITE operation=add: "1" added (or already there), "2" the user has MAX_FAVOURITES,
	 * "0" unknown user or cinema. FAVORITE operation=remove: "\"ok\"" (also when it was not a
	 * favourite), "\"failed\"" for an unknown user or cinema.
	 */
	static Response favourite(Request r) {
		Accounts.User u = Accounts.user(r.p("userId"));
		Cinema c = Data.cinema(r.i("objectId", -1));
		boolean add = "add".equals(r.p("operation"));
		if (!"cinema".equals(r.p("type")) || u == null || c == null) {
			return Response.text(add ? "0" : "\"failed\"");
		}
		Set<Integer> favs = favourites.computeIfAbsent(u.id, k -> new LinkedHashSet<>());
		if (!add) {
			favs.remove(c.id);
			return Response.text("\"ok\"");
		}
		if (!favs.contains(c.id) && favs.size() >= MAX_FAVOURITES) {
			return Response.text("2");
		}
		favs.add(c.id);
		return Response.text("1");
	}

	// --- deals ---

	/**
	 * GET_DEAL_LIST: the deals of cityId, or of cinemaId (and movieId/movieid) there; the seat
	 * channel is not listed.
	 */
	static Response deals(Request r) {
		String cityParam = r.p("cityId");
		int cityId = r.i("cityId", -1);
		Cinema cinema = r.p("cinemaId") == null ? null : Data.cinema(r.i("cinemaId", -1));
		if (r.p("cinemaId") != null && cinema == null) {
			return Response.json(new JSONArray());
		}
		int movieId = r.i("movieId", r.i("movieid", 0));
		List<Deal> list = new ArrayList<>();
		for (Deal d : Data.DEALS) {
			if (d.type == 3 || cityParam != null && (d.city == null || d.city.id != cityId)
					|| cinema != null && !d.at(cinema) || !d.forMovie(movieId)) {
				continue;
			}
			list.add(d);
		}
		JSONArray arr = new JSONArray();
		for (Deal d : StubServer.page(list, r)) {
			arr.put(dealJson(d));
		}
		return Response.json(arr);
	}

	/** GET_DEAL_INFO */
	static Response deal(Request r) {
		Deal d = Data.deal(r.p("dealId", ""));
		if (d == null) {
			return Response.json(404, StubServer.obj("message", "deal not found"));
		}
		return Response.json(dealJson(d));
	}

	/** GET_CINEMA_BY_DEAL: the cinemas of cityId that take the deal, nearest first. */
	static Response dealCinemas(Request r) {
		Deal d = Data.deal(r.p("dealId", ""));
		String cityParam = r.p("cityId");
		int cityId = r.i("cityId", -1);
		List<Cinema> list = new ArrayList<>();
		for (Cinema c : Data.CINEMAS) {
			if (d != null && d.at(c) && (cityParam == null || c.city().id == cityId)) {
				list.add(c);
			}
		}
		Place at = new Place(r);
		list.sort(Comparator.comparingInt((Cinema c) -> at.fix ? at.distanceTo(c) : 0).thenComparingInt(c -> c.id));
		JSONArray arr = new JSONArray();
		for (Cinema c : list) {
			arr.put(cinemaJson(c, new HashSet<>(), at));
		}
		return Response.json(arr);
	}

	// --- JSON of the data set ---

	/** Where the user is: lat/lng parameters; 0.0/0.0 or none means no fix (distance 0). */
	private static final class Place {
		final double lat, lng;
		final boolean fix;

		Place(Request r) {
			lat = r.d("lat", 0);
			lng = r.d("lng", 0);
			fix = lat != 0 || lng != 0;
		}

		int distanceTo(Cinema c) {
			return Data.distance(lat, lng, c.lat, c.lng);
		}
	}

	private static boolean hasDeals(Cinema c) {
		return !Data.dealsAt(c).isEmpty();
	}

	static JSONObject cinemaJson(Cinema c, Set<Integer> favs, Place at) {
		List<Deal> deals = Data.dealsAt(c);
		JSONArray dealInfo = new JSONArray();
		Set<Integer> types = new HashSet<>();
		boolean buy = false;
		Deal best = null;
		for (Deal d : deals) {
			dealInfo.put(dealJson(d));
			types.add(d.type);
			buy |= d.siteType == 5;
			if (d.type != 3 && d.price > 0 && (best == null || d.price < best.price)) {
				best = d;
			}
		}
		JSONObject o = StubServer.obj("id", c.id, "title", c.title, "cityid", c.city().id, "city", c.city().name,
				"address", c.address, "tel", c.tel, "guide", c.guide, "distance", at.fix ? at.distanceTo(c) : 0,
				"lat", c.lat, "lng", c.lng, "is_favorite", favs.contains(c.id), "is_seating", c.seating ? 1 : 0,
				"isbuy", buy ? 1 : 0, "dealtypes", types.size(), "dealInfo", dealInfo);
		if (best != null) {
			StubServer.put(o, "bestdeal", dealJson(best));
		}
		return o;
	}

	private static JSONArray briefMovies(Cinema c) {
		JSONArray arr = new JSONArray();
		for (Movie m : Data.moviesAt(c)) {
			arr.put(StubServer.obj("id", m.id, "title", m.title, "rating", m.rating, "image", m.image(),
					"smallimage", m.smallImage(), "iscoming", 0));
		}
		return arr;
	}

	/** The movie as seen in a city; at a cinema it carries its shows there (today and the next two days). */
	static JSONObject movieJson(Movie m, int cityId, Cinema at) {
		boolean seating = false;
		Deal best = null;
		for (Cinema c : at != null ? List.of(at) : Data.cinemasIn(cityId)) {
			if (!Data.shows(c, m)) {
				continue;
			}
			seating |= c.seating;
			for (Deal d : Data.dealsAt(c)) {
				if (d.type != 3 && d.price > 0 && d.forMovie(m.id) && (best == null || d.price < best.price)) {
					best = d;
				}
			}
		}
		JSONObject o = StubServer.obj("id", m.id, "title", m.title, "image", m.image(), "smallimage", m.smallImage(),
				"director", m.director, "actors", m.actors, "duration", m.minutes + "分钟", "type", m.type,
				"abstract", m.synopsis, "pubdate", m.pubdate(), "comment", m.comment, "rating", m.rating,
				"iscoming", m.coming ? 1 : 0, "totalcinemas", totalCinemas(m, cityId), "totalshows", totalShows(m, cityId),
				"expect", m.expectBase + wants.getOrDefault(m.id, Set.of()).size(), "priority", m.priority,
				"popularity", m.popularity, "is_seating", seating, "smallstills", m.stills(false),
				"bigstills", m.stills(true), "videourl", m.trailer ? Data.HOST + "/video/trailer_" + m.id + ".mp4" : "");
		if (best != null) {
			StubServer.put(o, "bestDeal", dealJson(best));
		}
		if (at != null) {
			JSONArray days = new JSONArray();
			for (int day = 0; day < 3; day++) {
				JSONArray shows = new JSONArray();
				String src = "";
				for (ShowInfo s : Data.shows(at, m, day)) {
					src = s.src();
					shows.put(StubServer.obj("time", s.time, "price", s.price(), "hall", s.hall(), "showSeqNo", s.seqNo(),
							"hallname", s.hallName(), "lang", m.lang, "src", s.src(), "showType", m.showType));
				}
				days.put(StubServer.obj("id", at.id * 10000 + m.id % 1000 * 10 + day,
						"date", LocalDate.now().plusDays(day).format(Data.DAY), "cinema", at.title,
						"movie", m.title, "type", day, "src", src, "shows", shows));
			}
			StubServer.put(o, "showtimes", days);
		}
		return o;
	}

	static JSONObject dealJson(Deal d) {
		int sold = Orders.sold(d.id);
		int remain = d.stock < 0 ? -1 : d.stock > sold ? d.stock - sold : -2;
		return StubServer.obj("id", d.id, "title", d.title, "expire", d.expire(), "discount", d.discount(),
				"url", d.url(), "image", d.image(), "priceOri", d.priceOri, "price", d.price, "extInfo", d.extInfo,
				"type", d.type, "from", d.from, "count", d.count, "siteType", d.siteType, "dealUrl", d.url(),
				"note", d.note, "sell", d.sellBase + sold, "remain", remain);
	}

	private static int totalCinemas(Movie m, int cityId) {
		int n = 0;
		for (Cinema c : Data.cinemasIn(cityId)) {
			n += Data.shows(c, m) ? 1 : 0;
		}
		return n;
	}

	/** Today's shows of the movie in the city. */
	private static int totalShows(Movie m, int cityId) {
		int n = 0;
		for (Cinema c : Data.cinemasIn(cityId)) {
			n += Data.shows(c, m, 0).size();
		}
		return n;
	}

	/** Today's shows of the movie at the cinema that have not started yet. */
	private static int remainShows(Cinema c, Movie m) {
		int n = 0;
		for (ShowInfo s : Data.shows(c, m, 0)) {
			n += s.started() ? 0 : 1;
		}
		return n;
	}

	private Catalog() {
	}
}
