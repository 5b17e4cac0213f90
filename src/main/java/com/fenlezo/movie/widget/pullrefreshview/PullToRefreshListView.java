/*
 * Uses a ListView as the refreshable child and allows a pull only when the list is empty or its
 * first row shows in full at the top.
 */
package com.fenlezo.movie.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new InternalListView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return isFirstItemVisible(mRefreshableView);
	}

	/**
	 * Routes setEmptyView through setEmptyViewInternal, so both kinds of caller reach the
	 * ListView's own empty-view handling.
	 */
	private static class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context) {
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
