/*
 * Shared browser screen that subclasses build on. onCreate inflates the web-view layout, binds the
 * title bar, progress bars and the back, forward and refresh buttons, and installs clients that
 * keep navigation inside the web view. Finished pages refresh the arrow icons from the history,
 * and progress updates drive both loaders. Downloads go to an external viewer, and every resource
 * load is passed to resourceLoad so subclasses such as WapPayActivity can react to particular
 * URLs. Subclasses must call super.onCreate before touching the protected view fields.
 */
package com.fenlezo.movie.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.fenlezo.movie.R;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;

/**
 * 别处的activity可以直接继承该WebView页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	protected ProgressBar mProgressBar;
	protected ProgressBar mHorLoadingBar;
	protected ImageView mForward;
	protected ImageView mBackward;
	protected ImageView mRefresh;
	protected ViewFlipper mFlipper;
	protected WebView mWebView;
	protected BaseTitleBar mTitleView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_web_view);
		mTitleView = (BaseTitleBar) findViewById(R.id.v_web_view_title);
		mWebView = (WebView) findViewById(R.id.webview);
		mProgressBar = (ProgressBar) findViewById(R.id.img_webview_loading);
		mHorLoadingBar = (ProgressBar) findViewById(R.id.pro_h_loading);
		mForward = (ImageView) findViewById(R.id.img_webview_forward);
		mBackward = (ImageView) findViewById(R.id.img_webview_backward);
		mRefresh = (ImageView) findViewById(R.id.img_webview_refresh);
		mFlipper=(ViewFlipper) findViewById(R.id.vf_flipper);
		mForward.setOnClickListener(this);
		mBackward.setOnClickListener(this);
		mRefresh.setOnClickListener(this);
		mWebView.setVerticalScrollBarEnabled(false);
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link inside this web view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each arrow shows the colored icon when the history allows moving that way and
				// the gray icon otherwise.
				if(mWebView.canGoForward()){
					mForward.setImageDrawable(getResources().getDrawable(R.drawable.app_webview_forward));
				}else{
					mForward.setImageDrawable(getResources().getDrawable(R.drawable.app_webview_forward_gray));
				}
				
				if(mWebView.canGoBack()){
					mBackward.setImageDrawable(getResources().getDrawable(R.drawable.app_webview_backward));
				}else{
					mBackward.setImageDrawable(getResources().getDrawable(R.drawable.app_webview_backward_gray));
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				// Called for every resource, including images and scripts, not only top-level
				// pages, so an override runs many times per page.
				resourceLoad(view, url);
			}
			
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 both loaders are hidden; any lower value shows them and sets the
				// horizontal bar to that percentage.
				if (newProgress == 100) {
					mProgressBar.setVisibility(View.INVISIBLE);
					mHorLoadingBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
					mHorLoadingBar.setVisibility(View.VISIBLE);
					mHorLoadingBar.setProgress(newProgress);
				}
			}

		});
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are not handled in the app; the URL goes to whatever activity handles
				// ACTION_VIEW for it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_webview_backward:
			if(mWebView.canGoBack()){
				mWebView.goBack();
			}
			break;
		case R.id.img_webview_forward:
			if(mWebView.canGoForward()){
				mWebView.goForward();
			}
			break;
		case R.id.img_webview_refresh:
			mWebView.reload();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Empty hook; subclasses override it to watch URLs, as WapPayActivity does for the payment
	 * callback.
	 */
	protected void resourceLoad(WebView view,String url){
		
	}
}
