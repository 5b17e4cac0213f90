/*
 * Base activity that reports usage. It logs an event when opened with a non-empty msgId extra,
 * pairs Analytics.onResume and onPause with the lifecycle, and offers an exit prompt that records
 * time spent before finishing.
 */
package com.fenlezo.movie.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.MMAlert;

/**
 * 父类Activity，应用中所有的Activity都应该继承自这个类
 * 
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 统计消息打开日志
		Intent intent = getIntent();
		if (intent != null) {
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
		// Every subclass gets session tracking as long as its own onResume and onPause call super.
		Analytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	public void onBackTip() {
		MMAlert.showAlert(BaseActivity.this, R.string.app_tip,R.string.app_exit,android.R.drawable.ic_dialog_info,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Elapsed milliseconds since Settings.getComeInTime are cut to whole seconds and
				// then multiplied by 60; 90500 ms gives 90, reported as 5400.
				Analytics.onEvent(BaseActivity.this, "ce","cnt:"+((System.currentTimeMillis()-Settings.getComeInTime()) / 1000)*60);
				CommonUtils.analyticsFlush();
				finish();
			}
		});
	}
}
