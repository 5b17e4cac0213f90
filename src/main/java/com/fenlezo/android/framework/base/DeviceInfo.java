/*
 * Reads telephony and Wi-Fi identifiers through the application's system services and keeps each
 * non-empty one in a static field, so later calls skip the lookup; getUID joins the MAC and the
 * device id.
 */
package com.fenlezo.android.framework.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

/**
 * 得到手机的Imsi信息和其它信息
 * 
 */
public class DeviceInfo {
	/**
	 * Each cache stays null until a lookup returns a value that StringUtil.isNull does not flag,
	 * so an empty result is fetched again on the next call.
	 */
	private static String deviceId = null;
	private static String imsi = null;
	private static String mac = null;

	/**
	 * 获取设备imei号
	 */
	public static String getDeviceId() {
		if (!StringUtil.isNull(deviceId))
			return deviceId;

		// An exception leaves "" as the result; otherwise the API value is returned even when it
		// was not cached.
		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getDeviceId();
			if (!StringUtil.isNull(id))
				deviceId = id;
		} catch (Exception ex) {
			LogUtil.e(ex);
		}

		return id;
	}

	/**
	 * 获取设备imsi号（SIM卡）
	 */
	public static String getImsi() {
		if (!StringUtil.isNull(imsi))
			return imsi;

		String id = "";
		try {
			TelephonyManager tm = (TelephonyManager) Application.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
			id = tm.getSubscriberId();
			if (!StringUtil.isNull(id))
				imsi = id;
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
		return id;
	}

	/**
	 * 获取手机mac地址，wifi
	 */
	public static String getMacAddress() {
		if (!StringUtil.isNull(mac))
			return mac;
		String id = "";
		try {
			WifiManager wifiManager = (WifiManager) Application.getInstance().getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			id = wifiInfo.getMacAddress();
			if (!StringUtil.isNull(id))
				mac = id;
		} catch (Exception ex) {
			LogUtil.e(ex);
		}
		return id;
	}

	/**
	 * 获取唯一id：mac+deviceId
	 */
	public static String getUID() {
		String deviceId = getDeviceId();
		String uid = getMacAddress();
		// Without a MAC the result is "" whatever the device id; otherwise colons are removed and
		// the id appended, e.g. "0a:1b:2c" and "123" give "0a1b2c123".
		if (StringUtil.isNull(uid))
			uid = "";
		else
			uid = uid.replace(":", "") + deviceId;
		return uid;
	}
}
