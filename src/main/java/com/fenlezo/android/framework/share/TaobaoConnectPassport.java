/*
 * Passport sign-in through the partner login page: getAuthUrl builds the start URL from appKey and
 * callBackUrl, and authenticated scans each loaded URL for the ticket page and saves its ticket
 * under WEIBO_TOKEN_PREFIX plus type.
 */
package com.fenlezo.android.framework.share;

import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;

import java.util.HashMap;
import java.util.Map;

public class TaobaoConnectPassport extends Weibo {
	public static final String AUTH_URL = "http://passport.deals.example/sso/partner_login/taobao?";
	public static final String PASSPORT_LOGIN_URL = "http://passport.deals.example/m/sessions/ticket";
	public static final int WEIBO_TYPE = 7;

	public TaobaoConnectPassport() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("client_id", appKey);
		param.put("return_to", callBackUrl);
		param.put("view", "wap");
		return AUTH_URL + ShareBridge.encodeUrl(param);
	}

	@Override
	public boolean authenticated(String url, WeiboAuthenticationListener listener) {
		// Ticket-page URLs are parsed; any other URL containing "error" reports failure, and the
		// rest return false so the sign-in page keeps loading.
		if (url.startsWith(PASSPORT_LOGIN_URL)) {
			String ticket = null;
			String[] paths = url.split("/");
			int len = paths.length;
			// Splitting ".../sessions/ticket/xyz" on "/" puts "xyz" right after "ticket", so
			// ticket is "xyz"; with nothing after "ticket" it stays null and nothing is saved.
			for (int i = 0; i < len; i++) {
				if ("ticket".equals(paths[i])) {
					// the ticket value follows the "ticket" path segment, if present
					if (i + 1 < len) {
						ticket = paths[i + 1];
					}
					break;
				}
			}
			if (!TextUtils.isEmpty(ticket)) {
				Preferences.getInstance().save(WeiboConstance.WEIBO_TOKEN_PREFIX + type, ticket);
				return true;
			}
			return false;
		} else if (url.contains("error")) {
			listener.onAuthenticationFailure("登录失败");
			return false;
		}
		return false;
	}

	@Override
	public void share(Message message, String token, WeiboShareListener listener) {
		return;
	}
}
