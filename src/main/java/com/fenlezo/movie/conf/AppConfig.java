/*
 * Shared constants: string keys for passing values between screens and storing preferences,
 * integer codes for results and settings flags, and literal strings matched against server
 * replies. Settings reads and writes NO_MAIN_KEY, storing one of the NO_MAIN codes below.
 */
package com.fenlezo.movie.conf;

public class AppConfig {
	/**
	 * These are strings, not ints, so a reply is matched on its text rather than parsed as a
	 * number.
	 */
	public static final String CINEMA_FAVORITE_RETURN = "1";// 用户收藏影院返回1，代表成功
	public static final String CINEMA_FAVORITE_FULL = "2"; // 收藏已满
	/**
	 * The value includes the double quotes, so it matches a reply body that is the JSON string
	 * "ok", not a bare ok.
	 */
	public static final String CINEMA_CANCEL_FAVORITE_RETURN = "\"ok\"";// 用户取消收藏返回"ok"，代表成功


	
	public final static String CINEMA_IS_FAVORITE = "isFavorite";
	public static final String CINEMA_ID = "cinemaId"; // 传递影院Id
	public static final String CINEMA_IS = "cinema_is"; // 房间内传递是否收藏某个影院
	/**
	 * Codes 1 to 5 are all different, so favorite, cancel and full outcomes can each be told apart
	 * by value.
	 */
	public static final int FAVORITE_SESSION = 1; // 房间内收藏某个影院
	public static final int FAVORITE_LOST = 2; // 房间内未收藏某个影院
	public static final int CANCEL_FAVORITE_SESSION = 3; // 房间内取消收藏某个影院
	public static final int CANCEL_FAVORITE_LOST = 4; // 房间内未取消收藏某个影院
	public static final int FAVORITE_FULL = 5; // 收藏已满

	public static final String CINEMA_ADAPT_IS = "cinema_adapt_list"; // 适配影院
	public static final String CINEMA_TICKETS_LIST = "ticketsList";
	/**
	 * TICKETS_DEAL and ENTITY_DEAL share "deal", CINEMA_NAME and ABOUT_TITLE share "title", and
	 * CINEMA_TICKETS_URL and ABOUT_URL share "url", so a keyed store that is given both members of
	 * a pair keeps only one value under that key.
	 */
	public static final String TICKETS_DEAL = "deal";
	public static final String TICKETS_DEAL_ID = "dealId";
	public static final String TICKETS_ORDERS = "orders";
	public static final String CINEMA_TICKETS_URL = "url";
	public static final String CINEMA_MAP_LIST = "cinemaList";
	public static final String CINEMA_NAME = "title";

	public static final String MOVIE_ID = "movie_id"; // 传递电影Id
	public static final String MOVIE_NAME = "movie_name"; // 传递电影Name
	public static final String MOVIE_IMAGE = "movie_image"; // 传递电影图片
	public static final String MOVIE_VIDEO_URL = "video_url";
	public static final String MOVIE_IMAGE_ID = "movie_image_id"; // 传递电影图片id
	public static final String TAG_DESIROUS_ID = "desirous_look_id";
	public static final String TAG_LOOKED_ID = "looked_id";
	public static final String SHOW_TIME = "show_time";// 所选场次的时间
	public static final String SHOW_TIMES = "show_times";// 所选影片的场次、时间json
	public static final String ENTITY_SHOWTIME = "showtime";// 所选影片的场次、时间实体
	public static final String ENTITY_SEAT = "seat";// 可选座位实体
	public static final String ENTITY_DEAL = "deal";// 活动实体
	public static final String ENTITY_ORDER = "order";
	public static final String ENTITY_ORDER_BOOL = "order_bool";

	public static final String CINEMA = "cinema"; // 传递影院信息
	public static final String MOVIE_ENTITY = "movie_entity"; // 传递电影实体
	public static final String ENTITY_ORDER_ID = "order_id";
	public static final String COMPOSITE = "composite"; // 传递推荐棒实体
	public static final String ORDER_PARAMS = "order_params"; // 电影传递参数
	public static final String ORDER_TYPE = "order_type"; // 类型字段
	public static final String INVITE_CODE = "invite_code"; // 裂变邀请码

	public static final String USER_NAME = "user_name";

	public static final String ABOUT_TITLE = "title"; // 关于页面传标题
	public static final String ABOUT_URL = "url"; // 关于页面传URL

	public static final String APP_GUIDE = "app_guide"; // app引导

	public static final String LAT_KEY_CURRENT = "latitude_current";
	public static final String LNG_KEY_CURRENT = "longitude_current";

	public static final String APP_DATEBASE_NAME = "tuan800_daquan.db";
	public static final String DOMAIN = "movieapp.example";

	/**
	 * REGISTER_SUCCESS and SETTING_CITY both equal 1, so the value alone cannot tell them apart
	 * when both reach the same result check.
	 */
	public static final int REGISTER_SUCCESS = 1;
	public static final int LOGIN_SUCCESS = 2;
	public static final int SETTING_CITY = 1;
	public static final int LOGIN_TO_REGISTER = 5; // 登录界面点击注册
	public static final int MOVIE_DESIROUS_LOOK_LOGIN = 8; // 想看登录标记
	public static final int MOVIE_LOOKED_LOGIN = 9; // 看过登录标记
	public static final int MOVIE_LOOKED = 10; // 想看 看过 标记
	public static final int SELECT_CITY_ALL = 11;

	public static final String PUSH_FLAG_KEY = "push_flag";
	public static final String NO_PUSH_KEY = "no_push";
	/**
	 * Push, image and main-screen settings use separate ranges (1101/1102, 1001/1002, 1201/1202),
	 * so a stored value shows which group it belongs to.
	 */
	public static final int NO_PUSH_OPEN = 1101;
	public static final int NO_PUSH_CLOSE = 1102;
	public static final String NO_IMAGE_KEY = "no_image";
	public static final int NO_IMAGE_OPEN = 1001;
	public static final int NO_IMAGE_CLOSE = 1002;

	public static final String NO_MAIN_KEY = "no_main";
	public static final int NO_MAIN_PLACARD = 1201;//海报轮播
	public static final int NO_MAIN_LIST = 1202;//电影列表
	
	public static final int APP_GUIDE_VALUE =  100;
	

}
