/*
 * Shares deals as Renren feed posts. authorize reuses a stored token or runs the token-response
 * login in OAuthDialog. sendDeal builds the REST parameters, signs them and posts them on a worker
 * thread, handing the result back via a Handler. The signature covers every parameter present when
 * getSig runs, so all parameters must be in the Bundle before signing.
 */
package com.fenlezo.android.framework.oauth.renren;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.fenlezo.android.framework.oauth.IOAuthAgent;
import com.fenlezo.android.framework.oauth.OAuthDialog;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.Arrays;
import java.util.Set;

public class RenrenAuthAgent implements IOAuthAgent {
	private static final String RESTSERVER_URL = "https://api.renren.com/restserver.do";
	public static final String AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";
	public final static String ACCESS_TOKEN_KEY = "_renren_access_token_key";
	
	/**
	 * application id
	 */
	public static String appId;
	/**
	 * appKey
	 */
	public static String appKey;
	/**
	 * appSecret, used to sign requests; prevent leakage;
	 */
	public static String appSecret;
	/**
	 * 授权回调地址
	 */
	public static String DEFAULT_REDIRECT_URI = "http://graph.renren.com/oauth/login_success.html";
	
    private Preferences prefs = Preferences.getInstance();
    private Context mContext;
    private String accessToken;

	public RenrenAuthAgent(Context context) {
        mContext = context;
	}

	@Override
	public void setTokenFromVerifier(String oauth_verifier,
			String oauth_token) {
		
	}

	@Override
	public void setToken(String oauth_token, String oauth_token_secret) {
		
	}

	@Override
	public void sendContent(String content, IRequestListener listener) {
		
	}

	@Override
	public void sendDeal(final String content, final String dealUrl,
			String picUrl, final IRequestListener listener) {
        // Only the description is cut: 140 or more characters become the first 139. The deal URL
        // is sent whole.
        String descriptions = content.length() >= 140 ? content.substring(0,  139) : content;
        
		final Bundle params = new Bundle();
		params.putString("method", "feed.publishFeed"); // 必要参数
		params.putString("v", "1.0"); // 必要参数，API版本号

		
		params.putString("name", "去看看"); 
		params.putString("description", descriptions); 
		params.putString("url", dealUrl); 
		
		params.putString("access_token", accessToken); // 必要参数
		params.putString("format", "JSON");
		params.putString("image", picUrl);
		params.putString("message", "分享团购");

		// 生成请求参数的签名
		String sig = getSig(params);
		// sig is added after signing, so it is not part of its own input; any parameter added
		// after this line would not be covered by the signature.
		params.putString("sig", sig);
       
        // Bound to the calling thread, which needs a Looper; the listener callbacks are posted
        // back to that thread.
        final Handler handler = new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String result = RenrenUtil.openUrl(RESTSERVER_URL, "POST", params);
					handler.post(new Runnable() {
						@Override
						public void run() {
			                listener.onSuccess(result);
						}
					});
				} catch (final Exception e) {
					LogUtil.e(e);
					handler.post(new Runnable() {
						@Override
						public void run() {						
			                listener.onError("", e);
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 生成请求参数签名
	 */
	private String getSig(Bundle params) {
		// 将参数名按字母升序排序
		Set<String> sets = params.keySet();
		int len = sets.size();
		String[] arr_param = sets.toArray(new String[len]);
		// Sorts by String natural order, which compares UTF-16 code units, so uppercase names
		// would sort before lowercase ones.
		Arrays.sort(arr_param);
		StringBuilder sb = new StringBuilder();  
		
		for(int i = 0; i < arr_param.length; i++) {
			// Pairs are joined with no separator, so a=1 and b=2 with secret s give the input
			// a=1b=2s. A null value, such as a null picUrl, is appended as the text null.
			sb.append(arr_param[i] + "=" + params.get(arr_param[i]));
		}
		sb.append(appSecret);
		return RenrenUtil.md5(sb.toString());
	}
	
	@Override
	public boolean authorize(final IAuthorizeListener listener) {	
		// The field set here is also the token sendDeal signs and sends later.
		accessToken = prefs.get(ACCESS_TOKEN_KEY);
		if (!StringUtil.isEmpty(accessToken)) {			
			return true;
		}
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("redirect_uri", DEFAULT_REDIRECT_URI);
		params.putString("response_type", "token");
		params.putString("display", "touch");
		params.putString("scope", "publish_feed status_update");

		String url = AUTHORIZE_URL + "?" + RenrenUtil.encodeUrl(params);
		new OAuthDialog(mContext, url, new OAuthDialog.IOAuthDialogListener() {

			@Override
			public int onBeforeUrlLoading(WebView view, String url) {
								
				int result = OAuthDialog.AUTHORIZE_BEGIN;
				if (url.startsWith(DEFAULT_REDIRECT_URI)) {
					// A redirect URL containing the text error closes the dialog without saving a
					// token or calling the listener.
					if (url.contains("error")) {
						result = OAuthDialog.AUTHORIZE_END;						
					} else {
						// The token is in the URL fragment; replacing the first # with ? lets Uri
						// read it as query parameters.
						Uri uri = Uri.parse(url.replaceFirst("#", "?"));
						accessToken = uri.getQueryParameter("access_token");
							
						long expiresIn = 0L;
						try {
							// Long.valueOf throws NumberFormatException on a missing or
							// non-numeric value, leaving 0, so the expiry saved is the current
							// time in seconds.
							expiresIn = Long.valueOf(uri.getQueryParameter("expires_in"));
						} catch (NumberFormatException e) {
							LogUtil.e(e);
						}
						
						prefs.save(RenrenAuthAgent.ACCESS_TOKEN_KEY, accessToken, System.currentTimeMillis() / 1000
								+ expiresIn);
						
						listener.onSuccess();
						result = OAuthDialog.AUTHORIZE_CALLBACK;
					}
				}
				return result;
			}

		}).show();
		// false means the login is pending in the dialog and listener.onSuccess fires later; only
		// the stored-token path returns true.
		return false;
	}
}
