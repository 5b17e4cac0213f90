/*
 * Shares deals on Kaixin. authorize reuses an access token kept in Preferences, or opens an
 * OAuthDialog on the token-response authorize page, takes the token from the redirect fragment and
 * saves it with an absolute expiry. sendDeal posts a record on a background thread and hands the
 * result or exception back through a Handler on the calling thread. accessToken is set only by
 * authorize, so sendDeal sends a null token unless authorize ran first.
 */
package com.fenlezo.android.framework.oauth.kaixin;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenlezo.android.framework.oauth.IOAuthAgent;
import com.fenlezo.android.framework.oauth.OAuthDialog;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.LogUtil;

public class KaixinAuthAgent implements IOAuthAgent{
	public static final String KX_RECORD_ADD = "https://api.kaixin001.com/records/add.json";
	public static final String KX_AUTHORIZE_URL = "http://api.kaixin001.com/oauth2/authorize";
	public static final String KX_DEFAULT_REDIRECT_URL = "http://api.kaixin001.com/oauth2/";
	public final static String ACCESS_TOKEN = "_kaixin_access_token";
	public final static String REFRESH_TOKEN = "_kaixin_refresh_token";
	
	public static String appKey;
	public static String appSecret;
	public static String callbackFilter;
    private Context mContext;
    private String accessToken;
    Preferences prefs = Preferences.getInstance();
    
	public KaixinAuthAgent(Context context) {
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
			final String picUrl, final IRequestListener listener) {
		// The deal URL comes first, so any truncation cuts the end of the content, not the link.
		final String url = dealUrl + " " + content;
		// Once the text reaches 140 characters it is cut to 139. A 150-character string keeps its
		// first 139 characters; a 139-character string is kept whole.
		String tempContent = url.length() >= 140 ? url.substring(0,  139) : url;
		
        final Bundle params = new Bundle();
        params.putString("content", tempContent);
        params.putString("picurl", picUrl);
        params.putString("access_token", accessToken);
        
        // Bound to the calling thread, which must have a Looper; both posts below run the listener
        // on that thread, not on the worker thread.
        final Handler handler = new Handler();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final String result = KaixinUtil.openUrl(mContext, KX_RECORD_ADD, "POST", params);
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
	 * 开心网授权，已有accesstoken时返回true
	 */
	@Override
	public boolean authorize(final IAuthorizeListener listener) {
		// Loading the stored token into the field also provides the token that sendDeal will send.
		accessToken = prefs.get(ACCESS_TOKEN);
		if (!TextUtils.isEmpty(accessToken)) {			
			return true;
		}
		Bundle params = new Bundle();
		params.putString("client_id", appKey);
		params.putString("response_type", "token");
		params.putString("redirect_uri", callbackFilter);
		params.putString("scope", "basic create_records");
		params.putString("state", "");
		params.putString("display", "popup");

		String url = KX_AUTHORIZE_URL + "?" + KaixinUtil.encodeUrl(params);
		new OAuthDialog(mContext, url, new OAuthDialog.IOAuthDialogListener() {

			@Override
			public int onBeforeUrlLoading(WebView view, String url) {
				int result = OAuthDialog.AUTHORIZE_BEGIN;
				if (url.startsWith(KX_DEFAULT_REDIRECT_URL
						+ callbackFilter)) {
					// The token comes back in the URL fragment. Turning the first # into ? lets
					// Uri read it as query parameters, so ...#access_token=abc&expires_in=3600
					// yields access_token abc.
					Uri uri = Uri.parse(url.replaceFirst("#", "?"));
					accessToken = uri.getQueryParameter("access_token");
					if (TextUtils.isEmpty(accessToken)) {
						// A matching redirect with no token closes the dialog without saving
						// anything or calling the listener.
						return OAuthDialog.AUTHORIZE_END;
					}

					// A missing or non-numeric expires_in makes parseLong throw, leaving 0, so the
					// saved expiry is simply the current time.
					long expiresIn = 0L;
					try {
						expiresIn = Long.parseLong(uri
								.getQueryParameter("expires_in"));
					} catch (NumberFormatException e) {
						LogUtil.e(e);
					}
					
					String refreshToken = uri.getQueryParameter("refresh_token");

					// The expiry is stored as absolute seconds: with a current time of 1,000,000 s
					// and expires_in 3600, it saves 1,003,600.
					prefs.save(ACCESS_TOKEN, accessToken,
							System.currentTimeMillis() / 1000 + expiresIn);
					prefs.save(REFRESH_TOKEN, refreshToken);

					listener.onSuccess();
					result = OAuthDialog.AUTHORIZE_CALLBACK;
				}
				return result;
			}

		}).show();
		// false means authorization is still pending in the dialog and the listener fires later;
		// the stored-token path returns true and never calls the listener.
		return false;
	}
	
}
