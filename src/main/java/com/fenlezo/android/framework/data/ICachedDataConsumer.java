/*
 * Receives data of type T once it is loaded from the cache.
 */
package com.fenlezo.android.framework.data;

/**
 * 缓存数据消费接口
 *
 * @param <T> 对应具体的数据提供者
 */
public interface ICachedDataConsumer<T> {
	public void onCachedDataLoaded(T data);
}
