/*
 * Converts coordinates with MapPointConverter unless Config.LOCATION_SOURCE is 1, in which case
 * they pass through unchanged.
 */
package com.fenlezo.android.framework.util;

import android.location.Location;

import com.fenlezo.android.framework.Config;

public class GeoUtil {

	/**
	 * 一次转换
	 */
	public static Location convertLocation(Location location) {
		if (Config.LOCATION_SOURCE != 1) {
			MapPointConverter mpc = new MapPointConverter(location.getLongitude(), location.getLatitude());
			// Mutates the given Location and returns that same instance.
			location.setLongitude(mpc.getLongitude());
			location.setLatitude(mpc.getLatitude());
		}
		return location;
	}

	/**
	 * 返回“经度;纬度”格式的字符串
	 */
	public static String convertLocation(double lng, double lat) {
		if (Config.LOCATION_SOURCE == 1) {
			return lng + ";" + lat;
		} else {
			MapPointConverter mpc = new MapPointConverter(lng, lat);
			return mpc.getLongitude() + ";" + mpc.getLatitude();
		}
	}

}
