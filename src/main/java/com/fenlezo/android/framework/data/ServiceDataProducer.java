/*
 * Named "service"; its produce step always returns null, whatever the arguments.
 */
package com.fenlezo.android.framework.data;

/**
 * 用于获取更进度单一的对后台服务的调用,主要用于一些用户操作导致的请求或者其他服务类功能<br>
 */
public class ServiceDataProducer extends AbstractProducer<Object> {

	public static final String producerName = "service";

	@Override
	protected Object produce(Object... args) throws Exception {
		return null;
	}

}
