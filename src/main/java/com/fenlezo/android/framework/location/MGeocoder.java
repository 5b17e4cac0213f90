/*
 * Turns coordinates into an MAddress by querying the Google geocoding web service and, when that
 * yields nothing, the AMap Geocoder; it also looks up a city's center point from Google by name.
 * geocode runs the lookup in an AsyncTask. While the result is null it starts a new task, counting
 * attempts in an instance field that geocode resets, and then calls the listener with the last
 * result.
 */
package com.fenlezo.android.framework.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;

import com.amap.api.search.core.AMapException;
import com.amap.api.search.geocoder.Geocoder;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;

import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析经纬度到地址的功能，因为解析工具在Google无法访问的情况下会出现问题，所以这个接口提供两个功能的实现，分别是Google和高德的地址解析。
 * 首选Google的地址解析，失败时使用高德地址解析；异步解析失败时会重试，最多4次。
 */

public class MGeocoder {

	private void debug(String msg) {
		LogUtil.d("[--AddressParse--]  " + msg);
	}

	/**
	 * 解析结果监听接口
	 * 
	 */
	public interface OnResultListener {
		void onResult(MAddress address);
	}

	private Context mContext;

	public MGeocoder(Context context) {
		this.mContext = context;
	}

	public static MGeocoder createInstance(Context context) {
		return new MGeocoder(context);
	}

	/**
	 * Google is tried first and AMap only when Google gives null. getFromAMap also returns null when
	 * AMapException is caught, so the asynchronous geocode retries.
	 */
	public MAddress geocodeSyn(Location loc) {
		MAddress result = getFromGoogle(loc);
		if (result == null)
			result = getFromAMap(loc);
		return result;
	}

	/**
	 * 异步获取地址，成功或者失败都会有回调
	 * 
	 * @param loc
	 * @param listener
	 */
	public void geocode(Location loc, OnResultListener listener) {
		// Resetting here gives every geocode call the full attempt budget; the counter is shared
		// by all tasks of this instance.
		mFailure = 0;
		requestAddress(loc, listener);
	}

	private void requestAddress(Location loc, OnResultListener listener) {
		mFailure++;
		debug("request for address, the failure = " + mFailure);
		new GeocodeTask(loc, listener).execute();
	}

	/**
	 * 获取高德地址，从给定的经纬度获取地址
	 * 
	 * @param loc
	 */
	public MAddress getFromAMap(Location loc) {

		MAddress adr = null;
		if (loc != null) {
			try {
				// The MAddress is created before the query, so a successful call with no addresses
				// returns an empty MAddress rather than null, and geocodeSyn does not retry.
				adr = new MAddress();
				Geocoder gc = new Geocoder(mContext);
				List<Address> result = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 3, 3, 3, 500).get(0);
				if (result != null && result.size() > 0) {
					Address ad = result.get(0);
					adr.locality = ad.getLocality();// 这里是所在市名
					// Objects.toString replaces null parts with "", so missing fields drop out
					// instead of appearing as "null".
					adr.address = Objects.toString(ad.getAdminArea(), "") + Objects.toString(ad.getSubLocality(), "") + Objects.toString(ad.getFeatureName(), "");
					adr.formattedAddress = adr.address;
				}
			} catch (AMapException e) {

				e.printStackTrace();
				adr = null;
			}

			// 去除市名称后的“市”，由其他地方保证数据源的统一性
			if (adr != null && adr.locality != null) {
				// Only a trailing 市 is removed: "北京市" becomes "北京", while "市中区" is unchanged.
				adr.locality = adr.locality.replaceAll("市$", "");
			}
		}

