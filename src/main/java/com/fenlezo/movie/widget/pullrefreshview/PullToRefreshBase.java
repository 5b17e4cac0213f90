/*
 * Lets the user pull a header down from above the top of a refreshable child and start a refresh
 * by releasing it far enough. A negative top padding equal to the header's measured height hides
 * the header, and scrollTo shows the pull. onInterceptTouchEvent decides when a downward drag
 * belongs to the header, and onTouchEvent moves between PULL_TO_REFRESH and RELEASE_TO_REFRESH. A
 * release in RELEASE_TO_REFRESH calls the listener. The state then stays REFRESHING, ignoring
 * touches, until onRefreshComplete().
 */
package com.fenlezo.movie.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlezo.movie.R;

/**
 * A vertical LinearLayout holding a header (R.layout.pull_to_refresh_header) above a refreshable
 * view. The header sits hidden above the top edge. Dragging down while the refreshable view is at
 * its top pulls the header in; releasing once the whole header shows starts a refresh, which the
 * owner ends with onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * The header moves the finger travel divided by this, so half as far as the finger.
	 */
	private static final float FRICTION = 2.0f;

	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	protected T mRefreshableView;

	private final View mHeader;
	private final TextView mHeaderText;
	private final TextView mHeaderSubText;
	private final ProgressBar mHeaderProgress;
	private final ImageView mHeaderImage;
	/**
	 * Measured once, used both for the hiding padding and as the release threshold.
	 */
	private final int mHeaderHeight;
	private final int mTouchSlop;

	private int mState = PULL_TO_REFRESH;
	private boolean mPullToRefreshEnabled = true;
	private boolean mIsBeingDragged;
	private float mInitialY;
	private float mInitialX;

	private OnRefreshListener mOnRefreshListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderSubText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeaderImage = (ImageView) mHeader.findViewById(R.id.pull_to_refresh_image);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context);
		// Zero height with weight 1 lets the refreshable view fill whatever height the header
		// leaves.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));

		// Measured before any layout pass because the padding and threshold are needed at once.
		mHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeader.getMeasuredHeight();
		// Negative top padding puts the header above the visible area, so the refreshable view
		// starts at the top edge.
		setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), getPaddingBottom());
		resetHeader();
	}

	protected abstract T createRefreshableView(Context context);

	/**
	 * True when a downward drag should pull the header rather than scroll the view.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public final void setPullToRefreshEnabled(boolean enabled) {
		mPullToRefreshEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderSubText.setText(label);
		mHeaderSubText.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
	}

	public final void onRefreshComplete() {
		// Ignored when idle, so extra calls do nothing; a call during a drag past the threshold
		// also resets the header.
		if (mState != PULL_TO_REFRESH) {
			resetHeader();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false leaves every event to the child, including during a refresh.
		if (!mPullToRefreshEnabled || mState == REFRESHING) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Each gesture starts unclaimed, and the down point is the origin of the whole pull.
			mIsBeingDragged = false;
			mInitialY = event.getY();
			mInitialX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - mInitialY;
			float dx = Math.abs(event.getX() - mInitialX);
			// The gesture is claimed only for a downward move past touch slop that is steeper than
			// it is wide, and only when the child reports it is at its top.
			if (dy > mTouchSlop && dy > dx && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mPullToRefreshEnabled || mState == REFRESHING || !mIsBeingDragged) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Example: a 300 px drag with a 120 px header pulls 150 px, past the threshold; moving
			// above the start point clamps to 0.
			int pulled = Math.round(Math.max(0, event.getY() - mInitialY) / FRICTION);
			// A negative scroll reveals the header from above.
			scrollTo(0, -pulled);
			int state = pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
			// The text and arrow change only when the threshold is crossed, not on every move.
			if (state != mState) {
				mState = state;
				mHeaderText.setText(state == RELEASE_TO_REFRESH ? R.string.pull_to_refresh_release_label
						: R.string.pull_to_refresh_pull_label);
				mHeaderImage.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancel counts as a release, so a cancelled pull past the threshold still
			// refreshes.
			mIsBeingDragged = false;
			if (mState == RELEASE_TO_REFRESH) {
				startRefreshing();
			} else {
				resetHeader();
			}
			return true;
		}
		return true;
	}

	private void startRefreshing() {
		mState = REFRESHING;
		mHeaderText.setText(R.string.pull_to_refresh_refreshing_label);
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
		// Holds the header fully in view while refreshing.
		scrollTo(0, -mHeaderHeight);
		// The listener runs right here on the touch path; unless the owner later calls
		// onRefreshComplete(), the header stays open and pulls stay blocked.
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh();
		}
	}

	private void resetHeader() {
		mState = PULL_TO_REFRESH;
		mHeaderText.setText(R.string.pull_to_refresh_pull_label);
		mHeaderImage.setRotation(0);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderProgress.setVisibility(View.GONE);
		// Scroll 0 together with the negative padding hides the header again.
		scrollTo(0, 0);
	}

	/**
	 * True when the list is empty or its first row shows in full at the top.
	 */
	protected static boolean isFirstItemVisible(AbsListView list) {
		if (list.getCount() == 0) {
			return true;
		}
		if (list.getFirstVisiblePosition() == 0) {
			View first = list.getChildAt(0);
			// The first row's top must be at or below the top padding, so a partly scrolled first
			// row or a not yet laid out child does not count.
			return first != null && first.getTop() >= list.getPaddingTop();
		}
		return false;
	}
}
