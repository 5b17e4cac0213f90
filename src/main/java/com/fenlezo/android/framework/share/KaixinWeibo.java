/*
 * Authenticates through an implicit-grant style redirect and posts a record with the saved access
 * token. getAuthUrl builds the authorization page address, and authenticated inspects each URL the
 * login page loads and stores the token with its expiry. share posts on a worker thread and
 * reports back through a Handler bound to the calling thread.
 */
package com.fenlezo.android.framework.share;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KaixinWeibo extends Weibo {

	public final static int WEIBO_TYPE = 3;

	public static final String AUTH_URL = "http://api.kaixin001.com/oauth2/authorize?";

	public static final String PUBLISH_STATUS_URL = "https://api.kaixin001.com/records/add.json";

	public KaixinWeibo() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client", "1");
		params.put("client_id", appKey);
		params.put("redirect_uri", callBackUrl);
		params.put("response_type", "token");
		params.put("scope", "create_records");
		return AUTH_URL + ShareBridge.encodeUrl(params);
	}

	@Override
	public boolean authenticated(String url,WeiboAuthenticationListener listener) {

		boolean isAuthrized = false;

		// Any URL that does not start with callBackUrl returns false without touching the
		// listener.
		if (url.startsWith(callBackUrl)) {

			if (url.contains("error")) {
				listener.onAuthenticationFailure("认证失败！");
				return isAuthrized;
			}

			// The token arrives after '#', so turning the first '#' into '?' lets
			// Uri.getQueryParameter read it.
			url = url.replaceFirst("#", "?");
			Uri uri = Uri.parse(url);
			String token = uri.getQueryParameter("access_token");
			if (!TextUtils.isEmpty(token)) {
				isAuthrized = true;
				try {
					long expires_in = Long.valueOf(uri.getQueryParameter("expires_in"));
					// The expiry is stored in seconds: with a clock of 1000 s and expires_in of
					// 3600, the saved expiry is 4600. A missing or non-numeric expires_in skips
					// saving, yet the method still returns true.
					Preferences.getInstance().save(WeiboConstance.WEIBO_TOKEN_PREFIX + type, token, System.currentTimeMillis() / 1000 + expires_in);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return isAuthrized;
	}

	@Override
	public void share(Message message, String accessToken, final WeiboShareListener listener) {
		// Handler() binds to the calling thread's Looper, so share must be called from a thread
		// that has one, normally the UI thread.
		final Handler handler = new Handler();
		final ShareBridge oauthBridge = new ShareBridge();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", accessToken);
		params.put("content", message.comment);
		params.put("picurl", message.imageUrl);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = oauthBridge.httpPost(PUBLISH_STATUS_URL, params);
					final JSONObject jsonObj = getObject(response);
					if (jsonObj == null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onPostFailure("分享失败");
							}
						});
					} else {
						// optString yields an empty string for a missing error_code, so the equals
						// check below never meets null.
						final String errorCode = jsonObj.optString("error_code");
						final int resultCode = jsonObj.optInt("rid");
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (errorCode.equals("400")) {
									listener.onPostFailure("分享失败，30秒内只能发一篇");
								} else {
									if (resultCode > 0) {
										listener.onPostSuccess("分享成功");
									} else {
										listener.onPostFailure("分享失败");
									}
								}
							}
						});

					}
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
