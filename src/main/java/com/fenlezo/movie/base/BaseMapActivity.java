/*
 * Base for map screens that forwards onResume and onPause to Analytics, each after the framework
 * call, so every map screen is counted like the other base activities.
 */
package com.fenlezo.movie.base;

import com.fenlezo.android.framework.analytics.Analytics;
import com.mapbar.android.maps.MapActivity;

/**
 * 地图页面的父类Activity，与BaseActivity一样做统计
 */
public class BaseMapActivity extends MapActivity {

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
