/*
 * Shows a full-screen, three-page image guide in a ViewPager with a circle indicator. Only the
 * last image listens for touches; releasing a finger on it opens ChangeCityActivity with the guide
 * marker extra and closes the guide.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.R;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.ui.adapters.CircleIndicatorPageAdapter;
import com.fenlezo.movie.widget.pageindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AppGuideActivity extends BaseActivity implements
		View.OnTouchListener {
	private ViewPager mViewPager;
	private CirclePageIndicator mCircleIndicator;

	private List<View> mListViews;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The fullscreen flag is set before the content view is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layer_app_guide);

		mViewPager = (ViewPager) findViewById(R.id.vp_guide_view_pager);
		mCircleIndicator = (CirclePageIndicator) findViewById(R.id.idc_guide_indicator);
		loadImageView();

		CircleIndicatorPageAdapter pageAdapter = new CircleIndicatorPageAdapter(
				mListViews);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setCurrentItem(0);
		// The indicator is bound after the adapter is set so it has the pages to count.
		mCircleIndicator.setViewPager(mViewPager);
	}

	private void loadImageView() {
		mListViews = new ArrayList<View>();

		ImageView iv;
		iv = new ImageView(this);
		iv.setImageResource(R.drawable.app_guide1);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		mListViews.add(iv);
		iv = new ImageView(this);
		iv.setImageResource(R.drawable.app_guide2);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		mListViews.add(iv);
		iv = new ImageView(this);
		iv.setImageResource(R.drawable.app_guide3);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		// Only the third page gets the listener, so touches on the first two pages never leave the
		// guide.
		iv.setOnTouchListener(this);
		mListViews.add(iv);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true for every action, so this image consumes the whole gesture; only the
		// release navigates.
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			Intent it = new Intent(AppGuideActivity.this,
					ChangeCityActivity.class);
			// ChangeCityActivity checks for APP_GUIDE_VALUE to open MainActivity after a city is chosen.
			it.putExtra("app_guide", AppConfig.APP_GUIDE_VALUE);
			startActivity(it);
			// Finishing keeps the guide off the back stack.
			finish();
			break;

		}
		
		return true;
	}
	
}
