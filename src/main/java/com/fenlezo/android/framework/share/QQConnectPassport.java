/*
 * Logs in through a passport page rather than a social token. The login flow ends at a ticket URL
 * whose path carries the ticket, which is stored without expiry. share does nothing.
 */
package com.fenlezo.android.framework.share;

import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;

import java.util.HashMap;

public class QQConnectPassport extends Weibo {

	public final static int WEIBO_TYPE = 9;

	public static final String AUTH_URL = "http://passport.deals-app.example/sso/partner_login/qq_connect?";

	public static final String PASSPORT_LOGIN_URL = "http://passport.deals-app.example/m/sessions/ticket";

	public QQConnectPassport() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("client_id", appKey);
		params.put("return_to", callBackUrl);
		params.put("view", "wap");
		return AUTH_URL + ShareBridge.encodeUrl(params);

	}

	@Override
	public boolean authenticated(String url,WeiboAuthenticationListener listener) {

		boolean isAuthrized = false;
		if (url.startsWith(PASSPORT_LOGIN_URL)) {
			String[] paths = url.split("/");
			String ticket = null;
			// ticket 位于路径中 "ticket" 段之后
			for (int i = 0, size = paths.length; i < size; i++) {
				if ("ticket".equals(paths[i])) {
					if (i + 1 < size) {
						ticket = paths[i + 1];
					}
					break;
				}
			}
			if (!TextUtils.isEmpty(ticket)) {
				isAuthrized = true;
				Preferences.getInstance().save(WeiboConstance.WEIBO_TOKEN_PREFIX + type, ticket);
			}

		} else if (url.contains("error")) {
			// Errors are checked only on URLs that are not the ticket URL.
			listener.onAuthenticationFailure("登录失败");
		}

		return isAuthrized;
	}

	@Override
	public void share(Message message, String accessToken, WeiboShareListener listener) {
	}

}
