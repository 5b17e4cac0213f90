/*
 * An overlay with a progress bar and an error image, inflated into this layout, that callers
 * switch between loading, empty-data, network-error and fully hidden states. Both child views are
 * looked up once in init, which both constructors call, so the getters and state methods depend on
 * construction having finished.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenlezo.movie.R;

public class ActivityMaskView extends LinearLayout {
	private ProgressBar mProgressBar;

	private ImageView mError;

	public ActivityMaskView(Context context) {
		super(context);
		init();
	}

	public ActivityMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_activity_mask, this);
		mProgressBar = (ProgressBar) findViewById(R.id.pro_activity_mask_bar);
		mError = (ImageView) findViewById(R.id.img_activity_mask_error);
	}

	public ProgressBar getProgressBar() {
		return mProgressBar;
	}

	public ImageView getError() {
		return mError;
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// Any error image left from an earlier failure is hidden before the spinner appears.
		hideError();
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏进度条
	 */
	public void hideProBar() {
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏错误提醒视图
	 */
	public void hideError() {
		mError.setVisibility(View.GONE);
	}

	/**
	 * 显示错误提醒和背景
	 */
	public void showDataNull() {
		mError.setVisibility(View.VISIBLE);
		// Empty-data and network-error share one ImageView; only its background changes.
		mError.setBackgroundResource(R.drawable.app_data_null);
	}

	/**
	 * 显示无用网络和背景
	 */
	public void showNetError() {
		mError.setVisibility(View.VISIBLE);
		mError.setBackgroundResource(R.drawable.app_net_error);
	}

	/**
	 * 都隐藏
	 */
	public void goneView() {
		mProgressBar.setVisibility(View.GONE);
		mError.setVisibility(View.GONE);
	}
}
