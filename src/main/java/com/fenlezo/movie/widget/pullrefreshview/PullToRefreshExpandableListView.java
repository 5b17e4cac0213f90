/*
 * Uses an ExpandableListView as the refreshable child and allows a pull only when the list is
 * empty or its first row shows in full at the top.
 */
package com.fenlezo.movie.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Pull-to-refresh around an ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ExpandableListView createRefreshableView(Context context) {
		return new InternalExpandableListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return isFirstItemVisible(mRefreshableView);
	}

	/**
	 * Routes setEmptyView through setEmptyViewInternal, so public callers and
	 * EmptyViewMethodAccessor callers both reach the ExpandableListView's own empty-view handling.
	 */
	private static class InternalExpandableListView extends ExpandableListView implements EmptyViewMethodAccessor {

		public InternalExpandableListView(Context context) {
			super(context);
		}

		@Override
		public void setEmptyView(View emptyView) {
			setEmptyViewInternal(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
