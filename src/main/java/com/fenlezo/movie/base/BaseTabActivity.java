/*
 * Base for tab screens that reports resume and pause to Analytics and, on creation, logs an open
 * event for intents that carry a msgId extra.
 */
package com.fenlezo.movie.base;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.utils.CommonUtils;

/**
 * 带Tab的父类Activity，统计处理与BaseActivity相同
 */
public class BaseTabActivity extends TabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计消息打开日志
		Intent intent = getIntent();
		if (intent != null) {
			// Example: msgId "42" records event "pc" with label "d:42", followed by a flush. An
			// empty or absent extra logs nothing.
			if (!StringUtil.isEmpty(intent.getStringExtra("msgId"))) {
				String mId = intent.getStringExtra("msgId");
				Analytics.onEvent(Application.getInstance(), "pc","d:" + mId);
				CommonUtils.analyticsFlush();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}
}
