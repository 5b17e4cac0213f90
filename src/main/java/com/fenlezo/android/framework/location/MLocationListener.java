package com.fenlezo.android.framework.location;

import android.location.Location;

/**
 * 定位完成后进行的返还结果处理
 * 
 */
public interface MLocationListener {

	/**
	 * 更新定位后的结果回调，从定位服务返回的Location
	 * 
	 */
	void onLocationChanged(Location loc);
}
