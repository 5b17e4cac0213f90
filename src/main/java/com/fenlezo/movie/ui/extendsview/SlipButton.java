/*
 * Draws a two-state slide switch from three bitmaps: an off background, an on background and a
 * thumb. onTouch writes the finger x into mCurrentX and calls invalidate. onDraw uses mCurrentX to
 * choose the background and, while a drag is in progress, to place the thumb. On release the new
 * state depends only on where the finger lifts, and the listener is told only when the state
 * changes. setChecked changes the state without notifying the listener and does not call
 * invalidate, so the change appears on the next draw.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenlezo.movie.R;

public class SlipButton extends View implements View.OnTouchListener {
	private Bitmap mBgOn, mBgOff, mBgSlip;
	/**
	 * Only the left edges are read, as the thumb's resting x. mOn sits at 0 and mOff is flush with
	 * the right edge of the off bitmap, so a true state rests the thumb on the right.
	 */
	private Rect mOn, mOff;
	/**
	 * True from a touch down inside the switch until the finger lifts. While it is true the thumb
	 * follows the finger instead of resting.
	 */
	private boolean mIsOnSlip = false;
	private float mDownX, mCurrentX;
	private OnChangedListener mChangeListener;
	private boolean mCurrentState = false;
	private boolean flag;

	public SlipButton(Context context) {
		super(context);
		init();
	}

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.app_tips_on);
		mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.app_tips_off);
		mBgSlip = BitmapFactory.decodeResource(getResources(), R.drawable.app_tips_alpha);

		mOn = new Rect(0, 0, mBgSlip.getWidth(), mBgSlip.getHeight());

		mOff = new Rect(mBgOff.getWidth()-mBgSlip.getWidth(), 0, mBgOff.getWidth(), mBgSlip.getHeight());

		this.setOnTouchListener(this);
	}

	public boolean getCurrentState() {
		return mCurrentState;
	}

	/**
	 * Changes state without notifying the listener. flag makes the next onDraw reset mCurrentX to
	 * the on-bitmap width once, so the on background shows at any screen density.
	 */
	public void setChecked(boolean isOn) {
        if(isOn){
        	flag = true;
            mCurrentState = true;
            mCurrentX = mBgOn.getWidth();
        }
        else {
        	flag = false;
            mCurrentState = false;
            mCurrentX = 0;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Matrix mMatrix = new Matrix();

		Paint mPaint = new Paint();

		// Worked example with an on width of 100 and a thumb width of 40: a drag at x=70 gives
		// 70-20=50. A drag at x=120 gives 100-20=80, which is clamped to 100-40=60. A drag at x=5
		// gives -15, which is clamped to 0.
		float left;
		if (flag) {
			mCurrentX = mBgOn.getWidth();
			flag=false;
		}
		// The background follows the thumb position, not mCurrentState: on once x reaches half the
		// on-bitmap width (integer division).
		if (mCurrentX < (mBgOn.getWidth() / 2))
			canvas.drawBitmap(mBgOff, mMatrix, mPaint);
		else
			canvas.drawBitmap(mBgOn, mMatrix, mPaint);

		if (mIsOnSlip) {
			if (mCurrentX >= mBgOn.getWidth())
				left = mBgOn.getWidth() - mBgSlip.getWidth() / 2;
			else
				left = mCurrentX - mBgSlip.getWidth() / 2;
		} else {
			if (mCurrentState)
				left = mOff.left;
			else
				left = mOn.left;
		}

		if (left < 0)
			left = 0;
		else if (left > mBgOn.getWidth() - mBgSlip.getWidth())
			left = mBgOn.getWidth() - mBgSlip.getWidth();

		canvas.drawBitmap(mBgSlip, left, 0, mPaint);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mCurrentX = event.getX();
			break;
		case MotionEvent.ACTION_DOWN:
			// A touch down that starts to the right of or below the on bitmap returns false
			// without starting a slide or redrawing.
			if (event.getX() > mBgOn.getWidth() || event.getY() > mBgOn.getHeight())
				return false;
			mIsOnSlip = true;
			mDownX = event.getX();
			mCurrentX = mDownX;
			break;
		case MotionEvent.ACTION_UP:
			mIsOnSlip = false;
			boolean lastChoose = mCurrentState;
			// Uses the lift position, not mCurrentX. With a width of 100, lifting at x=50 turns
			// the switch on and lifting at 49.9 turns it off, so a tap with no drag sets the side
			// that was tapped.
			if (event.getX() >= (mBgOn.getWidth() / 2))
              mCurrentState = true;
			else 
              mCurrentState = false;
			if (lastChoose != mCurrentState)
				if(mChangeListener!=null)
					mChangeListener.OnChanged(mCurrentState);
			break;
		default:
			break;
		}
		invalidate();
		return true;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.mChangeListener = listener;
	}

	public interface OnChangedListener {
		public void OnChanged(boolean mIsOn);
	}
}
