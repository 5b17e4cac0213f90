/*
 * Runs a channel's sign-in in a WebView: onCreate reads the Weibo extra, startAuthenticate has the
 * subclass build its view and loads getAuthUrl, and every page start hands the URL to
 * authenticated; a true result finishes with RESULT_OK. Subclasses still implement
 * onAuthenticationFailure.
 */
package com.fenlezo.android.framework.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public abstract class WeiboAuthenticatedActivity extends Activity implements WeiboAuthenticationListener {
	protected WebView mWebView;
	protected Weibo mWeibo;
	private boolean isAuthed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentExtra();
		startAuthenticate();
	}

	@Override
	public void finish() {
		// setResult must precede super.finish so the caller's onActivityResult sees the outcome.
		setResult(isAuthed ? RESULT_OK : RESULT_CANCELED);
		super.finish();
	}

	private void initIntentExtra() {
		mWeibo = (Weibo) getIntent().getSerializableExtra(WeiboConstance.WEIBO_EXTRA);
		if (mWeibo == null) {
			throw new IllegalArgumentException("the weibo extra must be exist");
		}
	}

	/**
	 * 开始认证调度函数，子类不直接调用initView，而直接调用该函数，减少子步骤的初始化出错概率
	 */
	public final void startAuthenticate() {
		// initView must assign mWebView; the check runs before the client is attached and the URL
		// loaded.
		initView();
		if (mWebView == null) {
			throw new IllegalArgumentException("the webview not initialize for auth");
		}
		mWebView.setWebViewClient(new AuthWebViewClient());
		mWebView.loadUrl(mWeibo.getAuthUrl());
	}

	private void handleAuthResult() {
		if (isAuthed) {
			finish();
		}
	}

	@Override
	public void onAuthenticationSuccess(String pageTitle) {
		// Guards against a second finish when a page start already ended the activity.
		if (!isFinishing()) {
			isAuthed=true;
			finish();
		}
	}

	/**
	 * init authenticate view, It must be contain a WebView component
	 */
	public abstract void initView();

	class AuthWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			isAuthed = mWeibo.authenticated(url, WeiboAuthenticatedActivity.this);
			handleAuthResult();
		}
	}
}
