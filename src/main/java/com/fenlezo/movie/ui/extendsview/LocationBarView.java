/*
 * Inflates the location bar layout straight into this LinearLayout and keeps its address TextView,
 * so callers set the address text through getAddress().
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;

/**
 * Inflates include_location_bar into itself; the address text is exposed so callers set it.
 */
public class LocationBarView extends LinearLayout {
	/**
	 * Looked up once in init(), which both constructors call.
	 */
	private TextView mAddress;

	public LocationBarView(Context context) {
		super(context);
		init();
	}

	public LocationBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * With this view as the root, the layout's views are attached as direct children, so calling
	 * init() again would add a second copy.
	 */
	public void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_location_bar, this);
		mAddress = (TextView) findViewById(R.id.tv_location_address);
	}

	public TextView getAddress() {
		return mAddress;
	}
}
