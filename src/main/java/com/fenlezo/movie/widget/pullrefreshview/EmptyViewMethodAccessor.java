/*
 * Offers both a public and an internal way to set the empty view.
 */
package com.fenlezo.movie.widget.pullrefreshview;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);
	
	public void setEmptyViewInternal(View emptyView);
	
}
