/*
 * Stores the chosen city, the main-screen mode and the app entry time through PreferencesUtils,
 * falling back to city id 1 and the name 北京 when nothing usable is stored. saveCity runs its
 * comparison before it overwrites the stored name, because isChangeCity reports the result of that
 * comparison.
 */
package com.fenlezo.movie.conf;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.beans.City;
import com.fenlezo.movie.utils.PreferencesUtils;

public class Settings {

	private final static String CURRENT_CITY_ID = "current_city_id";
	private final static String CURRENT_CITY_NAME = "current_city_name";
	private final static String IS_CHANGE_CITY = "is_change_city";
	private final static int DEFAULT_CITY = 1;
	private final static String DEFAULT_NAME = "北京";
	public static final String COM_IN_TIME = "in_time";

	public static City getCity() {
		int cityId = PreferencesUtils.getInt(CURRENT_CITY_ID);
		// A value of -1 is taken as no stored id, so getCity and getCityId both answer 1 in that
		// case.
		if (cityId == -1) {
			cityId = DEFAULT_CITY;
		}
		String cityName = PreferencesUtils.getString(CURRENT_CITY_NAME);
		if (StringUtil.isEmpty(cityName))
			cityName = DEFAULT_NAME;
		return new City(cityId, cityName);
	}

	public static void saveCity(int cityId, String name) {
		// Only names are compared: saving id 2 under the name already stored sets the flag to
		// false, and a null name sets it to true.
		if (getCity().getName().equals(name)) {
			PreferencesUtils.putBoolean(IS_CHANGE_CITY, false);
		} else {
			PreferencesUtils.putBoolean(IS_CHANGE_CITY, true);
		}
		PreferencesUtils.putInt(CURRENT_CITY_ID, cityId);
		PreferencesUtils.putString(CURRENT_CITY_NAME, name);
		// Logs the change as event scity with the value cty: followed by the id, for example
		// cty:2.
		Analytics.onEvent(YingApplication.getInstance().currentContext,
				"scity", "cty:" + cityId);
	}

	public static boolean isChangeCity() {
		return PreferencesUtils.getBoolean(IS_CHANGE_CITY);

	}

	public static int getCityId() {
		return (PreferencesUtils.getInt(CURRENT_CITY_ID) == -1) ? DEFAULT_CITY
				: PreferencesUtils.getInt(CURRENT_CITY_ID);
	}

	public static String getCityName() {
		return StringUtil.isEmpty(PreferencesUtils
				.getString(CURRENT_CITY_NAME)) ? DEFAULT_NAME
				: PreferencesUtils.getString(CURRENT_CITY_NAME);
	}

	public static void saveMainKey(int flag) {
		PreferencesUtils.putInt(AppConfig.NO_MAIN_KEY, flag);
	}

	public static int getMainKey() {
		return PreferencesUtils.getInt(AppConfig.NO_MAIN_KEY);
	}
	
	public static void setComeInTime() {
		 PreferencesUtils.putLong(COM_IN_TIME, System.currentTimeMillis());
	}
	
	public static long getComeInTime() {
		return PreferencesUtils.getLong(COM_IN_TIME);
	}

}
