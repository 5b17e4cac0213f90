/*
 * String cache keyed by string, with one store and two lookups.
 */
package com.fenlezo.android.framework.data;

/**
 * 缓存的具体实现者
 */
public interface ICacher {

	void cache(String data, String key);

	String getCachedData(String key);

	String getCache(String key);
}
