package com.fenlezo.android.framework.data;

/**
 * 如果是请求网络数据，请实现此接口，FrameWork会先将缓存数据提供给调用方
 */
public interface IDisConsumer {
	/**
	 * 优化用户体验，FrameWork会先将缓存数据给到调用方，然后再请求网络数据，然后回调IConsumer
	 */
	void onCachedDataLoaded(String data);

}
