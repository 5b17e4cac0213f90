/*
 * Custom title bar that inflates its layout into itself and keeps the back image, title text,
 * right-side text and right-side image. A tap on the back image finishes the hosting Activity.
 * Callers reach the children through the getters, or set the title through setTitle, which
 * shortens long titles.
 */
package com.fenlezo.movie.ui.extendsview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;

public class BaseTitleBar extends LinearLayout {
	private ImageView mTitleBack;
	private TextView mTitleContent;
	private TextView mTitleRight;
	private ImageView mTitleRightImg;

	public BaseTitleBar(Context context) {
		super(context);
		init();
	}

	public BaseTitleBar(Context context, AttributeSet set) {
		super(context, set);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_title_bar,
				this);
		mTitleBack = (ImageView) findViewById(R.id.img_title_back);
		mTitleContent = (TextView) findViewById(R.id.tv_title_content);
		mTitleRight = (TextView) findViewById(R.id.tv_title_right);
		mTitleRightImg = (ImageView) findViewById(R.id.img_title_right);
		mTitleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = getContext();
				// The click only finishes something when the bar was built with an Activity
				// context; any other context makes the tap do nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	public ImageView getTitleBack() {
		return mTitleBack;
	}

	public TextView getTitleContent() {
		return mTitleContent;
	}

	public TextView getTitleRight() {
		return mTitleRight;
	}

	public ImageView getTitleRightImg() {
		return mTitleRightImg;
	}

	public void setTitle(String title) {
		// A title over 11 characters keeps its first 10 plus "...", so a 15-character title
		// becomes 13 characters. An 11-character title is left unchanged.
		if (title.length() > 11) {
			title = title.substring(0, 10) + "...";
		}
		getTitleContent().setText(title);
	}

}
