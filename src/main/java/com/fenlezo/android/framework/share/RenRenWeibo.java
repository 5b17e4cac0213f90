/*
 * Authenticates through an implicit-grant style redirect and publishes a feed entry through a
 * signed REST call. share fills the fixed request parameters and signs them with getSig. On a
 * worker thread it then posts them with openUrl and readStream, and hands the outcome to the
 * listener through a Handler bound to the calling thread. The token is saved with an expiry in
 * seconds.
 */
package com.fenlezo.android.framework.share;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.MD5Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RenRenWeibo extends Weibo {

	public final static int WEIBO_TYPE = 4;

	public static final String AUTH_URL = "https://graph.renren.com/oauth/authorize?";

	public static final String PUBLISH_STATUS_URL = "http://api.renren.com/restserver.do";

	public RenRenWeibo() {
		type = WEIBO_TYPE;
	}

	@Override
	public String getAuthUrl() {
		Map<String,String> params = new HashMap<String,String>();
		params.put("client_id", appKey);
		params.put("redirect_uri", callBackUrl);
		params.put("response_type", "token");
		params.put("display", "touch");
		params.put("scope", "publish_feed status_update");
		return AUTH_URL + ShareBridge.encodeUrl(params);
		
	}

	/**
	 * Signs the parameters by sorting the keys, concatenating key=value pairs with no separator,
	 * appending appSecret and taking the MD5. For {v=1.0, method=m}, the input is method=mv=1.0
	 * followed by the secret.
	 */
	public String getSig(Map<String, String> params) {

		Set<String> keys = params.keySet();
		int len = keys.size();
		String[] arr_param = keys.toArray(new String[len]);
		// Sorting makes the signature independent of the HashMap's iteration order.
		Arrays.sort(arr_param);

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < arr_param.length; i++) {
			sb.append(arr_param[i] + "=" + params.get(arr_param[i]));
		}

		// 用md5签名，进行编码。

		sb.append(appSecret);

		return MD5Util.getMD5(sb.toString());

	}

	@Override
	public boolean authenticated(String url,WeiboAuthenticationListener listener) {

		boolean isAuthrized = false;
		if (url.startsWith(callBackUrl)) {
			if (url.contains("error")) {
				listener.onAuthenticationFailure("认证失败！");
				return isAuthrized;
			} 

			url = url.replaceFirst("#", "?");
			Uri uri = Uri.parse(url);
			String token = uri.getQueryParameter("access_token");
			if (!TextUtils.isEmpty(token)) {
				isAuthrized = true;
				try {
					// A missing or non-numeric expires_in only skips saving; the method still
					// returns true.
					long expires_in = Long.valueOf(uri.getQueryParameter("expires_in"));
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

		final Map<String,String> params = new HashMap<String,String>();
		params.put("method", "feed.publishFeed");
		params.put("v", "1.0");
		params.put("name", "[手机特惠]");
		params.put("description", message.comment);
		params.put("access_token", accessToken);
		params.put("format", "JSON");
		params.put("image", message.imageUrl);
		params.put("message", "分享宝贝");

		// 生成参数签名
		params.put("sig", getSig(params));

		// Handler() binds to the calling thread's Looper, so share needs a thread that has one.
		final Handler handler = new Handler();
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					String response = openUrl(params);

					final JSONObject obj = getObject(response);
					if (obj == null) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								listener.onPostFailure("分享失败");
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								try {
									// A missing or non-integer post_id throws JSONException and
									// counts as failure, the same as a non-positive id.
									if (obj.getInt("post_id") >0) {
										listener.onPostSuccess("分享成功");
									}else{
										listener.onPostFailure("分享失败");
									}
								} catch (JSONException e) {
									listener.onPostFailure("分享失败");
								}
							}
						});

					}
				} catch (Exception e) {
					LogUtil.e(e);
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

	/**
	 * 以POST方式向发布接口提交请求
	 * 
	 * @param params
	 *            请求参数
	 * @return 响应内容
	 */
	private String openUrl(Map<String,String> params) {
		try {
			URL url = new URL(PUBLISH_STATUS_URL );
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Appends an SDK tag to the platform's http.agent value; if that property is unset,
			// the prefix reads null.
			conn.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " Renren_Android_SDK_v2.0");
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();

			// The parameters, sig included, go in the body form-encoded as UTF-8 bytes.
			String postParam = ShareBridge.encodeUrl(params);
			byte[] content = postParam.getBytes("UTF-8");
			os.write(content);

			InputStream is = null;
			// Reading the response code completes the request. A non-200 reply's body is still
			// read, from the error stream, and returned for the caller to parse.
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
			} else {
				is = conn.getErrorStream();
			}

			return readStream(is);

		} catch (Exception e) {
			// Any failure is rethrown unchecked, and share's catch turns it into onPostFailure.
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * 读取流内容并关闭流
	 * 
	 * @param in
	 * @return
	 * @throws IOException
	 */
	private String readStream(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
		// Lines are joined without separators, which leaves a one-line JSON reply unchanged.
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
		}
		in.close();
		return sb.toString();
	}
}
