/*
 * Base for each sign-in and sharing channel: subclasses set type in their constructor and use the
 * public config fields to build auth URLs, the Serializable instance travels as an intent extra to
 * the activities, and getObject parses replies for share.
 */
package com.fenlezo.android.framework.share;

import com.fenlezo.android.framework.util.StringUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社会化认证及转发接入基类，新增接入方式可继承该类，并实现getAuthUrl，authenticated，share方法
 */
public abstract class Weibo implements Serializable {

	public static final long serialVersionUID = 1L;
	/**
	 * Channel id; appended to WEIBO_TOKEN_PREFIX it forms the preference key of the saved token,
	 * e.g. "weibo_token_prefix1" for type 1.
	 */
	public int type;
	public String appKey;
	public String appSecret;
	public String appId;
	public String callBackUrl;

	/**
	 * 获取渠道认证的地址
	 * 
	 * @return
	 */
	public abstract String getAuthUrl();

	/**
	 * 用于判断认证是否成功，如成功则保存accessToken，否则不保存
	 * 
	 * @param url
	 * @param listener
	 * @return
	 */
	public abstract boolean authenticated(String url, WeiboAuthenticationListener listener);

	/**
	 * 分享到渠道
	 * 
	 * @param message
	 * @param token
	 * @param listener
	 */
	public abstract void share(final Message message, final String token, final WeiboShareListener listener);

	/**
	 * 将返回内容解析为JSONObject，为空或解析失败时返回null
	 * 
	 * @param content
	 * @return
	 */
	public JSONObject getObject(String content) {
		JSONObject object = null;
		if (!StringUtil.isEmpty(content)) {
			try {
				object = new JSONObject(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return object;
	}

}