		return adr;
	}

	/**
	 * 获取Google地址，从给定的经纬度获取地址
	 * 
	 */

	public MAddress getFromGoogle(Location loc) {
		MAddress adr = null;
		if (loc != null) {
			// 请求google地图的地址获取,根据经纬度得到详细的地址
			String url = mUrl + "&latlng=" + loc.getLatitude() + "," + loc.getLongitude();
			debug("request url = " + url);
			try {
				String result = ServiceManager.getNetworkService().getSync(url);

				JSONObject _obj = new JSONObject(result);

				// 解析出地址资源，可能有多个
				JSONArray arrs = _obj.optJSONArray("results");

				// 从多个返回的json结果中取出需要的那个,可能有很多个
				JSONObject _add = null;

				// Takes the first result whose types text contains "street_address" or "route";
				// optString renders the types array as text, so this is a substring test.
				for (int i = 0; arrs != null && i < arrs.length(); i++) {
					// get addr obj
					JSONObject obj = arrs.getJSONObject(i);
					// check if street address
					if (obj != null && obj.optString("types").contains("street_address")) {
						_add = obj;
						break;
					} else if (obj != null && obj.optString("types").contains("route")) {
						_add = obj;
						break;
					}
				}

				// No matching result leaves adr null, which sends geocodeSyn on to AMap.
				if (_add != null) {

					adr = new MAddress();
					// 获取详细的格式地址
					adr.formattedAddress = _add.optString("formatted_address");

					// 解析出具体的地址，每个地址也是有类型的，这里获取主要的有市，区，街道，门牌号。
					JSONArray _addElements = _add.optJSONArray("address_components");
					for (int j = 0; _addElements != null && j < _addElements.length(); j++) {

						JSONObject _addElement = _addElements.optJSONObject(j);

						// 获取地址
						String longName = _addElement.optString("long_name");

						// 获取地址类型，比如获取街道或者市
						JSONArray _types = _addElement.optJSONArray("types");

						// 根据地址的类型取出需要的地址部分
						for (int k = 0; _types != null && k < _types.length(); k++) {

							// Each component fills at most one field, the first recognized type
							// wins, and a later component with the same type overwrites an earlier
							// one.
							String type = _types.optString(k).trim();

							if ("locality".equalsIgnoreCase(type)) {

								adr.locality = longName;
								break;

							} else if ("sublocality".equalsIgnoreCase(type)) {

								adr.sublocality = longName;
								break;

							} else if ("route".equalsIgnoreCase(type)) {

								adr.route = longName;
								break;

							} else if ("street_number".equalsIgnoreCase(type)) {

								adr.streetNumber = longName;
								break;

							}

						}

					}
					// Missing parts keep their "" default, so e.g. a lone route "中山路" gives the
					// address "中山路".
					adr.address = adr.sublocality + adr.route + adr.streetNumber;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 去除市名称后的“市”，由其他地方保证数据源的统一性
			if (adr != null && adr.locality != null) {
				adr.locality = adr.locality.replaceAll("市$", "");
			}
		}

		return adr;
	}

	/**
	 * 根据城市名称地址获取此城市的中心点坐标.
	 * 
	 */


	public Location getCityCenterPoint(String addr) {
		try {
			// Returns the first result's geometry.location when status is OK; any other status, a
			// missing key or a network error gives null.
			String url = "http://maps.google.com/maps/api/geocode/json?sensor=true&language=zh-CN&address=" + Uri.encode(addr);

			debug("request url = " + url);

			String result = ServiceManager.getNetworkService().getSync(url);

			JSONObject _obj = new JSONObject(result);

			if (_obj.getString("status").equalsIgnoreCase("OK")) {
				JSONArray _as = _obj.getJSONArray("results");
				JSONObject _one = _as.getJSONObject(0);
				JSONObject geometry = _one.getJSONObject("geometry");
				JSONObject ll = geometry.getJSONObject("location");
				Location loc = new Location("");
				loc.setLatitude(ll.getDouble("lat"));
				loc.setLongitude(ll.getDouble("lng"));


				return loc;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * 异步任务，解析经纬度到地址
	 * 
	 */
	private class GeocodeTask extends AsyncTask<Void, Void, MAddress> {

		private Location location;

		private OnResultListener listener;

		public GeocodeTask(Location lc, OnResultListener ls) {
			this.location = lc;
			this.listener = ls;
		}

		@Override
		protected MAddress doInBackground(Void... params) {
			// Runs on a background thread; onPostExecute then delivers on the UI thread.
			return geocodeSyn(location);
		}

		@Override
		protected void onPostExecute(MAddress result) {
			// 存在错误时，重新发起下一次解析，并保证在所有的解析结束后都出现了回调
			if (result == null && mFailure <= MAX_FAILURE) {
				MGeocoder.this.requestAddress(location, listener);
			} else if (listener != null) {
				listener.onResult(result);
			}
		}
	}

	private static final String mUrl = "https://maps.google.com/maps/api/geocode/json?" + "sensor=true&language=zh-CN";

	// 最大失败次数
	private static final int MAX_FAILURE = 4;

	/**
	 * Number of lookups started for the current geocode call.
	 */
	private int mFailure;
}
