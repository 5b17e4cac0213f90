package com.fenlezo.android.framework.share;

/**
 * 授权回调
 * 
 */
public interface WeiboAuthenticationListener {
	/**
	 * 成功回调
	 * 
	 * @param pageTitle
	 */
	void onAuthenticationSuccess(String pageTitle);

	/**
	 * 失败回调
	 * 
	 * @param title
	 */
	void onAuthenticationFailure(String title);
}
