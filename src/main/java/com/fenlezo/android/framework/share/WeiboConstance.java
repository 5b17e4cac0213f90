/*
 * Intent extra key, token preference prefix and sign-in request code shared by the share classes.
 */
package com.fenlezo.android.framework.share;

/**
 * 常量
 * 
 */
public class WeiboConstance {
	public static final String WEIBO_EXTRA = "weibo_extra";
	public static final String WEIBO_TOKEN_PREFIX = "weibo_token_prefix";

	//启动认证的请求码
	public static final int FLAG_OPEN_AUTH_REQUEST = 0;

}
