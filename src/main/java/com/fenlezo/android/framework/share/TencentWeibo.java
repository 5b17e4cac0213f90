/*
 * OAuth2 sign-in and picture posting for Tencent Weibo: authenticated folds openid and appKey into
 * the saved token, and share splices it into a query posted on a worker thread, reporting back
 * through a Handler on the caller's thread.
 */
package com.fenlezo.android.framework.share;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.Utils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TencentWeibo extends Weibo {
	public static final String AUTH_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize?";
	public static final String PUBLISH_STATUS_URL = "https://open.t.qq.com/api/t/add_pic_url";
	private static final String QUERY_STRING = "format=json&access_token=%s&content=%s&pic_url=%s&clientip=%s";
	public static final int WEIBO_TYPE = 2;

	public static String getQueryStr() {
		return QUERY_STRING + "&oauth_version=2.a&scope=xx";
	}

	public TencentWeibo() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", appKey);
		param.put("redirect_uri", callBackUrl);
		param.put("response_type", "token");
		param.put("wap", String.valueOf(2));
		return AUTH_URL + ShareBridge.encodeUrl(param);
	}

	@Override
	public boolean authenticated(String url, WeiboAuthenticationListener listener) {
		boolean isAuthed = false;
		if (url.startsWith(callBackUrl)) {
			if (url.contains("error")) {
				listener.onAuthenticationFailure("认证失败！");
				return isAuthed;
			}
			// The token sits in the fragment; replacing the first "#" with "?" lets
			// getQueryParameter read it.
			final Uri uri = Uri.parse(url.replaceFirst("#", "?"));
			final String openId = uri.getQueryParameter("openid");
			String accessToken = uri.getQueryParameter("access_token");
			if (!TextUtils.isEmpty(accessToken)) {
				// Appending the pairs here means share gets them with the token: with token T,
				// appKey K and openid O the stored value is "T&oauth_consumer_key=K&openid=O",
				// which fills the access_token slot of QUERY_STRING as three parameters.
				accessToken = accessToken + "&oauth_consumer_key=" + appKey;
				accessToken = accessToken + "&openid=" + openId;
				try {
					// Expiry is saved as epoch seconds plus expires_in; a missing or bad value
					// throws, skipping the save while still reporting success.
					long expiressIn = Long.valueOf(uri.getQueryParameter("expires_in"));
					Preferences.getInstance().save(WeiboConstance.WEIBO_TOKEN_PREFIX + type, accessToken,
							System.currentTimeMillis() / 1000 + expiressIn);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				isAuthed = true;
			}
		}
		return isAuthed;
	}

	@Override
	public void share(final Message message, final String token, final WeiboShareListener listener) {
		final Handler handler = new Handler();
		final ShareBridge oauthBridge = new ShareBridge();
		// Encoding runs on the caller's thread before the worker starts, so comment and imageUrl
		// must be non-null, or URLEncoder throws here instead of reaching the listener.
		final String queryStr = String.format(getQueryStr(), token, URLEncoder.encode(message.comment),
				URLEncoder.encode(message.imageUrl), URLEncoder.encode(Utils.getIpAddress()));

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = oauthBridge.httpPost(PUBLISH_STATUS_URL, queryStr);
					JSONObject object = getObject(response);
					if (object == null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								listener.onPostFailure("分享失败");
							}
						});
						return;
					}
					// optInt returns 0 when "ret" is absent, so a JSON reply without it counts as
					// success.
					final int ret = object.optInt("ret");
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (ret == 0) {
								listener.onPostSuccess("分享成功");
							} else {
								listener.onPostFailure("分享失败");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onPostFailure("分享失败");
						}
					});
				}
			}
		}).start();
	}

}
