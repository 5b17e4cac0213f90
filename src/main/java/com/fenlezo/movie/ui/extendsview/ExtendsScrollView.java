/*
 * A ScrollView that reports its vertical scroll offset to one optional listener.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class ExtendsScrollView extends ScrollView {

    private ScrollListener mScrollListener;

    public ExtendsScrollView(Context context) {
        super(context);
    }

    public ExtendsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * computeScroll runs on draw passes, so the listener may receive the same y several times, not
     * only when it changes.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if(mScrollListener != null){
            mScrollListener.onScroll(this, getScrollY());
        }
    }
    
    public void setOnScrollListener(ScrollListener listener){
        this.mScrollListener = listener;
    }

    public interface ScrollListener {
        public void onScroll(View view, int y);
    }

}
