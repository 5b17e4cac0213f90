// Stand-in for the Baidu location SDK (com.baidu.location): hands on to the platform LocationManager
// (network provider, plus GPS unless closed) and the platform Geocoder for the address text, and
// delivers each fix on the main looper as {"content":{"point":{"x":lng,"y":lat},"addr":{"detail":..}}}.
// Coordinates stay as the platform gives them.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

	private final Context mContext;

	private final LocationManager mLocationManager;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final List<ReceiveListener> mReceivers = new CopyOnWriteArrayList<ReceiveListener>();

	private boolean mGps = true;

	private boolean mStarted;

	private final LocationListener mPlatformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		mContext = context;
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void closeGPS() {
		mGps = false;
	}

	public void setCoorType(String coorType) {
		// The platform fix is handed on in its own coordinates.
	}

	public void setServiceMode(LocServiceMode mode) {
		// Only Immediat is used: getLocation() answers at once from the last known fix.
	}

	public void start() {
		mStarted = true;
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, mPlatformListener,
				Looper.getMainLooper());
		if (mGps) {
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mPlatformListener,
					Looper.getMainLooper());
		}
	}

	public void addRecerveListener(ReceiveListener listener) {
		mReceivers.add(listener);
	}

	// Hands the newest last known fix from any provider to the receivers; without one, they wait for
	// the next platform fix.
	public void getLocation() {
		Location last = null;
		for (String name : mLocationManager.getAllProviders()) {
			Location loc = mLocationManager.getLastKnownLocation(name);
			if (loc != null && (last == null || loc.getTime() > last.getTime())) {
				last = loc;
			}
		}
		if (last != null) {
			final Location fix = last;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	public void removeReceiveListeners() {
		mReceivers.clear();
	}

	public void stop() {
		mStarted = false;
		mLocationManager.removeUpdates(mPlatformListener);
	}

	private void deliver(Location location) {
		if (!mStarted) {
			return;
		}
		String detail = "";
		try {
			List<Address> found = new Geocoder(mContext).getFromLocation(location.getLatitude(),
					location.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address address = found.get(0);
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
					sb.append(address.getAddressLine(i));
				}
				detail = sb.toString();
			}
		} catch (IOException e) {
			// No address: the fix is handed on with an empty detail.
		}
		String json;
		try {
			JSONObject point = new JSONObject().put("x", location.getLongitude()).put("y", location.getLatitude());
			JSONObject addr = new JSONObject().put("detail", detail);
			json = new JSONObject().put("content", new JSONObject().put("point", point).put("addr", addr)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		for (ReceiveListener receiver : mReceivers) {
			receiver.onReceive(json);
		}
	}
}
