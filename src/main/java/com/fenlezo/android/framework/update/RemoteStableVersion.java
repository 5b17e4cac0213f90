/*
 * Only a namespace for Partner, a mutable holder of one parsed server version record.
 */
package com.fenlezo.android.framework.update;

/**
 * 服务器上的稳定版本
 */
public class RemoteStableVersion {

	/** 一个渠道的版本信息 */
	public static class Partner {
		public int versionCode;
		public String versionName;
		public String url;
		public String description;
	}
}
