/*
 * Runs a subclass's poll on a MultipleTimer. start first lets the subclass prepare through
 * checkAndInitialize, then submits a task that calls doPolling after the configured interval and
 * hands the result to the optional IResultHandler. Subclasses supply the request itself, the
 * preparation step and getData, which serves data without polling. Executor, interval and handler
 * are plain fields, set by a constructor or the setters before start.
 */
package com.fenlezo.android.framework.polling;

import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.MultipleTimer;

/**
 * 轮询基类
 */
public abstract class AbstractPolling {

	private MultipleTimer taskExecutor;
	private IResultHandler resultHandler;
	private Long interval;
	private String requestKey;

	public AbstractPolling() {
	}

	public AbstractPolling(MultipleTimer taskExecutor, Long delay) {
		this.taskExecutor = taskExecutor;
		this.interval = delay;
	}

	public MultipleTimer getTaskExecutor() {
		return taskExecutor;
	}

	public void setTaskExecutor(MultipleTimer taskExecutor) {
		this.taskExecutor = taskExecutor;
	}

	public IResultHandler getResultHandler() {
		return resultHandler;
	}

	public void setResultHandler(IResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}

	public Long getInterval() {
		return interval;
	}

	public void setInterval(Long interval) {
		this.interval = interval;
	}

	public String getRequestKey() {
		return requestKey;
	}

	public void setRequestKey(String requestKey) {
		this.requestKey = requestKey;
	}

	/**
	 * 轮询动作
	 */
	public void start() {
		// 初始化检测
		checkAndInitialize();
		// taskExecutor must be set first, or this throws NullPointerException. The task is
		// submitted whatever checkAndInitialize returned.
		taskExecutor.submitRunnable(interval, new Runnable() {
			@Override
			public void run() {
				Object result = null;
				// 此步必须重写doPolling方法
				try {
					result = doPolling();
				} catch (Exception e) {
					LogUtil.e(e);
				}
				// A poll that threw still reaches the handler, with null as its result.
				if (resultHandler != null) {
					resultHandler.handleResult(result);
				}
			}
		});
	}

	/**
	 * 提供数据
	 * 
	 * @return
	 */
	public abstract Object getData(Object... params);

	/**
	 * 轮询
	 * 
	 * @return 轮询结果
	 */
	protected abstract Object doPolling() throws Exception;

	/**
	 * 检查条件并初始化
	 * 
	 * @return 是否初始化成功
	 */
	protected abstract boolean checkAndInitialize();
}
