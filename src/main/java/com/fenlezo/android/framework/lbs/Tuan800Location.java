/*
 * Races several location sources and reports the first acceptable result to a
 * LocationService.Listener. The platform network provider is accepted when its accuracy is under
 * 1000 m, and the NetworkLocation lookup runs on a background thread. A timer fires after the
 * given delay and reports a low-accuracy fix or the last known location. Every path ends in
 * callListener, which stops all sources, stores the location in the location service and notifies
 * the listener. beginLocation must run on a thread with a Looper, because the results are posted
 * back to it.
 */
package com.fenlezo.android.framework.lbs;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Tuan800Location {
	private LocationManager mLocationManager;
	private NetworkLocation mNetworkLocation;
	/**
	 * Taken from GPS if available, otherwise from the network provider; it is used only when the
	 * timeout fires.
	 */
	private Location mLastKnownLocation;
	/**
	 * Holds the latest platform fix that has no accuracy or an accuracy of 1000 m or more. It is
	 * cleared on each start.
	 */
	private Location mLowAccuracyLocation;
	private Context mContext;

	private Handler mHandler;
	private Timer mTimer;
	private LocationService.Listener mListener;
	private LocationListener mNativeNetworkListener;

	public Tuan800Location(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		mNetworkLocation = new NetworkLocation(context);
		mNativeNetworkListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {
				// For example, a fix with 300 m accuracy is reported immediately, while one with
				// 1200 m accuracy is kept for the timeout.
				if (location.hasAccuracy() && location.getAccuracy() < 1000) {
					callListener(location);
				} else {
					mLowAccuracyLocation = location;
				}
			}
		};
	}

	public void setListener(LocationService.Listener listener) {
		this.mListener = listener;
	}

	public synchronized void beginLocation(int timeout) {
		mLastKnownLocation = mLocationManager
				.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		if (mLastKnownLocation == null) {

			mLastKnownLocation = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}

		listenNativeNetwork();

		listenNetwork();

		setTimeout(timeout);
	}

	private void listenNativeNetwork() {
		mLowAccuracyLocation = null;
		// Removing first keeps repeated beginLocation calls from registering the listener twice.
		mLocationManager.removeUpdates(mNativeNetworkListener);
		try {
			if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				mLocationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0,
						mNativeNetworkListener);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private void listenNetwork() {

		// The handler binds to the main looper when called on the main thread, otherwise to the
		// current thread's looper.
		if (Looper.getMainLooper() != null
				&& Thread.currentThread().getId() == Looper.getMainLooper()
						.getThread().getId()) {
			// in main thread
			mHandler = new Handler(Looper.getMainLooper());
		} else if (Looper.myLooper() != null) {
			// in a looper thread
			mHandler = new Handler(Looper.myLooper());
		} else {
			throw new IllegalArgumentException(
					"Tuan800Location: location need to run in a looper thread.");
		}

		// getNetworkLocation performs blocking network I/O, so it runs on its own thread.
		new Thread(new Runnable() {

			public void run() {
				mNetworkLocation
						.getNetworkLocation(new NetworkLocation.ICallback() {

							public void call(NetworkLocation.GeoLocation geoLocation) {
								// A null result is ignored, which leaves the timeout to report a
								// fallback.
								if (geoLocation != null) {
									final Location location = new Location(
											geoLocation.provider);
									location.setLatitude(geoLocation.latitude);
									location.setLongitude(geoLocation.longitude);
									location.setAccuracy(geoLocation.accuracy);

									// Posting moves delivery onto the looper thread that started
									// the lookup.
									mHandler.post(new Runnable() {

										public void run() {
											callListener(location);
										}
									});
								}
							}
						});
			}
		}).start();
	}

	private void setTimeout(int timeout) {
		// Bound to the calling thread's looper, so the fallback runs there rather than on the
		// timer thread.
		final Handler handler = new Handler();
		// A timeout still pending from an earlier beginLocation is cancelled first.
		if (mTimer != null)
			mTimer.cancel();
		// A daemon timer, so it does not keep the process alive.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {

			public void run() {
				handler.post(new Runnable() {

					public void run() {
						if (mLowAccuracyLocation != null) {
							// only a low-accuracy location arrived
							callListener(mLowAccuracyLocation);
						} else {
							// fall back to the last known location
							callListener(mLastKnownLocation);
						}
					}
				});
			}
		}, timeout);
	}

    /**
     * Synchronized, and it cancels the native listener, the timer and the network callback before
     * notifying. A null location, such as from a fallback with no last known fix, still reaches
     * the listener but is not stored.
     */
    private synchronized void callListener(Location location) {
		try {
			// stop all pending location sources
			if (mNativeNetworkListener != null) {
				mLocationManager.removeUpdates(mNativeNetworkListener);
			}
			if (mTimer != null) {
				mTimer.cancel();
			}
			mNetworkLocation.cancelCurrentCallback();
		} catch (Exception e) {
			LogUtil.e(e);
		}

        if (location != null) {
            ServiceManager.getLocationService().setLastKnownLocation(location);
            ServiceManager.getLocationService().setLastLocationTime(System.currentTimeMillis());
        }

		if (mListener != null) {
			mListener.onLocationUpdate(location);
		}
	}
}
