/*
 * Lays out every adapter item as a child in one row, each at its measured width. It scrolls by
 * moving the children, not by View scrolling. fillViews() rebuilds all children when the adapter
 * is set or reports a change. onLayout() then derives mMaxOffset from the total child width, and
 * positionChildren() places the children shifted left by mOffset. Drags change mOffset directly,
 * while flings run the Scroller, which computeScroll() reads each frame.
 */
package com.fenlezo.movie.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A horizontal list: the adapter's views are laid out left to right at their measured widths and
 * the row scrolls by drag and fling. A tap on a view performs an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Pixels the row is scrolled left; positionChildren() clamps it to 0..mMaxOffset before each
	 * placement.
	 */
	private int mOffset;
	/**
	 * Total child width minus the inner width, or 0 when everything fits.
	 */
	private int mMaxOffset;
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	/**
	 * Change and invalidation both rebuild every child from scratch, since no views are recycled.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureListener());
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the old adapter's later changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts at the left edge.
		mOffset = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillViews() {
		// The InLayout variants skip a layout request per child; one requestLayout() follows the
		// loop.
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// A null convert view makes the adapter build a fresh view every time.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Without params the item wraps its width, and its negative height makes onMeasure
			// bound it by this view's height.
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children may be at most as tall as this view, unless the parent sets no limit.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int heightSpec = child.getLayoutParams().height >= 0
					? MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, MeasureSpec.EXACTLY)
					: childHeightSpec;
			// An unspecified width lets each child take its natural width, which may exceed the
			// view.
			int widthSpec = child.getLayoutParams().width >= 0
					? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(widthSpec, heightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// When the height is not exact, it is the tallest child plus vertical padding, limited by
		// the spec.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec)
				: resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		// The width comes only from the parent spec, so the row never grows to fit its content.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Example: three 200 px children in a 500 px inner width give mMaxOffset 100.
		mMaxOffset = Math.max(0, total - (getWidth() - getPaddingLeft() - getPaddingRight()));
		positionChildren();
	}

	private void positionChildren() {
		// Clamping covers drags past either end and content that shrank after a data change.
		mOffset = Math.max(0, Math.min(mOffset, mMaxOffset));
		int x = getPaddingLeft() - mOffset;
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While a fling runs, each frame copies the scroller's x into mOffset and asks for another
		// frame.
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			positionChildren();
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event first, and the non-short-circuit | still lets the children
		// receive it.
		boolean handled = mGesture.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev) | handled;
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// A touch stops any running fling; returning true lets the detector report the scrolls
			// and flings that follow.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			ViewGroup parent = (ViewGroup) getParent();
			// A mostly horizontal drag stops the parent from intercepting the rest of the gesture.
			if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			// distanceX is the previous x minus the current x, so dragging left raises the offset
			// and shows later items.
			mOffset += (int) distanceX;
			positionChildren();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because the offset grows as content moves left; the fling is
			// bounded to 0..mMaxOffset.
			mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
			postInvalidateOnAnimation();
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Rect rect = new Rect();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					// The child index equals the adapter position, because fillViews() adds
					// children in adapter order.
					performItemClick(child, i, mAdapter.getItemId(i));
					return true;
				}
			}
			return false;
		}
	}
}
