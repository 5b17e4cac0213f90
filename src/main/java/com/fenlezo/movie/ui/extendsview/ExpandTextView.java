/*
 * A text block that switches between a collapsed height of 80 dp and the text's full height when
 * its parent layout is tapped. expandOrCollapse measures the text view's natural height and
 * compares the frame's current height with the collapsed height. It then starts an ExpandAnimation
 * toward the other state.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.ui.animation.ExpandAnimation;

import java.lang.reflect.Method;

public class ExpandTextView extends LinearLayout {

    private LinearLayout mParentLayout;
    private FrameLayout mFrameLayout;
    private TextView mTextContent;

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.include_expand_text_view, this);
        mParentLayout = (LinearLayout) findViewById(R.id.parent_layout);
        mFrameLayout = (FrameLayout) findViewById(R.id.flayout_frame);
        mTextContent = (TextView) findViewById(R.id.tv_text_content);
        // 80 dp in pixels, computed once and captured by the click listener; at density 3 this is
        // 240 px.
        final int collapsedHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                80, getResources().getDisplayMetrics());
        mParentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                expandOrCollapse(mFrameLayout, mTextContent, collapsedHeight);
            }
        });
    }

    public void setText(String str) {
        mTextContent.setText(str);
    }

    /**
     * Calls onMeasure directly through reflection, with the container's width as an upper bound
     * and unbounded height, then reads the measured height. getDeclaredMethod only finds a method
     * declared on the runtime class itself, so a class that does not declare onMeasure gives -1,
     * as does any other failure.
     */
    private int measureViewHeight(View viewToExpand, final View viewToMeasure) {
        int measuredHeight = -1;
        try {
            final Method measure = viewToMeasure.getClass().getDeclaredMethod("onMeasure",
                    int.class, int.class);
            measure.setAccessible(true);
            measure.invoke(viewToMeasure,
                    MeasureSpec.makeMeasureSpec(viewToExpand.getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            return measuredHeight;
        }
        measuredHeight = viewToMeasure.getMeasuredHeight();
        return measuredHeight;
    }

    public void expandOrCollapse(final View viewToExpand, final View viewToMeasure,
            int collapsedHeight) {
        // A frame shorter than the collapsed height is left alone.
        if (viewToExpand.getHeight() < collapsedHeight)
            ;
        else {
            int viewToMeasureHeight = measureViewHeight(viewToExpand, viewToMeasure);
            // Clamped so the expanded height is never below the collapsed one; a failed measure of
            // -1 becomes the collapsed height.
            viewToMeasureHeight = viewToMeasureHeight >= collapsedHeight ? viewToMeasureHeight
                    : collapsedHeight;
            int startHeight = viewToExpand.getHeight();
            // At or below the collapsed height the frame expands to the measured height, otherwise
            // it collapses. With 240 px collapsed and 600 px of text, 240 goes to 600 and then 600
            // back to 240; 150 px of text gives 240 to 240, with no visible change.
            int endHeight = startHeight <= collapsedHeight ? viewToMeasureHeight : collapsedHeight;
            viewToExpand.startAnimation(new ExpandAnimation(viewToExpand, startHeight, endHeight));
        }
    }

}
