package com.fenlezo.android.framework.data;

/*
 * 存取缓存文件，同时提供获取HashKey方法
 * */
public interface ICacheDecision {

	/**
	 * 缓存数据到本地
	 * @param oldHashKey 旧的数据提供者对象hashkey
	 * @param data 要缓存的数据
	 */
	public void cache(String oldHashKey, Object data);
	
	/**
	 * 获取缓存数据 
	 */
	public Object getCached(String oldHashKey);
	
	/**
	 * 不对键值进行判断,直接取缓存
	 * @param hashKey
	 * @return
	 */
	public Object getCachedWithoutDecision(String hashKey);
	
	/**
	 * 提供本CacheDecision的hash key
	 * @return
	 */
	public String getHashKey();
}
