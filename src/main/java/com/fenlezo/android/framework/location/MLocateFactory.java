/*
 * Returns BaiduLocate only for baidu_location; every other value, null included, yields
 * AMapLocate.
 */
package com.fenlezo.android.framework.location;

import android.content.Context;

/**
 * 定位方式的工厂，按类型创建高德或百度定位
 */
public class MLocateFactory {

	public enum LocateType {
		amap_location, baidu_location
	}

	public static MLocate create(Context context, LocateType type) {
		if (type == LocateType.baidu_location) {
			return new BaiduLocate(context);
		}
		return new AMapLocate(context);
	}
}
