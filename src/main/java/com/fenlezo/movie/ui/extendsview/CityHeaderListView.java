/*
 * A ListView that only adds the two-argument constructor used when it is inflated from layout XML.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The city list. Section headers come from the SectionedBaseAdapter as ordinary rows.
 */
public class CityHeaderListView extends ListView {

	public CityHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
