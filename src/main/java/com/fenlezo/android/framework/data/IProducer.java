package com.fenlezo.android.framework.data;

/**
 * 异步数据请求的具体实现者
 * 
 */

public interface IProducer {

	/**
	 * 把能取消的任务取消掉
	 * 
	 * @param interruptThread
	 */
	boolean cancel(boolean interruptThread);

	/**
	 * 添加异步任务
	 * 
	 * @param request
	 */
	void submit(DataRequest request);
}
