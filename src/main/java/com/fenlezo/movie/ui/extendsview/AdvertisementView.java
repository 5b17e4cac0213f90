/*
 * Drives an auto-rotating banner carousel: setBannerList turns each Banner into a clickable
 * ImageView and hands the views to a ViewPager through setPageAdapter. startCircleView runs a
 * single-thread scheduled executor that advances a shared atomic page index each interval and
 * posts a message to a Handler, which moves the pager on the thread that created the view. Manual
 * swipes write the same index through the page-change listener. setPageAdapter must run before
 * startCircleView because each tick reads the adapter's count, and the executor keeps ticking
 * until stopCircleView shuts it down.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.ui.adapters.CircleIndicatorPageAdapter;
import com.fenlezo.movie.ui.modou.CompositeUtils;
import com.fenlezo.movie.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertisementView extends LinearLayout {

	/**
	 * Milliseconds between automatic page switches, used both as the first delay and as the
	 * period.
	 */
	private static final int DEFAULT_SWITCH_INTERVAL = 5000;

	private ViewPager mViewPager;

	private Handler mScheduleHandler;

	private ScheduledExecutorService mScheduleService;

	/**
	 * Atomic because the executor thread and the UI thread both read and write it.
	 */
	private AtomicInteger mCurrentIndex = new AtomicInteger(0);

	private int mSwitchInterval = 0;

	private PagerAdapter mPageAdapter;

	private ImageView mCloseHandler;

	private Context mContext;
	private ImageOnclick mImageOnclick;

	public AdvertisementView(Context context) {
		super(context);
		init();
	}

	public AdvertisementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_advertisement, this);
		mViewPager = (ViewPager) findViewById(R.id.vp_ad_view_pager);
		mCloseHandler = (ImageView) findViewById(R.id.img_include_cancel);
		// The handler is created on the thread running the constructor, normally the UI thread, so
		// its messages are handled there.
		mScheduleHandler = new ScheduleHandler();
		mSwitchInterval = DEFAULT_SWITCH_INTERVAL;

		mCloseHandler.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mImageOnclick != null) {
					mImageOnclick.setOnclick();
				}
			}
		});
	}

	public void setBannerList(final Context context, List<Banner> list, final String analyticsStr) {
		mContext = context;
		List<View> mViews = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			final Banner banner = list.get(i);
			ImageView mImageView = new ImageView(context);
			// The banner is stored as the tag so the click listener reads the banner from the
			// clicked view.
			mImageView.setTag(banner);
			ImageUtils.loadImage(banner.smallImg, mImageView, R.drawable.app_index_banner_def);
			mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					CompositeUtils.setCompositeOnClick(mContext, (Banner) v.getTag());
					Analytics.onEvent(context, analyticsStr);
				}
			});
			mViews.add(mImageView);
		}
		PagerAdapter adapter = new CircleIndicatorPageAdapter(mViews);
		setPageAdapter(adapter);
	}

	public void setPageAdapter(PagerAdapter adapter) {
		this.mPageAdapter = adapter;
		mViewPager.setAdapter(mPageAdapter);
		// Reapplying the current index keeps the position when the adapter is replaced.
		mViewPager.setCurrentItem(mCurrentIndex.get(), true);
		mViewPager.setOnPageChangeListener(new AdPagerChangeListener());
	}

	public void startCircleView() {
		// Shutting down any previous executor first keeps only one timer advancing the index.
		stopCircleView();
		mScheduleService = Executors.newSingleThreadScheduledExecutor();
		mScheduleService.scheduleAtFixedRate(new CircleTask(), mSwitchInterval, mSwitchInterval, TimeUnit.MILLISECONDS);
	}

	public void stopCircleView() {
		if (mScheduleService != null) {
			if (!mScheduleService.isShutdown()) {
				mScheduleService.shutdown();
			}
		}
	}

	/**
	 * Takes effect at the next startCircleView, since a running schedule keeps its period.
	 */
	public void setSwitchInterval(int interval) {
		mSwitchInterval = interval;
	}

	private final class AdPagerChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int index) {
			mCurrentIndex.set(index);
		}

	}

	private final class CircleTask implements Runnable {

		@Override
		public void run() {
			// Advances the index each tick and resets it to 0 once the value read before the
			// increment equals the adapter's page count.
			if (mCurrentIndex.getAndIncrement() == mPageAdapter.getCount()) {
				mCurrentIndex.set(0);
			}
			mScheduleHandler.sendEmptyMessage(0);
		}
	}

	private final class ScheduleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mViewPager != null) {
				mViewPager.setCurrentItem(mCurrentIndex.get(), true);
			}
		}
	}

	public void setImageOnclick(ImageOnclick imageOnclick) {
		this.mImageOnclick = imageOnclick;
	}

	public interface ImageOnclick {
		void setOnclick();
	}
}
