/*
 * Tries the configured locate types one after another through MLocateFactory. Each attempt gets a
 * fresh token, a time-out posted on the main handler, and a listener that reposts its fix there.
 * onResult accepts only the current token, tears the attempt down, and then either finishes or
 * moves on through next.
 */
package com.fenlezo.android.framework.location;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

/**
 * 定位服务：按给定顺序逐个尝试定位方式，取第一个定位结果。
 * Each provider runs until its first fix, a null fix or the time-out; then it is stopped and the
 * next one starts. The listener is called once, on the main thread, with the first fix or with
 * null when no provider gave one.
 */
public class MLocationService {

	// 每种定位方式的最长等待时间
	private static final long TIMEOUT = 20000;

	private Context mContext;

	private Handler mHandler = new Handler(Looper.getMainLooper());

	private MLocateFactory.LocateType[] mTypes;

	private MLocationListener mListener;

	/**
	 * Index of the running type; submit sets it to -1 so that the first next starts at 0.
	 */
	private int mIndex;

	private MLocate mLocate;

	// Identifies the running attempt, so late results and time-outs of a stopped one are ignored.
	private Object mAttempt;

	private MLocationService(Context context) {
		mContext = context;
	}

	public static MLocationService create(Context context) {
		return new MLocationService(context);
	}

	public MLocationService setLocateTypes(MLocateFactory.LocateType... types) {
		mTypes = types;
		return this;
	}

	public MLocationService setMLocationListener(MLocationListener listener) {
		mListener = listener;
		return this;
	}

	public void submit() {
		mIndex = -1;
		next();
	}

	private void next() {
		mIndex++;
		// With no types, or once every type has failed, the listener gets null.
		if (mTypes == null || mIndex >= mTypes.length) {
			finish(null);
			return;
		}
		final Object attempt = new Object();
		mAttempt = attempt;
		mLocate = MLocateFactory.create(mContext, mTypes[mIndex]);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onResult(attempt, null);
			}
		}, TIMEOUT);
		mLocate.startLocate(new MLocationListener() {
			@Override
			public void onLocationChanged(final Location loc) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onResult(attempt, loc);
					}
				});
			}
		});
	}

	// Runs on the main thread.
	private void onResult(Object attempt, Location loc) {
		if (attempt != mAttempt) {
			return;
		}
		mAttempt = null;
		// Clears the pending time-out and any queued results, since this private handler serves
		// only this service.
		mHandler.removeCallbacksAndMessages(null);
		mLocate.stopLocate();
		mLocate = null;
		if (loc != null) {
			finish(loc);
		} else {
			// For example, with types (amap_location, baidu_location), if amap_location times out
			// after 20000 ms or reports null, baidu_location starts next.
			next();
		}
	}

	private void finish(Location loc) {
		if (mListener != null) {
			mListener.onLocationChanged(loc);
		}
	}
}
