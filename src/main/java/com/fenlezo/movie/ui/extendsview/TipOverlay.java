/*
 * Shows at most one cinema as a text bubble on a Mapbar map and reports taps on it. addOverlay
 * measures the item's title and snippet with the shared Paint, shortens them to TIP_MAX_WIDTH
 * pixels (the snippet may spill onto a second line), sizes the bubble drawable to fit, and stores
 * the single OverlayItem. draw then paints that bubble and the text lines at the item's screen
 * position. Tapping clears the bubble and passes the stored Cinema to the ToCinemaDetail listener,
 * so setToCinemaDetail must be called before the first tap.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.OverlayItem;
import com.mapbar.android.maps.Projection;
import com.fenlezo.movie.beans.Cinema;

public class TipOverlay extends ItemizedOverlay<OverlayItem> {
	private static int TIP_MAX_WIDTH = 320;
	private static int TITLE_FONT_SIZE = 24;
	private static int ADDRESS_FONT_SIZE = 20;
	OverlayItem mOverlayItem;
	Cinema mCinema;
	Context mContext;
	Drawable mBubble = null;
	Rect mTipRect;
	/**
	 * Holds the text that did not fit on the first snippet line; null or empty means the bubble
	 * has no third line.
	 */
	String mSnippet2;

	Paint mPaint;

	private ToCinemaDetail mCinemaDetail;

	public TipOverlay(Context ctx, Drawable mapPoint) {
		super(boundCenterBottom(mapPoint));
		mContext = ctx;
		mBubble = mapPoint;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlayItem;
	}

	@Override
	public int size() {
		return mOverlayItem == null ? 0 : 1;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (size() == 0) {
			return;
		}
		Projection prj = mapView.getProjection();
		Point screenPoint = prj
				.toPixels(mOverlayItem.getPoint(), null);
		Rect r = mOverlayItem.getMarker(0).getBounds();

		// The bubble is drawn first so that the text painted after it lies on top.
		this.drawAt(canvas, mOverlayItem.getMarker(0), screenPoint.x + 5,
				screenPoint.y - 16, false);// 附加气泡边框
		screenPoint.x += r.left + 10;
		screenPoint.y += r.top - 4;
		mPaint.setTextSize(TITLE_FONT_SIZE);
		mPaint.setColor(Color.BLACK);
		screenPoint.y += TITLE_FONT_SIZE;
		canvas.drawText(mOverlayItem.getTitle(), screenPoint.x, screenPoint.y,
				mPaint);
		String snippet = mOverlayItem.getSnippet();
		mPaint.setTextSize(ADDRESS_FONT_SIZE);
		mPaint.setColor(Color.GRAY);
		if (snippet != null && snippet.length() != 0) {
			// Every line advances by the title size (24 px), even the lines drawn at the smaller
			// address size.
			screenPoint.y += TITLE_FONT_SIZE;
			canvas.drawText(snippet, screenPoint.x, screenPoint.y, mPaint);
		}
		if (!TextUtils.isEmpty(mSnippet2)) {
			screenPoint.y += TITLE_FONT_SIZE;
			canvas.drawText(mSnippet2, screenPoint.x, screenPoint.y, mPaint);
		}
	}

	@Override
	protected boolean onTap(int arg0) {
		clean();
		mCinemaDetail.tipOnclick(mCinema);
		return true;
	}

	public void clean() {
		mSnippet2 = null;
		mOverlayItem = null;
		// Resetting the focus index and calling populate() make the base class drop the removed
		// item before the next draw or tap.
		setLastFocusedIndex(-1);
		populate();
	}

	public void addOverlay(OverlayItem item, Cinema cinema) {
		if (item == null) {
			return;
		}
		mCinema = cinema;
		// offset builds the bubble's negative top edge from the lines present. For example, a
		// title plus one snippet line goes -48, then -80 after the title, then -100 after the
		// snippet, giving a top of -132.
		int offset = -2 * TITLE_FONT_SIZE;
		int offset2 = -2 * ADDRESS_FONT_SIZE;
		float titleLength = 0;
		float snippetLength = 0;
		String title = item.getTitle();
		int textLength;
		if (title != null) {
			mPaint.setTextSize(TITLE_FONT_SIZE);
			title = title.trim();
			textLength = title.length();
			titleLength = mPaint.measureText(title, 0, textLength);
			while (TIP_MAX_WIDTH < titleLength) {
				textLength--;
				// Each pass drops one character and appends "...", then measures again until the
				// shortened title fits.
				title = title.substring(0, textLength) + "...";
				titleLength = mPaint.measureText(title, 0, title.length());
			}
			offset += TITLE_FONT_SIZE / -1 - 8;// 标题气泡距底部的高度
		}
		String snippet = item.getSnippet();
		if (snippet != null && snippet.length() != 0) {
			mPaint.setTextSize(ADDRESS_FONT_SIZE);
			snippet = snippet.trim();
			textLength = snippet.length();
			snippetLength = mPaint.measureText(snippet, 0, textLength);
			boolean more = snippetLength > TIP_MAX_WIDTH;
			while (TIP_MAX_WIDTH < snippetLength) {
				textLength--;
				snippet = snippet.substring(0, textLength);
				snippetLength = mPaint.measureText(snippet, 0, snippet.length());
			}
			offset += ADDRESS_FONT_SIZE / -1;
			if (more) {
				// The first line is cut without an ellipsis. The second line starts at that cut
				// index in the untrimmed original snippet, and it gets "..." only if it is also
				// too wide.
				mSnippet2 = item.getSnippet().substring(textLength);
				textLength = mSnippet2.length();
				float snippet2Length = mPaint.measureText(mSnippet2, 0, textLength);
				while (TIP_MAX_WIDTH < snippet2Length) {
					textLength--;
					mSnippet2 = mSnippet2.substring(0, textLength) + "...";
					snippet2Length = mPaint
							.measureText(mSnippet2, 0, mSnippet2.length());
				}
				offset2 = ADDRESS_FONT_SIZE / -1;
				offset += offset2;
			}
		}
		// The width is the wider line plus 8 px, and at least 50. For example, 200 px of text
		// gives 208, so the left edge is -118 and the right edge 106 around the point, with the
		// bottom 32 px above it.
		int width = Math.max((int) titleLength, (int) snippetLength) + 8;
		if(width<50){
			width=50;
		}
		mTipRect = new Rect(-width / 2 - 14, offset - TITLE_FONT_SIZE - 8,
				width / 2 + 2, -32);
		mBubble.setBounds(mTipRect);
		mOverlayItem = new OverlayItem(item.getPoint(), title, snippet);
		mOverlayItem.setMarker(mBubble);
		populate();
	}

	public void setToCinemaDetail(ToCinemaDetail toCinemaDetail) {
		mCinemaDetail = toCinemaDetail;
	}

	public interface ToCinemaDetail {
		public void tipOnclick(Cinema cinema);
	}
}
