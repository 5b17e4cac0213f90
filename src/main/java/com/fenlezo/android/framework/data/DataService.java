/*
 * On the main thread a request runs at once, inside submit; from any other thread it is posted to
 * the main looper and runs later.
 */
package com.fenlezo.android.framework.data;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs submitted DataRequests from the main thread, so that their consumers are called there.
 */
public class DataService {

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	void submit(final DataRequest request) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			request.execute();
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					request.execute();
				}
			});
		}
	}
}
