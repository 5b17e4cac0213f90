// Stand-in for the Mapbar map SDK (com.mapbar.android.maps): an overlay of marked items. Each marker's
// bounds are relative to its item's point; a tap inside them goes to onTap(index), the focused item
// (drawn on top) first, then the others from the last.
package com.mapbar.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private final Drawable mDefaultMarker;

	private final List<Item> mItems = new ArrayList<Item>();

	private int mFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker) {
		mDefaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	// Re-reads the items through size() and createItem().
	protected final void populate() {
		mItems.clear();
		int size = size();
		for (int i = 0; i < size; i++) {
			mItems.add(createItem(i));
		}
		if (mFocusedIndex >= size) {
			mFocusedIndex = -1;
		}
	}

	public void setFocus(Item item) {
		mFocusedIndex = mItems.indexOf(item);
	}

	public void setLastFocusedIndex(int lastFocusedIndex) {
		mFocusedIndex = lastFocusedIndex;
	}

	// Item indices from the bottom of the drawing to its top.
	private List<Integer> drawingOrder() {
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < mItems.size(); i++) {
			if (i != mFocusedIndex) {
				order.add(i);
			}
		}
		if (mFocusedIndex >= 0) {
			order.add(mFocusedIndex);
		}
		return order;
	}

	private Drawable markerOf(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point point = new Point();
		for (int i : drawingOrder()) {
			Item item = mItems.get(i);
			mapView.getProjection().toPixels(item.getPoint(), point);
			drawAt(canvas, markerOf(item), point.x, point.y, shadow);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		Point point = new Point();
		List<Integer> order = drawingOrder();
		for (int k = order.size() - 1; k >= 0; k--) {
			int i = order.get(k);
			Item item = mItems.get(i);
			mapView.getProjection().toPixels(item.getPoint(), point);
			if (markerOf(item).getBounds().contains(tap.x - point.x, tap.y - point.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}

	// Draws the drawable with its bounds taken relative to (x, y). No shadows are drawn.
	protected static void drawAt(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow) {
			return;
		}
		canvas.save();
		canvas.translate(x, y);
		drawable.draw(canvas);
		canvas.restore();
	}
}
