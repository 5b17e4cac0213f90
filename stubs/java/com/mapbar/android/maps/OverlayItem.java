// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): one marked point of an ItemizedOverlay.
package com.mapbar.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {

	private final GeoPoint mPoint;

	private final String mTitle;

	private final String mSnippet;

	private Drawable mMarker;

	public OverlayItem(GeoPoint point, String title, String snippet) {
		mPoint = point;
		mTitle = title;
		mSnippet = snippet;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}

	public void setMarker(Drawable marker) {
		mMarker = marker;
	}

	// Null when the item has no marker of its own; the overlay then uses its default one.
	public Drawable getMarker(int stateBitset) {
		return mMarker;
	}
}
