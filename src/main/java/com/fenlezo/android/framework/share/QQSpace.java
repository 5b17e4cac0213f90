/*
 * Authenticates with an implicit-grant style redirect, then makes a second request for the openid
 * and saves a composite token that share uses to post. Because the openid lookup is asynchronous,
 * authenticated always returns false and reports the outcome only through the listener. The saved
 * token is a query-string fragment: the access token, then oauth_consumer_key and openid.
 */
package com.fenlezo.android.framework.share;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.LogUtil;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

public class QQSpace extends Weibo
{

	public final static int WEIBO_TYPE = 8;

	public static final String AUTH_URL = "https://openmobile.qq.com/oauth2.0/m_authorize?";

	public static final String PUBLISH_STATUS_URL = "https://graph.qq.com/share/add_share";
	
	private static final String OPEN_ID_URL = "https://graph.qq.com/oauth2.0/me?access_token=";

	public QQSpace()
	{
		this.type = WEIBO_TYPE;
	}

	public String getAuthUrl()
	{

		HashMap<String, String> params = new HashMap<String, String>();
		// Uses appId rather than appKey as the client id; the same appId is written into the saved
		// token.
		params.put("client_id", this.appId);
		params.put("redirect_uri", this.callBackUrl);
		params.put("response_type", "token");
		params.put("scope", "all");

		return AUTH_URL + ShareBridge.encodeUrl(params);

	}

	public boolean authenticated(String redirectUrl,final WeiboAuthenticationListener listener)
	{
		if (redirectUrl.startsWith(this.callBackUrl))
		{
			if (redirectUrl.contains("error"))
			{
				listener.onAuthenticationFailure("认证失败！");
			}
			else
			{
				// Turning the first '#' into '?' exposes the fragment's access_token and
				// expires_in as query parameters.
				final Uri uri = Uri.parse(redirectUrl.replaceFirst("#", "?"));
				final String accessToken = uri.getQueryParameter("access_token");
				if ((!TextUtils.isEmpty(accessToken)))
				{
					// The token is built as T&oauth_consumer_key=A&openid=, so appending the
					// openid later gives T&oauth_consumer_key=A&openid=O, with every parameter
					// share needs.
					final StringBuilder token = new StringBuilder(accessToken).append("&oauth_consumer_key=")
							.append(appId).append("&openid=");
					// 获取 openid 后保存完整的 token
					ServiceManager.getNetworkService().get(OPEN_ID_URL + accessToken, new NetworkService.ICallback() {
						
						@Override
						public void onResponse(int statusCode, String content) {
							if(statusCode == 200 && !TextUtils.isEmpty(content)){
								try {
									// Keeps only the text from the first '{' through the last '}',
									// dropping anything wrapped around the JSON object. Content
									// without braces throws here and ends in failure.
									String data = content.substring(content.indexOf("{"), content.lastIndexOf("}")+1);
									JSONObject jsObject = new JSONObject(data);
									String openID = jsObject.getString("openid");
									// A missing or bad expires_in here fails authentication,
									// because the exception lands in the catch and then the
									// failure call below.
									long expires_in = Long.valueOf(uri.getQueryParameter("expires_in"));
									token.append(openID);
									Preferences.getInstance().save(
											WeiboConstance.WEIBO_TOKEN_PREFIX + QQSpace.this.type,
											token.toString(), 
											System.currentTimeMillis() / 1000 + expires_in);
									listener.onAuthenticationSuccess(token.toString());
									return;
								} catch (Exception e) {
									LogUtil.e(e);
								}
							}
							listener.onAuthenticationFailure("认证失败！");
						}
					});
				}
			}
		}
		return false;
	}

	@Override
	public void share(Message message, String accessToken, final WeiboShareListener listener) {
		final Handler handler = new Handler();
		final ShareBridge oauthBridge = new ShareBridge();
		// The token fills the first %s unencoded, which splices its oauth_consumer_key and openid
		// in as separate parameters. Every Message field used here must be non-null, because
		// URLEncoder.encode is applied to each.
		String queryStr = "format=json&access_token=%s&title=%s&comment=%s&summary=%s&images=%s&url=%s&site=%s&fromurl=%s&nswb=%s";
		final String query = String.format(queryStr, accessToken,URLEncoder.encode(message.title), URLEncoder.encode(message.comment),
				URLEncoder.encode(message.summary), URLEncoder.encode(message.imageUrl), URLEncoder
						.encode(message.url), URLEncoder.encode(message.site), URLEncoder
						.encode(message.fromurl), URLEncoder.encode("" + message.nswb));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String response = oauthBridge.httpPost(PUBLISH_STATUS_URL, query);
					final JSONObject jsonObj = getObject(response);
					if (jsonObj == null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onPostFailure("分享失败");
							}
						});
					} else {
						final int ret = jsonObj.optInt("ret");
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
