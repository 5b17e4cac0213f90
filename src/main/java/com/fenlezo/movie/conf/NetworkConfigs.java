/*
 * Endpoint strings for the app's server calls. Most are built by appending a cmd query parameter
 * to BASE_MOVIE_URL, and the rest are account, push, update, recommendation and feedback
 * addresses. Most fields are compile-time constants; PUSH_URL is the exception and is computed
 * once, when the class is initialized.
 */
package com.fenlezo.movie.conf;

import com.fenlezo.android.framework.base.DeviceInfo;

/**配置网络请求链接
 */
public class NetworkConfigs {

	public final static String BASE_MOVIE_URL = "http://m.api.movieapp.example/sub/movie21";

	/**
	 * Each cmd URL already opens the query with "?", so callers add any further parameters
	 * starting with "&".
	 */
	public final static String CINEMA_FAVORITE_URL = BASE_MOVIE_URL
			+ "?cmd=SET_FAVORITE&type=cinema&operation=add"; // 用户添加收藏影院
	public final static String CINEMA_CANCEL_FAVORITE_URL = BASE_MOVIE_URL
			+ "?cmd=FAVORITE&type=cinema&operation=remove"; // 用户取消收藏某个影院
	public final static String MY_CINEMA_LIST_URL = BASE_MOVIE_URL
			+ "?cmd=GET_favorite"; // 用户获取收藏影院列表
	public final static String CINEMA_DETAIL_URL = BASE_MOVIE_URL
			+ "?cmd=GET_ONE_CINEMA"; // 获取影院详情页信息

	public final static String TICKETS_LIST_URL = BASE_MOVIE_URL
			+ "?cmd=GET_DEAL_LIST"; // 获取影院适配列表信息
	public final static String ADAPT_CINEMA_URL = BASE_MOVIE_URL
			+ "?cmd=GET_CINEMA_BY_DEAL"; // 获取适配影院
	public final static String CINEMAS_LIST_BUY_URL = BASE_MOVIE_URL
			+ "?cmd=GET_DEAL_CINEMAS"; // 选座列表
	public final static String CINEMAS_LIST_URL = BASE_MOVIE_URL
			+ "?cmd=GET_CINEMAS_LIST"; // 影院列表
	public final static String MOVIE_DESIROUS_LOOK_URL = BASE_MOVIE_URL
			+ "?cmd=set_expect"; // 电影想看
	public final static String MOVIE_LIST_URL = BASE_MOVIE_URL
			+ "?cmd=GET_MOVIE_LIST&image=andm1,ands1"; // 电影列表
	public final static String MOVIE_CINEMA_URL = BASE_MOVIE_URL
			+ "?cmd=GET_MOVIE_CINEMAS"; // 电影影院列表

	/**
	 * Same cmd as TICKETS_LIST_URL; the only difference is the added format=BRIEF parameter.
	 */
	public final static String CINEMA_TICKETS_LIST_URL = BASE_MOVIE_URL
			+ "?cmd=GET_DEAL_LIST&format=BRIEF"; // 获取该影院上所有activity

	/**
	 * Ends in "dealId=", so the deal id is appended directly; for example, id 42 gives a URL
	 * ending in dealId=42.
	 */
	public final static String TICKETS_INFO_URL = BASE_MOVIE_URL
			+ "?cmd=GET_DEAL_INFO&format=DETAILS&dealId="; // Tickets详情
	/**
	 * Ends in "?", so callers append parameters with no leading "?" or "&"; MY_TICKETS_LIST_URL
	 * follows the same pattern.
	 */
	public final static String COUPON_CHECK_URL = "http://m.api.movieapp.example/activity/check?";

	
	/**
	 * This is a method tag, not a URL, even though it sits among the endpoints.
	 */
	public final static String REQUEST_METHOD_GET = "http.get"; // HTTP请求的方式为GET
	public static final String MY_TICKETS_LIST_URL = "http://m.api.movieapp.example/movies/inquire?"; // 我的订单

	/**
	 * The DeviceInfo.getDeviceId() call makes this a runtime value rather than a compile-time
	 * constant, so the id is read once at class initialization and a later change is not
	 * reflected.
	 */
	public final static String PUSH_URL = "https://m.api.movieapp.example/pushv3/public?product=ying800&platform=android&imei="
			+ DeviceInfo.getDeviceId();
	public final static String APP_UPDATE_URL = "http://m.api.movieapp.example/api/checkconfig/v3/soft?product=ying800&platform=android";
	public final static String COMPOSITE_URL = "http://m.api.movieapp.example/api/checkconfig/v3?product=ying800&platform=android";

	public final static String BASE_URL_PAY = "https://m.api.movieapp.example/";

	/**
	 * Passport endpoints are https resource paths under PASSPORT_BASE_URL, not cmd queries.
	 */
	public final static String PASSPORT_BASE_URL = "https://passport.movieapp.example/m/";
	public final static String PASSPORT_REGISTER_URL = PASSPORT_BASE_URL
			+ "users";
	public final static String PASSPORT_GET_VERIFY_CODE = PASSPORT_BASE_URL
			+ "phone_confirmations";
	public final static String PASSPORT_LOGIN_URL = PASSPORT_BASE_URL
			+ "sessions";
	public final static String PASSPORT_RESET_PASSWORD = PASSPORT_BASE_URL
			+ "passwords";

	public final static String MOVIE_REVIEW_URL = BASE_MOVIE_URL
			+ "?cmd=UPLOAD_CUSTOMER_COMMENT"; // 上传电影短评
	public final static String MOVIE_COMMENT_URL = BASE_MOVIE_URL
			+ "?cmd=GET_REVIEWS"; // 电影短评
	
	public final static String MOVIE_CUSTOMER_COMMENT_URL = BASE_MOVIE_URL
			+ "?cmd=GET_CUSTOMER_REVIEWS";

	public final static String RECOMMENDATION_BOOL_URL = "http://m.api.movieapp.example/api/checkconfig/v3/recommend?product=ying800&platform=android";
	public final static String RECOMMENDATION_URL = "http://m.api.movieapp.example/media/recommend/ying800/android.json"; // 推荐接口

	public final static String FEEDBACK_URL = "http://m.api.movieapp.example/user/feedback"; // 反馈接口
	
	public final static String MOVIE_INFO = BASE_MOVIE_URL+"?cmd=GET_MOVIE_INFO&image=andm1,ands1";

}
