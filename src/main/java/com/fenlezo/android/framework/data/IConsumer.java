package com.fenlezo.android.framework.data;

/**
 * 数据消费者，将请求后的数据返回给调用方
 */
public interface IConsumer {

	/**
	 * 数据请求错误时回调
	 */
	void onDataError(String id, Throwable error);

	/**
	 * 数据请求正确时回调
	 */
	void onDataResponse(String data);

}
