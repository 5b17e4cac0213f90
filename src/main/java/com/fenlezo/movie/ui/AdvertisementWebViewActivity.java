/*
 * Loads the launching intent's url extra into mWebView and uses the title extra for the bar when
 * one is given. Both the title bar's back button and the system back key go through back(), so a
 * page opened from a push opens MainActivity before it closes.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.base.WebViewActivity;

/**
 * 网页页面：显示传入的title并打开url；由推送进入(push_flag)时返回先打开主界面
 */
public class AdvertisementWebViewActivity extends WebViewActivity {
	private boolean mPushFlag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to false, so a normal launch just finishes on back.
		mPushFlag = intent.getBooleanExtra("push_flag", false);
		String title = intent.getStringExtra("title");
		// An empty or missing title leaves the bar's current title unchanged.
		if (!StringUtil.isEmpty(title)) {
			mTitleView.setTitle(title);
		}
		mTitleView.getTitleBack().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		mWebView.loadUrl(intent.getStringExtra("url"));
	}

	/**
	 * push进入时先去主界面，否则直接退出
	 */
	public void back() {
		if (mPushFlag) {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		back();
	}
}
