/*
 * Location provider backed by the Baidu LocationClient: startLocate starts the client, attaches a
 * receiver and requests a fix, and each raw JSON result is parsed into an android Location for the
 * listener. stopLocate detaches all receivers and stops the client.
 */
package com.fenlezo.android.framework.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;
import com.fenlezo.android.framework.util.LogUtil;

import org.json.JSONObject;

/**
 * 百度定位
 */
public class BaiduLocate implements MLocate {

	private LocationClient mLocationClient;

	public BaiduLocate(Context _context) {
		mLocationClient = new LocationClient(_context); // 初始化baiduLocationClient
		// Fixes come without GPS, in gcj02 coordinates, using the client's immediate service mode.
		mLocationClient.closeGPS();
		mLocationClient.setCoorType("gcj02");
		mLocationClient.setServiceMode(LocServiceMode.Immediat);
	}

	@Override
	public void startLocate(MLocationListener listener) {
		if (listener == null)
			throw new NullPointerException("MLocationListener must not be null");

		// Failures in start, listener registration or the request are printed, not rethrown.
		try {
			mLocationClient.start();
			mLocationClient.addRecerveListener(new BaiduLocationReceiver(listener));
			mLocationClient.getLocation();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void stopLocate() {
		try {
			if (mLocationClient != null) {
				mLocationClient.removeReceiveListeners();
				mLocationClient.stop();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private class BaiduLocationReceiver implements ReceiveListener {
		private MLocationListener mLocationListener;

		public BaiduLocationReceiver(MLocationListener lis) {
			this.mLocationListener = lis;
		}

		@Override
		public void onReceive(String result) {
			LogUtil.d("this location is BaiDu");
			if (mLocationListener != null) {
				// parseResult returns null for input it cannot parse, so the listener can receive
				// a null Location.
				mLocationListener.onLocationChanged(parseResult(result));
			}
		}
	}

	/**
	 * 解析百度地图返回的数据
	 */
	private Location parseResult(String result) {
		// Expects content.point with x as longitude and y as latitude, and content.addr.detail as
		// the description; e.g. point {x:116.4, y:39.9} gives latitude 39.9 and longitude 116.4. A
		// missing content or point object throws inside the try and yields null.
		Location location = null;
		try {
			JSONObject jon = new JSONObject(result);
			JSONObject jData = jon.optJSONObject("content");
			JSONObject jPoint = jData.optJSONObject("point");
			JSONObject jAdr = jData.optJSONObject("addr");
			location = new Location("");
			location.setLatitude(jPoint.optDouble("y"));
			location.setLongitude(jPoint.optDouble("x"));
			Bundle b = new Bundle();
			b.putString("desc", jAdr.optString("detail"));
			// City is left empty here, while the AMap path fills it.
			b.putString("city", "");
			location.setExtras(b);
			LogUtil.d("baidu location address is " + jAdr.optString("detail"));
		} catch (Exception ex) {
			ex.printStackTrace();
			location = null;
		}
		return location;
	}
}
