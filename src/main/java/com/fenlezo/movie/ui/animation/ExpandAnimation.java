/*
 * Animates a view's height by writing its layout params on each frame and asking for a new layout.
 */
package com.fenlezo.movie.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows or shrinks a view's layout height from startHeight to endHeight over the animation.
 */
public class ExpandAnimation extends Animation {

    private final View mView;
    private final int mStartHeight;
    private final int mEndHeight;

    public ExpandAnimation(View view, int startHeight, int endHeight) {
        mView = view;
        mStartHeight = startHeight;
        mEndHeight = endHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time; for example, from 100 to 300 at 0.25 gives 100 + 200 ×
        // 0.25 = 150. The view must already have layout params.
        mView.getLayoutParams().height = (int) (mStartHeight + (mEndHeight - mStartHeight) * interpolatedTime);
        mView.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
