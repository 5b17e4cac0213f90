/*
 * Compound view that inflates the cinema address layout into itself and keeps the address text and
 * the map and phone images. Callers set the address text and fetch the two images to attach their
 * own handling.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;

public class CinemaAddressView extends LinearLayout {
	private TextView mAddress;
	private ImageView mMap, mTel;

	public CinemaAddressView(Context context) {
		super(context);
		init();
	}

	public CinemaAddressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors run this, and setAddress and the getters read the fields it fills.
	 */
	public void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.include_cinema_address, this);
		mAddress = (TextView) findViewById(R.id.tv_cinema_detail_adr);
		mMap = (ImageView) findViewById(R.id.img_cinema_detail_map);
		mTel = (ImageView) findViewById(R.id.img_cinema_detail_tel);
	}

	public ImageView getMap() {
		return mMap;
	}

	public ImageView getTel() {
		return mTel;
	}

	public void setAddress(String address) {
		mAddress.setText(address);
	}
}
