/*
 * Builds the WebView and a Handler before asking the subclass for its layout, then loads the
 * intent's data URI. An intent without data leaves the page blank.
 */
package com.fenlezo.android.framework.web;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

/**
 * A screen around one WebView: the subclass lays it out in initLayout(), then the page named by
 * the starting intent's data is loaded.
 */
public abstract class WebActivity extends Activity {
	private WebView mWebView;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before initLayout so the subclass can place getWebView() in its layout. The
		// Handler belongs to the main thread that runs onCreate.
		mWebView = new WebView(this);
		mHandler = new Handler();
		initLayout();
		Uri data = getIntent().getData();
		if (data != null) {
			mWebView.loadUrl(data.toString());
		}
	}

	protected abstract void initLayout();

	public WebView getWebView() {
		return mWebView;
	}

	public Handler getHandler() {
		return mHandler;
	}
}
