package com.fenlezo.android.framework.location;

/**
 * 通过经纬度解析到的地址，其中包括了街道，主街道，全格式地址，城市。
 * 
 */
public class MAddress {
	// 获取的详细格式地址
	public String formattedAddress = "";

	// 获取的经纬度所在的简要地址
	public String address = "";

	// 经纬度所在的城市
	public String locality = "";

	// 经纬度所在的区
	public String sublocality = "";

	// 经纬度所在街道
	public String route = "";

	// 经纬度所在的门牌号，有的地方可能解析不出来。
	public String streetNumber = "";

}
