/*
 * Gets one position fix from the Mapbar library's CellLocationProvider, or gives up after a
 * timeout, and reports the result to the listener set with setListener. The provider is created on
 * the main thread, and beginLocation waits on lock until it exists. A fix or the timer then
 * reaches callListener, which stops the provider, cancels the timer, records the fix in the
 * location service and calls the listener.
 */
package com.fenlezo.android.framework.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mapbar.android.location.CellLocationProvider;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MbLocation implements LocationListener {

	/**
	 * Number of fixes awaited per session; with 1, the first onLocationChanged finishes it.
	 */
	private static final int callbackCount = 1;

	private Context mContext;

	private CellLocationProvider mLocationProvider;

	private LocationService.Listener mListener;

	private Location mLocation;

	private Timer mTimer;

	private int count;

	private final Object lock = new Object();

	public MbLocation(Context context) {
		mContext = context;
		// The provider is created on the main looper's thread, and beginLocation waits on lock
		// until that has happened, or creates it itself when it runs on that thread.
		Handler handler = new Handler(mContext.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (mLocationProvider == null)
						mLocationProvider = new CellLocationProvider(mContext);
					// Wakes a beginLocation that is waiting on lock.
					lock.notify();
				}
			}
		});
	}

	public void setListener(LocationService.Listener listener) {
		mListener = listener;
	}

	public synchronized void beginLocation(final int timeout) {
		try {
			synchronized (lock) {
				// On the main thread the runnable that creates the provider cannot run while this
				// waits, so the provider is created here and the runnable then leaves it.
				if (mLocationProvider == null && Looper.myLooper() == mContext.getMainLooper())
					mLocationProvider = new CellLocationProvider(mContext);
				if (mLocationProvider == null)
					lock.wait();
			}
			mLocationProvider.addLocationListener(this);
			mLocationProvider.enableLocation();
			count = callbackCount;
			setTimeout(timeout);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private void setTimeout(final int timeout) {
		// Binds to the calling thread's looper, so the timeout's callListener runs on that thread
		// rather than on the timer thread. Without a looper this constructor throws, and
		// beginLocation's catch logs the exception.
		final Handler handler = new Handler();
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// mLocation holds the latest fix or null, so a timeout with no fix reports
						// null to the listener.
						callListener(mLocation);
					}
				});
			}
		}, timeout);
	}

	private synchronized void callListener(final Location location) {
		try {
			mLocationProvider.disableLocation();
			mLocationProvider.clearLocationListener();
			if (mTimer != null)
				mTimer.cancel();
		} catch (Exception e) {
			LogUtil.e(e);
		}
		// Only a real fix updates the location service's last known location and time; a null
		// result leaves both unchanged.
		if (location != null) {
			ServiceManager.getLocationService().setLastKnownLocation(location);
			ServiceManager.getLocationService().setLastLocationTime(System.currentTimeMillis());
		}
		if (mListener != null)
			mListener.onLocationUpdate(location);
	}

	@Override
	public void onLocationChanged(Location location) {
		count--;
		mLocation = location;
		if (count < 1)
			callListener(mLocation);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
