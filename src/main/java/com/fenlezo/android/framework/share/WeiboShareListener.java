package com.fenlezo.android.framework.share;

/**
 * 转发回调
 * 
 */
public interface WeiboShareListener {
	/**
	 * 成功回调,分享成功
	 * 
	 * @param response
	 */
	void onPostSuccess(String response);

	/**
	 * 失败回调,分享失败
	 * 
	 * @param response
	 */
	void onPostFailure(String response);
}
