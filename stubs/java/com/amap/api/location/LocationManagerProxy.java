// Stand-in for the AMap location SDK (com.amap.api.location): hands on to the platform LocationManager
// (network provider for "lbs", plus GPS unless disabled) and the platform Geocoder for the city and
// address text, and delivers every fix on the looper of the thread that asked for updates, as the
// platform does. Coordinates stay as the platform gives them.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

	private final Context mContext;

	private final LocationManager mLocationManager;

	private final Map<AMapLocationListener, PlatformListener> mListeners = new HashMap<AMapLocationListener, PlatformListener>();

	private boolean mGpsEnable = true;

	private boolean mDestroyed;

	private LocationManagerProxy(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		mGpsEnable = enable;
	}

	// Must be called on a looper thread; fixes arrive on that looper.
	public synchronized void requestLocationUpdates(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		if (mDestroyed) {
			return;
		}
		Looper looper = Looper.myLooper();
		final PlatformListener platformListener = new PlatformListener(listener);
		mListeners.put(listener, platformListener);
		String platformProvider = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		mLocationManager.requestLocationUpdates(platformProvider, minTime, minDistance, platformListener, looper);
		if (mGpsEnable && !LocationManager.GPS_PROVIDER.equals(platformProvider)) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance,
					platformListener, looper);
		}
		// The newest last known fix from any provider is handed over first.
		Location last = null;
		for (String name : mLocationManager.getAllProviders()) {
			Location loc = mLocationManager.getLastKnownLocation(name);
			if (loc != null && (last == null || loc.getTime() > last.getTime())) {
				last = loc;
			}
		}
		if (last != null) {
			final Location fix = last;
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					platformListener.onLocationChanged(fix);
				}
			});
		}
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		PlatformListener platformListener = mListeners.remove(listener);
		if (platformListener != null) {
			mLocationManager.removeUpdates(platformListener);
		}
	}

	public synchronized void destory() {
		for (PlatformListener platformListener : mListeners.values()) {
			mLocationManager.removeUpdates(platformListener);
		}
		mListeners.clear();
		mDestroyed = true;
	}

	private synchronized boolean isRegistered(PlatformListener platformListener) {
		return mListeners.get(platformListener.mListener) == platformListener;
	}

	private class PlatformListener implements LocationListener {

		final AMapLocationListener mListener;

		PlatformListener(AMapLocationListener listener) {
			mListener = listener;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (!isRegistered(this)) {
				return;
			}
			Address address = null;
			try {
				List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
				if (found != null && !found.isEmpty()) {
					address = found.get(0);
				}
			} catch (IOException e) {
				// No address: the fix is handed on without city and with an empty "desc".
			}
			AMapLocation aLocation = new AMapLocation(location, address == null ? null : address.getLocality());
			StringBuilder desc = new StringBuilder();
			for (int i = 0; address != null && i <= address.getMaxAddressLineIndex(); i++) {
				desc.append(address.getAddressLine(i));
			}
			aLocation.getExtras().putString("desc", desc.toString());
			mListener.onLocationChanged(aLocation);
		}
	}
}
