/*
 * Network-only positioning on the AMap proxy: startLocate wraps the listener and registers it from
 * a new thread that runs its own looper, and stopLocate unregisters, destroys the proxy and quits
 * that looper. Before forwarding, each AMap fix gets its city copied into the extras.
 */
package com.fenlezo.android.framework.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.fenlezo.android.framework.util.LogUtil;

/**
 * 高德地图定位
 */
public class AMapLocate implements MLocate {

	public LocationManagerProxy mAMapLocationManager;

	public Context mContext;

	public AMapLocationListener mAMapLocationListener;

	public Handler mHandler;

	// The worker thread's looper, which delivers the fixes until stopLocate quits it.
	private volatile Looper mLooper;

	public AMapLocate(Context ctx) {
		this.mContext = ctx;
		// 初始化定位，只采用网络定位
		mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
		// With GPS off, fixes come from the "lbs" network provider requested in startLocate.
		mAMapLocationManager.setGpsEnable(false);
	}

	@Override
	public void startLocate(MLocationListener listener) {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
		}
		mAMapLocationListener = new LocationListener(listener);
		// A Handler built without a Looper argument binds to the calling thread's looper, so
		// startLocate must run on a thread that has one, such as the main thread.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// 使用其他线程来进行定位
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A looper is prepared on the worker thread before registering, since the listener
				// is registered from that thread and its fixes arrive on that looper.
				Looper.prepare();
				mLooper = Looper.myLooper();

				// Zero interval and zero distance request every update.
				mAMapLocationManager.requestLocationUpdates("lbs", 0, 0, mAMapLocationListener);

				Looper.loop();
			}
		}).start();
	}

	@Override
	public void stopLocate() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(mAMapLocationListener);
			mAMapLocationManager.destory();
		}
		// Nulling the proxy makes the next startLocate fetch a fresh instance, since destory was
		// called on this one.
		mAMapLocationManager = null;
		if (mLooper != null) {
			// Quitting ends Looper.loop, so the worker thread started by startLocate exits.
			mLooper.quit();
			mLooper = null;
		}
	}

	private class LocationListener implements AMapLocationListener {
		private MLocationListener mListener;

		public LocationListener(MLocationListener _listener) {
			mListener = _listener;
		}

		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onLocationChanged(AMapLocation aLocation) {
			if (mListener != null) {
				LogUtil.d("this location is AMap");
				LogUtil.d("Amap location address is " + aLocation.getExtras().getString("desc"));
				// Storing the city under "city" gives listeners the same extras key that the Baidu
				// provider fills.
				aLocation.getExtras().putString("city", aLocation.getCity());
				mListener.onLocationChanged(aLocation);
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}
}
