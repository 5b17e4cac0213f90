/*
 * Builds a vertical single-choice list in which each row is a TextView with a radio-style icon on
 * its left. setData replaces all rows with one row per SingleData and checks the first one.
 * Tapping a row tells the listener first and then moves the check to that row. setSelectedItem
 * moves the check without telling the listener. The checked state exists only in the row icons and
 * is matched by key, so rows that share a key are checked together.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.utils.DisplayUtil;

import java.util.List;

public class SingleSelectView extends LinearLayout {
	private OnSingleSelectedListener mListener;
	private List<SingleData> mItems;

	public SingleSelectView(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	public SingleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	/**
	 * A null or empty list returns early, so the earlier rows and mItems stay as they were.
	 * Otherwise the list is kept by reference and rebuilt into rows.
	 */
	public void setData(List<SingleData> data) {
		if (data == null || data.size() == 0) {
			return;
		}
		removeAllViews();
		mItems = data;
		for (SingleData kv : mItems) {
			TextView tv = createTextView(kv);
			addView(tv);
		}
		setItemStatus(mItems.get(0).key);
	}

	public void setOnSingleSelectedListener(OnSingleSelectedListener listener) {
		this.mListener = listener;
	}

	/**
	 * Sets the checked icon on every row whose key equals key and the unchecked icon on the rest,
	 * so a key that matches no item leaves every row unchecked. Before setData this does nothing,
	 * and a null key throws at equals once items exist.
	 */
	private void setItemStatus(String key) {

		if (mItems != null && mItems.size() != 0) {
			for (int i = 0; i < mItems.size(); i++) {
				// Child i matches mItems index i because setData adds exactly one row per item, in
				// order.
				TextView tv = (TextView) this.getChildAt(i);
				if (key.equals(mItems.get(i).key)) {
					tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_setting_radio_checked, 0, 0, 0);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_setting_radio_uncheck, 0, 0, 0);
				}
			}
		}
	}

	public void setSelectedItem(String key) {
		setItemStatus(key);
	}

	/**
	 * Uses the 8dp padding both as the vertical padding and as the gap between icon and text. The
	 * click handler keeps this row's kv, so each row reports its own key and value.
	 */
	private TextView createTextView(final SingleData kv) {
		int padding = DisplayUtil.dip2px(getContext(), 8);
		TextView tv = new TextView(getContext());
		tv.setPadding(0, padding, 0, padding);
		tv.setText(kv.value);
		tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_setting_radio_uncheck, 0, 0, 0);
		tv.setCompoundDrawablePadding(padding);
		tv.setTextColor(Color.parseColor("#333333"));
		tv.setTextSize(16);
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The listener runs before the icons update, so a setSelectedItem call made inside
				// the listener is overwritten by the setItemStatus call that follows.
				if (mListener != null) {
					mListener.selected(SingleSelectView.this, kv.key, kv.value);
				}
				setItemStatus(kv.key);
			}
		});
		return tv;
	}

	public static interface OnSingleSelectedListener {
		void selected(View view, String key, String value);
	}

	/**
	 * The key identifies a row for selection, and the value is both the text shown and the second
	 * string passed to the listener.
	 */
	public static class SingleData {
		public SingleData() {

		}

		public SingleData(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String key;
		public String value;
	}
}
