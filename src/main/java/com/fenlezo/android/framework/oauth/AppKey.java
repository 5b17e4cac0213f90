/*
 * Holds OAuth client credentials and callback values for four services as public static string
 * constants, grouped by service, for other code to read.
 */
package com.fenlezo.android.framework.oauth;

public class AppKey {


	public static final String TENCENT_APP_KEY = "YOUR_TENCENT_APP_KEY";
	public static final String TENCENT_APP_SECRET = "YOUR_TENCENT_APP_SECRET";
	public static final String TENCENT_CALLBACK_URL = "http://open.t.qq.com/cgi-bin/authorize";
	
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	/**
	 * This is the four-letter string "null", not a null reference, so a null check on this
	 * constant passes.
	 */
	public static final String SINA_CALLBACK_URL = "null";
	
	public static final String KAIXIN_APP_KEY = "YOUR_KAIXIN_APP_KEY";
	public static final String KAIXIN_APP_SECRET = "YOUR_KAIXIN_APP_SECRET";
	public static final String KAIXIN_CALLBACK_URL = "oob";
	
	public static final String RENREN_APP_KEY = "YOUR_RENREN_APP_KEY";
	public static final String RENREN_APP_SECRET = "YOUR_RENREN_APP_SECRET";
	/**
	 * This group has an application id and no callback constant.
	 */
	public static final String RENREN_APP_ID = "YOUR_RENREN_APP_ID";

	
}
