package com.fenlezo.android.framework.polling;

/**
 * 轮询结果处理接口
 */
public interface IResultHandler {
	
	/**
	 * 处理轮询结果
	 * @param data		数据
	 */
	public void handleResult(Object data);
}
