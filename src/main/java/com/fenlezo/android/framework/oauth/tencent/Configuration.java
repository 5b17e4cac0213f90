/*
 * Holds the client IP that TencentAuthAgent copies and passes with each post request.
 */
package com.fenlezo.android.framework.oauth.tencent;

public class Configuration {

	public static String wifiIp = "127.0.0.1";
}
