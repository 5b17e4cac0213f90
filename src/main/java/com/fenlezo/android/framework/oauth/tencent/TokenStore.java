/*
 * Saves, loads and deletes the access token pair in the shared Preferences under fixed keys.
 * TencentAuthAgent uses it to skip the web flow when both values are present.
 */
package com.fenlezo.android.framework.oauth.tencent;

import com.fenlezo.android.framework.store.beans.Preferences;

public class TokenStore {
	public static  String fileName = "_tuan800_qweibo_token_store";
	private static final String OAUTH_TOKEN_KEY = "_qweibo_oauth_token_key";// oauth_token 的持久化key
	private static final String OAUTH_TOKEN_SECRET_KEY = "_qweibo_oauth_token_secret_key";// oauth_token_secret 的持久化key
	private static Preferences prefs = Preferences.getInstance();
	
	public static void store(OAuth oAuth){
		// Only the token entry gets an expiry, one day ahead in epoch seconds (now plus 86,400).
		long expires_in = System.currentTimeMillis()/1000 + 60*60*24;// 60分钟 X 24小时
        prefs.save(OAUTH_TOKEN_KEY, oAuth.getOauth_token(), expires_in);
        prefs.save(OAUTH_TOKEN_SECRET_KEY, oAuth.getOauth_token_secret());
	}
	
	/**
	 * Index 0 holds the token and index 1 the secret.
	 */
	public static String[] fetch() {
		String oauth_token = prefs.get(OAUTH_TOKEN_KEY);
        String oauth_token_secret = prefs.get(OAUTH_TOKEN_SECRET_KEY);
        return new String[]{oauth_token,oauth_token_secret};
	}
	
	public static void clear() {
		prefs.delete(OAUTH_TOKEN_KEY);
		prefs.delete(OAUTH_TOKEN_SECRET_KEY);
	}
}
