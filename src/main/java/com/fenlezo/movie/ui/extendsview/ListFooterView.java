/*
 * A list footer showing a progress spinner and a status message for four states: loading, more
 * available, last page and no data. Each state method first makes the footer's first child visible
 * again, then sets the spinner visibility and the message. A footer hidden with setHide therefore
 * reappears on any state change.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenlezo.movie.R;

public class ListFooterView extends LinearLayout {

    private ProgressBar mProgressBar;

    private TextView mLoadingMsg;

    public ListFooterView(Context context) {
        super(context);
        init();
    }

    public ListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_footer, this);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mLoadingMsg = (TextView) findViewById(R.id.more_view_id);
    }

    /**
     * Loading is the only state that shows the spinner.
     */
    public void setLoading() {
        setShow();
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadingMsg.setText(R.string.app_list_foot_loading);
    }

    public void setLoadFinish() {
        setShow();
        mProgressBar.setVisibility(View.GONE);
        mLoadingMsg.setText(R.string.app_list_foot_more);
    }

    public void setLoadLastPage() {
        setShow();
        mProgressBar.setVisibility(View.GONE);
        mLoadingMsg.setText(R.string.app_list_foot_end);
    }

    /**
     * setShow and setHide toggle child 0, the content added by the inflate in init, while this
     * view itself stays visible.
     */
    public void setShow() {
        getChildAt(0).setVisibility(View.VISIBLE);
    }

    public void setHide() {
        getChildAt(0).setVisibility(View.GONE);
    }

    public void setNoData() {
        setShow();
        mProgressBar.setVisibility(View.GONE);
        mLoadingMsg.setText(R.string.app_list_foot_nothing);
    }

    /**
     * Works like setNoData() but shows a caller-supplied message.
     */
    public void setNoData(String msg) {
        setShow();
        mProgressBar.setVisibility(View.GONE);
        mLoadingMsg.setText(msg);
    }
}
