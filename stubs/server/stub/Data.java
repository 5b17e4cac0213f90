// Stands in for the app's back end: the data set the stub server computes its answers from
// (cities with districts and business areas, cinemas, movies and their shows, deals, seat maps,
// coupons, reviews and recommended apps). The ids here agree with assets/data/cities.txt and
// assets/data/nested_areas.txt.
package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

final class Data {

	static final String HOST = "http://m.api.movieapp.example";
	static final String IMG = HOST + "/img/";
	static final String APK = HOST + "/apk/";
	static final String WEB = "http://w.ticketapp.example";
	static final String SUPPORT_TEL = "400-555-0100";
	/** The seat-selection channel: the pseudo-deal that seat orders are placed under, and its show source. */
	static final String SEAT_DEAL = "KG3";
	static final String SEAT_SRC = "dooyo";
	/** Show times of a day; each cinema/movie pair shifts them by 0, 10 or 20 minutes. */
	static final String[] TIMES = {"10:00", "12:40", "15:20", "18:00", "20:30", "22:50"};
	static final int SEAT_ROWS = 8;
	static final int SEAT_COLS = 12;

	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	static final DateTimeFormatter DAY_COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");

	static final class City {
		final int id;
		final String name;
		final String province;
		final double lat, lng;
		final List<District> districts = new ArrayList<>();

		City(int id, String name, String province, double lat, double lng) {
			this.id = id;
			this.name = name;
			this.province = province;
			this.lat = lat;
			this.lng = lng;
		}
	}

	static final class District {
		final City city;
		final int id;
		final String name;
		final String road;
		final double lat, lng;
		final List<BizArea> bizAreas = new ArrayList<>();

		District(City city, int id, String name, String road, double lat, double lng) {
			this.city = city;
			this.id = id;
			this.name = name;
			this.road = road;
			this.lat = lat;
			this.lng = lng;
		}
	}

	static final class BizArea {
		final District district;
		final int id;
		final String name;

		BizArea(District district, int id, String name) {
			this.district = district;
			this.id = id;
			this.name = name;
		}
	}

	static final class Cinema {
		final int id;
		final String title;
		final BizArea area;
		final String address, tel, guide;
		final double lat, lng;
		/** Seats can be chosen (is_seating 1): its shows carry a showSeqNo and src "dooyo". */
		final boolean seating;
		/** Ticket price of a 2D show, in cents. */
		final int basePrice;

		Cinema(int id, String title, BizArea area, String address, String tel, String guide, double lat,
				double lng, boolean seating, int basePrice) {
			this.id = id;
			this.title = title;
			this.area = area;
			this.address = address;
			this.tel = tel;
			this.guide = guide;
			this.lat = lat;
			this.lng = lng;
			this.seating = seating;
			this.basePrice = basePrice;
		}

		City city() {
			return area.district.city;
		}
	}

	static final class Movie {
		final int id;
		final String title, director, actors, type, synopsis, comment, rating, lang;
		final int minutes;
		final boolean coming;
		/** Release date relative to today (negative: released that many days ago). */
		final int releaseInDays;
		/** "0" 2D, "1" 3D, "2" 4D, "3" IMAX. */
		final String showType;
		final int expectBase, priority, popularity;
		final boolean trailer;

		Movie(int id, String title, String director, String actors, String type, int minutes, String lang,
				String showType, String rating, boolean coming, int releaseInDays, int expectBase, int priority,
				int popularity, boolean trailer, String synopsis, String comment) {
			this.id = id;
			this.title = title;
			this.director = director;
			this.actors = actors;
			this.type = type;
			this.minutes = minutes;
			this.lang = lang;
			this.showType = showType;
			this.rating = rating;
			this.coming = coming;
			this.releaseInDays = releaseInDays;
			this.expectBase = expectBase;
			this.priority = priority;
			this.popularity = popularity;
			this.trailer = trailer;
			this.synopsis = synopsis;
			this.comment = comment;
		}

		String image() {
			return IMG + "movie_" + id + ".png";
		}

