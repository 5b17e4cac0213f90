/*
 * Implicit OAuth2 sign-in and status posting for Weibo: authenticated reads the token from the
 * callback URL and saves it under WEIBO_TOKEN_PREFIX plus type, and share posts with that token on
 * a worker thread, reporting back on the caller's thread.
 */
package com.fenlezo.android.framework.share;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinaWeibo extends Weibo {
	public static final String AUTH_URL = "https://api.weibo.com/oauth2/authorize?";
	public static final String PUBLISH_STATUS_URL = "https://api.weibo.com/2/statuses/update.json";
	public static final String PUBLISH_STATUS_URL_PIC = "https://api.weibo.com/2/statuses/upload_url_text.json";
	public static final String PUBLISH_STATUS_URL_PIC_FILE = "https://api.weibo.com/2/statuses/upload.json";
	public static final int WEIBO_TYPE = 1;

	public SinaWeibo() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", appKey);
		param.put("redirect_uri", callBackUrl);
		// Response type token makes the server return the token in the callback URL's fragment
		// rather than a code to exchange.
		param.put("response_type", "token");
		param.put("display", "mobile");
		param.put("scope", "follow_app_official_microblog");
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
			// The token arrives after "#", which getQueryParameter ignores; swapping the first "#"
			// for "?" turns "cb#access_token=T&expires_in=7200" into
			// "cb?access_token=T&expires_in=7200".
			final Uri uri = Uri.parse(url.replaceFirst("#", "?"));
			final String accessToken = uri.getQueryParameter("access_token");
			if (!TextUtils.isEmpty(accessToken)) {
				try {
					// Stored expiry is epoch seconds: at 1,000,000 s with expires_in 7200 it is
					// 1,007,200. A missing or non-numeric expires_in throws here, skipping the
					// save, yet isAuthed still becomes true.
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
		// new Handler() binds to the calling thread's Looper, so share needs a Looper thread, and
		// all listener callbacks run there.
		final Handler handler = new Handler();
		final ShareBridge oauthBridge = new ShareBridge();
		final Map<String, String> param = new HashMap<String, String>();
		param.put("access_token", token);
		param.put("status", message.comment);
		param.put("url", message.imageUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = null;
					// A local file takes precedence and goes to the upload endpoint; otherwise an
					// image URL selects upload_url_text, and no image selects the plain status
					// update.
					if (!TextUtils.isEmpty(message.filePath)) {
						response = oauthBridge.httpPost(PUBLISH_STATUS_URL_PIC_FILE, param, message.filePath);
					} else {
						String url = TextUtils.isEmpty(message.imageUrl) ? PUBLISH_STATUS_URL : PUBLISH_STATUS_URL_PIC;
						response = oauthBridge.httpPost(url, param);
					}
					// An empty or unparsable response is a failure, reported through the handler
					// like every other result.
					JSONObject object = getObject(response);
					if (object == null) {
						handler.post(new Runnable() {
							public void run() {
								listener.onPostFailure("分享失败");
							}
						});
						return;
					}
					// optString gives "" for a missing key, so these comparisons never see null.
					final String errorCode = object.optString("error_code");
					final String resultCode = object.optString("id", "");
					handler.post(new Runnable() {
						public void run() {
							// 20019: repeated content
							if (errorCode.equals("20019")) {
								listener.onPostFailure("分享失败，内容重复");
							} else if (TextUtils.isEmpty(resultCode)) {
								listener.onPostFailure("分享失败");
							} else {
								listener.onPostSuccess("分享成功");
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						public void run() {
							listener.onPostFailure("分享失败");
						}
					});
				}
			}
		}).start();

	}
}
