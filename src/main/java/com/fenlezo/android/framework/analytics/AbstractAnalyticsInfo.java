/*
 * Builds the header string that Analytics sends with every upload. Fixed values come from Config,
 * the Application, DeviceInfo and Build. Location, user, city and phone come from the subclass's
 * abstract getters, which are called anew on each getLogHeader.
 */
package com.fenlezo.android.framework.analytics;

import android.content.Context;
import android.os.Build;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.base.DeviceInfo;

/**
 * 统计的公共信息：设备、渠道、版本，以及子类给出的位置、用户、城市和手机号
 */
public abstract class AbstractAnalyticsInfo implements IAnalyticsInfo {
	protected Context context;

	public AbstractAnalyticsInfo(Context context) {
		this.context = context;
	}

	/** "k:v,k:v" 形式 */
	@Override
	public String getLogHeader() {
		// Fields are joined in a fixed order starting "product:" then ",platform:android", and a
		// null from a subclass getter is appended as the text "null". Application.getInstance()
		// must already be set, as it is once onCreate has run.
		StringBuilder sb = new StringBuilder();
		sb.append("product:").append(Config.PRODUCT_TAG);
		sb.append(",platform:android");
		sb.append(",partner:").append(Config.PARTNER_ID);
		sb.append(",version:").append(Application.getInstance().getVersionName());
		sb.append(",deviceid:").append(DeviceInfo.getDeviceId());
		sb.append(",model:").append(Build.MODEL);
		sb.append(",os:").append(Build.VERSION.RELEASE);
		sb.append(",lng:").append(getLongitude());
		sb.append(",lat:").append(getLatitude());
		sb.append(",uid:").append(getUserId());
		sb.append(",cityid:").append(getCityId());
		sb.append(",phone:").append(getPhoneNum());
		return sb.toString();
	}

	protected abstract String getLongitude();

	protected abstract String getLatitude();

	protected abstract String getUserId();

	protected abstract String getCityId();

	protected abstract String getPhoneNum();
}