		String smallImage() {
			return IMG + "movie_" + id + "_s.png";
		}

		String stills(boolean big) {
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= 4; i++) {
				sb.append(i > 1 ? "," : "").append(IMG).append("still_").append(id).append('_').append(i)
						.append(big ? "" : "_s").append(".png");
			}
			return sb.toString();
		}

		String pubdate() {
			return LocalDate.now().plusDays(releaseInDays).format(DAY);
		}
	}

	static final class Deal {
		final String id;
		final String title;
		/** Null: offered in every city (the seat channel). */
		final City city;
		final Set<Integer> cinemaIds;
		/** 0: good for every movie. */
		final int movieId;
		final String from;
		/** 1 partner page, 2 plain, 3 seat channel (left out of "from" prices), 10 campaign. */
		final int type;
		/** 5 can be bought in the app, 1 shows a "detail" label. */
		final int siteType;
		final int price, priceOri, count;
		/** Tickets on offer, -1 unlimited. */
		final int stock;
		final int sellBase;
		final String note, extInfo;

		Deal(String id, String title, City city, int[] cinemaIds, int movieId, String from, int type, int siteType,
				int price, int priceOri, int count, int stock, int sellBase, String note, String extInfo) {
			this.id = id;
			this.title = title;
			this.city = city;
			this.cinemaIds = new LinkedHashSet<>();
			for (int c : cinemaIds) {
				this.cinemaIds.add(c);
			}
			this.movieId = movieId;
			this.from = from;
			this.type = type;
			this.siteType = siteType;
			this.price = price;
			this.priceOri = priceOri;
			this.count = count;
			this.stock = stock;
			this.sellBase = sellBase;
			this.note = note;
			this.extInfo = extInfo;
		}

		String url() {
			return WEB + "/deal/" + id;
		}

		String image() {
			return IMG + "deal_" + id + ".png";
		}

		/** Valid for three months from today. */
		String expire() {
			return LocalDate.now().plusDays(90).format(DAY);
		}

		/** Per mille of the original price, rounded to whole tenths of a "折" (850 is "8.5折"). */
		int discount() {
			return priceOri <= 0 ? 0 : Math.round(price * 100f / priceOri) * 10;
		}

		boolean at(Cinema c) {
			return cinemaIds.contains(c.id) && (city == null || city == c.city());
		}

		boolean forMovie(int movie) {
			return movieId == 0 || movie == 0 || movieId == movie;
		}
	}

	static final class Review {
		final int movieId;
		final String author, comment, from;
		final int daysAgo;

		Review(int movieId, String author, String comment, String from, int daysAgo) {
			this.movieId = movieId;
			this.author = author;
			this.comment = comment;
			this.from = from;
			this.daysAgo = daysAgo;
		}
	}

	static final class CustomerReview {
		final int movieId;
		/** The user id of the poster; 0 for the seeded reviews. */
		final int userId;
		final String user, comment, time, rating;

		CustomerReview(int movieId, int userId, String user, String comment, String time, String rating) {
			this.movieId = movieId;
			this.userId = userId;
			this.user = user;
			this.comment = comment;
			this.time = time;
			this.rating = rating;
		}
	}

	static final class Coupon {
		final String code;
		final int saveOn;
		/** Last day the coupon can be used, relative to today. */
		final int validDays;

		Coupon(String code, int saveOn, int validDays) {
			this.code = code;
			this.saveOn = saveOn;
			this.validDays = validDays;
		}

		boolean expired() {
			return LocalDate.now().plusDays(validDays).isBefore(LocalDate.now());
		}
	}

	static final class App {
		final String key, name, vendor, version, summary, description;

		App(String key, String name, String vendor, String version, String summary, String description) {
			this.key = key;
			this.name = name;
			this.vendor = vendor;
			this.version = version;
			this.summary = summary;
			this.description = description;
		}
	}

	/** One show of a movie in a cinema on a day (0 today, 1 tomorrow, 2 the day after). */
	static final class ShowInfo {
		final Cinema cinema;
		final Movie movie;
		final int day;
		final LocalDate date;
		final String time;

		ShowInfo(Cinema cinema, Movie movie, int day, String time) {
			this.cinema = cinema;
			this.movie = movie;
			this.day = day;
			this.date = LocalDate.now().plusDays(day);
			this.time = time;
		}

		int price() {
			return cinema.basePrice + ("0".equals(movie.showType) ? 0 : 1000);
		}

		int hall() {
			return 1 + (cinema.id + movie.id) % 6;
		}

		String hallName() {
			return hall() + "号厅";
		}

		String seqNo() {
			return cinema.seating ? cinema.id + "-" + movie.id + "-" + date.format(DAY_COMPACT) + "-" + time.replace(":", "") : "";
		}

		String src() {
			return cinema.seating ? SEAT_SRC : "";
		}

		boolean started() {
			return day == 0 && !LocalTime.parse(time).isAfter(LocalTime.now());
		}
	}

	/** A seat of a hall: row/column labels, 0-based grid positions and the provider's numbers. */
	static final class Seat {
		final String ri, ci, secNo, seatNo;
		final int rn, cn;

		Seat(int row, int col, int rn, int cn) {
			this.ri = String.valueOf(row);
			this.ci = String.valueOf(col);
			this.rn = rn;
			this.cn = cn;
			this.secNo = "01";
			this.seatNo = String.format("%02d%02d", row, col);
		}

		String key() {
			return ri + ":" + ci;
		}
	}

	static final List<City> CITIES = new ArrayList<>();
	static final List<Cinema> CINEMAS = new ArrayList<>();
	static final List<Movie> MOVIES = new ArrayList<>();
	static final List<Deal> DEALS = new ArrayList<>();
	static final List<Review> REVIEWS = new ArrayList<>();
	static final List<CustomerReview> CUSTOMER_REVIEWS = new ArrayList<>();
	static final List<Coupon> COUPONS = new ArrayList<>();
	static final List<App> APPS = new ArrayList<>();

	static {
		City bj = city(1, "北京", "北京市", 39.9042, 116.4074);
		District cy = district(bj, 101, "朝阳区", "工体北路", 39.9219, 116.4436);
		BizArea sanlitun = biz(cy, 10101, "三里屯");
		BizArea guomao = biz(cy, 10102, "国贸");
		District hd = district(bj, 102, "海淀区", "中关村大街", 39.9593, 116.2981);
		BizArea zgc = biz(hd, 10201, "中关村");
		BizArea wdk = biz(hd, 10202, "五道口");

		City sh = city(2, "上海", "上海市", 31.2304, 121.4737);
		District pd = district(sh, 201, "浦东新区", "陆家嘴环路", 31.2216, 121.5447);
		BizArea ljz = biz(pd, 20101, "陆家嘴");
		District xh = district(sh, 202, "徐汇区", "漕溪北路", 31.1886, 121.4365);
		BizArea xjh = biz(xh, 20201, "徐家汇");

		City gz = city(5, "广州", "广东省", 23.1291, 113.2644);
		District th = district(gz, 501, "天河区", "天河路", 23.1246, 113.3612);
		BizArea thc = biz(th, 50101, "天河城");
		BizArea zjxc = biz(th, 50102, "珠江新城");
		District yx = district(gz, 502, "越秀区", "中山五路", 23.1290, 113.2668);
		BizArea bjl = biz(yx, 50201, "北京路");

		City cd = city(10, "成都", "四川省", 30.5728, 104.0668);
		District jj = district(cd, 1001, "锦江区", "红星路", 30.6570, 104.0830);
		BizArea cxl = biz(jj, 100101, "春熙路");
		District wh = district(cd, 1002, "武侯区", "科华北路", 30.6420, 104.0430);
		BizArea khbl = biz(wh, 100201, "科华北路");
		BizArea wdsl = biz(wh, 100202, "玉林");

		// The other cities of cities.txt: only their centres (the geocoder's answers), no districts.
		city(3, "天津", "天津市", 39.1256, 117.1902);
		city(4, "重庆", "重庆市", 29.5630, 106.5516);
		city(6, "深圳", "广东省", 22.5431, 114.0579);
		city(7, "杭州", "浙江省", 30.2741, 120.1551);
		city(8, "南京", "江苏省", 32.0603, 118.7969);
		city(9, "武汉", "湖北省", 30.5928, 114.3055);
		city(11, "西安", "陕西省", 34.3416, 108.9398);
		city(12, "长沙", "湖南省", 28.2282, 112.9388);
		city(13, "郑州", "河南省", 34.7466, 113.6254);
		city(14, "苏州", "江苏省", 31.2990, 120.5853);
		city(15, "厦门", "福建省", 24.4798, 118.0894);
		city(16, "青岛", "山东省", 36.0671, 120.3826);
		city(17, "大连", "辽宁省", 38.9140, 121.6147);
		city(18, "沈阳", "辽宁省", 41.8057, 123.4315);
		city(19, "鞍山", "辽宁省", 41.1087, 122.9946);

		// 北京: 13 cinemas, enough for two pages of ten.
		cinema(1, "三里屯光影影城", sanlitun, "北京市朝阳区三里屯路19号院5号楼", "010-5550-0101",
				"地铁10号线团结湖站A口出，步行约10分钟", 39.9338, 116.4545, true, 4500);
		cinema(2, "工体星空影院", sanlitun, "北京市朝阳区工体北路8号", "010-5550-0102",
				"地铁2号线东四十条站B口出，向东步行约15分钟", 39.9290, 116.4470, false, 4000);
		cinema(3, "国贸环球影城", guomao, "北京市朝阳区建国门外大街1号商城B1层", "010-5550-0103",
				"地铁1号线国贸站C口出，与商城相连", 39.9093, 116.4610, true, 5500);
		cinema(4, "大望路银幕坊", guomao, "北京市朝阳区大望路甲3号5层", "010-5550-0104",
				"地铁1号线大望路站B口出，步行约3分钟", 39.9080, 116.4760, false, 3800);
		cinema(5, "建外时代影院", guomao, "北京市朝阳区建外大街22号4层", "010-5550-0105",
				"地铁1号线永安里站A口出，步行约5分钟", 39.9050, 116.4500, true, 4200);
		cinema(6, "中关村影视中心", zgc, "北京市海淀区中关村大街15号6层", "010-5550-0106",
				"地铁4号线中关村站D口出，步行约5分钟", 39.9840, 116.3160, true, 4000);
		cinema(7, "海龙数码影城", zgc, "北京市海淀区中关村大街1号8层", "010-5550-0107",
				"地铁4号线海淀黄庄站A口出，步行约8分钟", 39.9810, 116.3120, false, 3500);
		cinema(8, "苏州街光华影院", zgc, "北京市海淀区苏州街3号", "010-5550-0108",
				"地铁10号线苏州街站B口出，步行约2分钟", 39.9750, 116.3070, false, 3300);
		cinema(9, "五道口学院影城", wdk, "北京市海淀区成府路28号3层", "010-5550-0109",
				"地铁13号线五道口站出，向东步行约5分钟", 39.9925, 116.3380, true, 3800);
		cinema(10, "清华园胶片馆", wdk, "北京市海淀区双清路77号", "010-5550-0110",
				"地铁15号线清华东路西口站A口出，步行约10分钟", 39.9990, 116.3300, false, 3000);
		cinema(11, "东直门午夜影院", sanlitun, "北京市朝阳区东直门外大街48号", "010-5550-0111",
				"地铁2号线东直门站C口出，步行约6分钟", 39.9410, 116.4340, true, 4800);
		cinema(12, "成府路小剧场影院", wdk, "北京市海淀区成府路45号", "010-5550-0112",
				"地铁13号线五道口站出，向西步行约12分钟", 39.9930, 116.3250, false, 3200);
		cinema(13, "双井欢乐影城", guomao, "北京市朝阳区东三环中路65号", "010-5550-0113",
				"地铁10号线双井站A口出，步行约4分钟", 39.8940, 116.4620, false, 3600);
		// 上海
		cinema(21, "陆家嘴滨江影城", ljz, "上海市浦东新区陆家嘴环路168号4层", "021-5550-0121",
				"地铁2号线陆家嘴站1号口出，步行约6分钟", 31.2397, 121.4998, true, 5000);
		cinema(22, "徐家汇港湾影院", xjh, "上海市徐汇区漕溪北路1号6层", "021-5550-0122",
				"地铁1号线徐家汇站14号口出，与商场相连", 31.1950, 121.4370, false, 4500);
		// 广州
		cinema(31, "天河城影城", thc, "广州市天河区天河路208号5层", "020-5550-0131",
				"地铁1号线体育西路站C口出，步行约3分钟", 23.1320, 113.3230, true, 4000);
		cinema(32, "北京路老戏院", bjl, "广州市越秀区北京路216号", "020-5550-0132",
				"地铁6号线北京路站C口出，步行约5分钟", 23.1250, 113.2690, false, 3000);
		cinema(33, "珠江新城影城", zjxc, "广州市天河区花城大道85号", "020-5550-0133",
				"地铁3号线珠江新城站B1口出，步行约5分钟", 23.1190, 113.3240, false, 4200);
		// 成都
		cinema(41, "春熙路太古影城", cxl, "成都市锦江区中纱帽街8号3层", "028-5550-0141",
				"地铁2号线春熙路站B口出，步行约4分钟", 30.6550, 104.0810, true, 4000);
		cinema(42, "科华北路影城", khbl, "成都市武侯区科华北路65号4层", "028-5550-0142",
				"地铁3号线省体育馆站A口出，步行约6分钟", 30.6300, 104.0750, false, 3500);
		cinema(43, "玉林生活影院", wdsl, "成都市武侯区玉林北路2号", "028-5550-0143",
				"地铁1号线倪家桥站C口出，步行约10分钟", 30.6320, 104.0600, false, 3000);

		MOVIES.add(new Movie(1001, "星际归途", "林远舟", "陈北辰,苏晚晴,贺明川", "科幻/冒险", 136, "英语", "1", "8.6",
				false, -12, 3200, 1, 980, true,
				"一艘迷航的考察船在深空醒来，船员们必须在燃料耗尽前找到回家的航线。",
				"视效震撼，结尾出人意料。"));
		MOVIES.add(new Movie(1002, "长街少年", "许知遥", "周野,叶清禾,孟一帆", "剧情/青春", 112, "国语", "0", "7.9",
				false, -20, 1800, 2, 760, false,
				"老城区拆迁前的最后一个夏天，四个少年决定完成一件约定多年的事。",
				"温暖真挚，青春的味道。"));
		MOVIES.add(new Movie(1003, "熊猫快递", "唐小满", "配音：江小鱼,何田田", "动画/喜剧", 95, "国语", "0", "8.1",
				false, -5, 2500, 3, 880, true,
				"一只想当快递员的熊猫，第一天上班就接到了一件送往雪山之巅的包裹。",
				"老少咸宜，笑点密集。"));
		MOVIES.add(new Movie(1004, "雾港疑案", "沈墨", "顾长风,林晓棠", "悬疑/犯罪", 121, "粤语", "3", "7.2",
				false, -30, 1500, 4, 540, false,
				"雾气笼罩的港口小城，一桩旧案在二十年后被重新翻开。",
				"层层反转，需要耐心。"));
		MOVIES.add(new Movie(1005, "山海行者", "高原", "罗川,白小禾,乔山", "冒险/奇幻", 128, "国语", "1", "0",
				true, 9, 5600, 5, 650, true,
				"少年行者背起古老的罗盘，穿越山海去寻找失落的部族。",
				"预告片气势恢宏，值得期待。"));
		MOVIES.add(new Movie(1006, "夏日合唱团", "宋知秋", "蓝溪,程一诺", "音乐/家庭", 104, "国语", "0", "0",
				true, 21, 2100, 6, 420, false,
				"一位退休音乐老师在小镇上组建了一支由孩子们组成的合唱团。",
				"治愈系暑期电影。"));

		// Deals. KG3 is the seat channel: every seating cinema offers it, it is never listed.
		deal("D101", "光影通兑券 2D/3D 任选一张", bj, new int[] {1, 2, 10, 11}, 0, "格子团", 1, 1, 3500, 8000, 2, -1, 236,
				"请至少提前30分钟到影院前台兑换", "节假日通用，不含IMAX");
		deal("D102", "国贸片区 2D 电影票", bj, new int[] {3, 4, 5, 13}, 0, "影票通", 2, 5, 3900, 7000, 1, -1, 512,
				"凭消费码到影院前台兑换", "周一至周日通用");
		deal("D103", "中关村片区 2D 电影票", bj, new int[] {6, 7, 8, 9}, 0, "影票通", 2, 5, 3000, 6000, 1, -1, 1088,
				"凭消费码到影院前台兑换", "周一至周日通用，情侣座加10元");
		deal("D104", "周三半价观影活动", bj, new int[] {1, 3, 6, 9}, 0, "光影会", 10, 1, 2500, 5000, 1, 120, 80,
				"每周三开放领取，每人限领2张", "活动票数有限，先到先得");
		deal("D105", "星际归途 3D 特惠票", bj, new int[] {2, 5, 7}, 1001, "影票通", 2, 5, 4500, 9000, 1, 200, 64,
				"仅限《星际归途》3D场次", "含3D眼镜押金");
		// More 北京 deals, so its list fills a page of ten; each is at cinemas that already offer its
		// type, dearer than their best deal.
		deal("D106", "建外 3D 电影票", bj, new int[] {5, 13}, 0, "影票通", 2, 5, 4800, 8000, 1, -1, 96,
				"凭消费码到影院前台兑换", "3D场次通用");
		deal("D107", "海龙 IMAX 电影票", bj, new int[] {7, 8}, 0, "影票通", 2, 5, 7200, 12000, 1, -1, 45,
				"凭消费码到影院前台兑换", "IMAX场次通用");
		deal("D108", "经典重映通兑券", bj, new int[] {10, 11}, 0, "格子团", 1, 1, 5000, 8000, 1, -1, 77,
				"请至少提前30分钟到影院前台兑换", "仅限重映场次");
		deal("D109", "双人观影套票（含饮品）", bj, new int[] {4, 13}, 0, "影票通", 2, 5, 9800, 16000, 2, -1, 150,
				"凭消费码到影院前台兑换", "含中杯饮品两杯");
		deal("D110", "五道口学生票", bj, new int[] {9}, 0, "影票通", 2, 5, 4600, 6000, 1, 300, 41,
				"凭学生证和消费码到影院前台兑换", "周一至周五通用");
		deal("D201", "浦西浦东 2D 通兑券", sh, new int[] {21, 22}, 0, "影票通", 2, 5, 4200, 8000, 1, -1, 377,
				"凭消费码到影院前台兑换", "周一至周五通用");
		deal("D202", "滨江观影季", sh, new int[] {21}, 0, "光影会", 10, 1, 2900, 6000, 1, 50, 31,
				"活动期间每人限领1张", "仅限滨江影城");
		deal("D501", "天河越秀 2D 电影票", gz, new int[] {31, 32, 33}, 0, "影票通", 2, 5, 3300, 6500, 1, -1, 221,
				"凭消费码到影院前台兑换", "周一至周日通用");
		deal("D1001", "春熙路观影套餐（含爆米花）", cd, new int[] {41, 42}, 0, "格子团", 1, 1, 4500, 9000, 1, -1, 143,
				"兑换时出示消费码", "含中份爆米花一份");
		List<Integer> seating = new ArrayList<>();
		for (Cinema c : CINEMAS) {
			if (c.seating) {
				seating.add(c.id);
			}
		}
		deal(SEAT_DEAL, "在线选座", null, seating.stream().mapToInt(Integer::intValue).toArray(), 0, "dooyo在线选座",
				3, 5, 0, 0, 0, -1, 0, "选座成功后凭取票码到影院自助机取票", "在线选座，座位实时锁定");

		REVIEWS.add(new Review(1001, "北辰影评", "想象力与工程感兼备的太空冒险，后半段的孤独感拿捏得很好。", "光影周刊", 3));
		REVIEWS.add(new Review(1001, "深空观察员", "视效一流，但配角塑造略显单薄。", "银幕评论", 6));
		REVIEWS.add(new Review(1002, "老城故事", "把青春拍得不吵闹，是今年最真诚的成长片之一。", "光影周刊", 9));
		REVIEWS.add(new Review(1003, "动画研究所", "节奏轻快，雪山一段的美术设计相当出色。", "动画月刊", 2));
		REVIEWS.add(new Review(1003, "亲子观影团", "适合全家一起看，孩子们笑得停不下来。", "家庭影评", 4));
		REVIEWS.add(new Review(1005, "奇幻前瞻", "从预告看世界观相当完整，期待正片。", "银幕评论", 1));

		CUSTOMER_REVIEWS.add(new CustomerReview(1001, 0, "139****2001", "3D效果太棒了，值回票价！", ago(2), "9"));
		CUSTOMER_REVIEWS.add(new CustomerReview(1001, 0, "138****3012", "剧情稍慢，但结尾很感人。", ago(3), "8"));
		CUSTOMER_REVIEWS.add(new CustomerReview(1001, 0, "137****4420", "还可以，就是有点长。", ago(5), "7"));
		CUSTOMER_REVIEWS.add(new CustomerReview(1002, 0, "186****7788", "看哭了，想起自己的中学时代。", ago(1), "9"));
		CUSTOMER_REVIEWS.add(new CustomerReview(1002, 0, "135****0909", "节奏有点平。", ago(4), "6"));
		CUSTOMER_REVIEWS.add(new CustomerReview(1003, 0, "150****6161", "带孩子去看的，全程都在笑。", ago(1), "8"));

		COUPONS.add(new Coupon("MOVIE10", 1000, 30));
		COUPONS.add(new Coupon("MOVIE5", 500, 30));
		COUPONS.add(new Coupon("SPRING20", 2000, -1));

		APPS.add(new App("movienews", "影讯速递", "Movieapp Labs", "2.1.0", "每日新片资讯与排片提醒",
				"汇集每日新片资讯、预告片和影院排片提醒。"));
		APPS.add(new App("seatmate", "选座助手", "Movieapp Labs", "1.3.2", "热门场次余座提醒",
				"关注的场次有余座时第一时间提醒你。"));
	}

	private static City city(int id, String name, String province, double lat, double lng) {
		City c = new City(id, name, province, lat, lng);
		CITIES.add(c);
		return c;
	}

	private static District district(City city, int id, String name, String road, double lat, double lng) {
		District d = new District(city, id, name, road, lat, lng);
		city.districts.add(d);
		return d;
	}

	private static BizArea biz(District d, int id, String name) {
		BizArea b = new BizArea(d, id, name);
		d.bizAreas.add(b);
		return b;
	}

	private static void cinema(int id, String title, BizArea area, String address, String tel, String guide,
			double lat, double lng, boolean seating, int basePrice) {
		CINEMAS.add(new Cinema(id, title, area, address, tel, guide, lat, lng, seating, basePrice));
	}

	private static void deal(String id, String title, City city, int[] cinemaIds, int movieId, String from, int type,
			int siteType, int price, int priceOri, int count, int stock, int sellBase, String note, String extInfo) {
		DEALS.add(new Deal(id, title, city, cinemaIds, movieId, from, type, siteType, price, priceOri, count, stock,
				sellBase, note, extInfo));
	}

	static City city(int id) {
		for (City c : CITIES) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static Cinema cinema(int id) {
		for (Cinema c : CINEMAS) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	static Movie movie(int id) {
		for (Movie m : MOVIES) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}

	static Deal deal(String id) {
		for (Deal d : DEALS) {
			if (d.id.equalsIgnoreCase(id)) {
				return d;
			}
		}
		return null;
	}

	static Coupon coupon(String code) {
		for (Coupon c : COUPONS) {
			if (c.code.equalsIgnoreCase(code)) {
				return c;
			}
		}
		return null;
	}

	/** Released movies play in most cinemas: every cinema shows three or four of the four. */
	static boolean shows(Cinema c, Movie m) {
		return !m.coming && (c.id * 7 + m.id) % 5 != 0;
	}

	static List<Movie> moviesAt(Cinema c) {
		List<Movie> list = new ArrayList<>();
		for (Movie m : MOVIES) {
			if (shows(c, m)) {
				list.add(m);
			}
		}
		return list;
	}

	static List<Cinema> cinemasIn(int cityId) {
		List<Cinema> list = new ArrayList<>();
		for (Cinema c : CINEMAS) {
			if (c.city().id == cityId) {
				list.add(c);
			}
		}
		return list;
	}

	static List<Deal> dealsAt(Cinema c) {
		List<Deal> list = new ArrayList<>();
		for (Deal d : DEALS) {
			if (d.at(c)) {
				list.add(d);
			}
		}
		return list;
	}

	static List<ShowInfo> shows(Cinema c, Movie m, int day) {
		List<ShowInfo> list = new ArrayList<>();
		if (!shows(c, m)) {
			return list;
		}
		int shift = (c.id + m.id) % 3 * 10;
		for (String t : TIMES) {
			list.add(new ShowInfo(c, m, day, LocalTime.parse(t).plusMinutes(shift).toString()));
		}
		return list;
	}

	/** The show a showSeqNo ("cinema-movie-yyyyMMdd-HHmm") names, or null when there is none. */
	static ShowInfo show(String seqNo) {
		if (seqNo == null) {
			return null;
		}
		String[] parts = seqNo.split("-");
		if (parts.length != 4) {
			return null;
		}
		try {
			Cinema c = cinema(Integer.parseInt(parts[0]));
			Movie m = movie(Integer.parseInt(parts[1]));
			if (c == null || m == null) {
				return null;
			}
			LocalDate date = LocalDate.parse(parts[2], DAY_COMPACT);
			int day = (int) (date.toEpochDay() - LocalDate.now().toEpochDay());
			for (ShowInfo s : shows(c, m, day)) {
				if (s.seqNo().equals(seqNo)) {
					return s;
				}
			}
		} catch (RuntimeException e) {
			return null;
		}
		return null;
	}

	/** The hall: SEAT_ROWS rows of SEAT_COLS seats with an aisle after the sixth seat (grid column 6 is empty). */
	static List<Seat> seats() {
		List<Seat> list = new ArrayList<>();
		for (int r = 1; r <= SEAT_ROWS; r++) {
			for (int col = 1; col <= SEAT_COLS; col++) {
				int cn = col <= SEAT_COLS / 2 ? col - 1 : col;
				list.add(new Seat(r, col, r - 1, cn));
			}
		}
		return list;
	}

	/** Seats sold before the server started (through other channels): six per show, fixed by its seqNo. */
	static Set<String> soldElsewhere(String seqNo) {
		Set<String> sold = new LinkedHashSet<>();
		List<Seat> all = seats();
		Random rnd = new Random(seqNo.hashCode());
		while (sold.size() < 6) {
			sold.add(all.get(rnd.nextInt(all.size())).key());
		}
		return sold;
	}

	/** Metres between two points (haversine). */
	static int distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000;
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (int) Math.round(2 * r * Math.asin(Math.sqrt(a)));
	}

	/** "yyyy-MM-dd HH:mm", the given number of days before now. */
	static String ago(int days) {
		return LocalDateTime.now().minusDays(days).format(MINUTE);
	}

	private Data() {
	}
}
