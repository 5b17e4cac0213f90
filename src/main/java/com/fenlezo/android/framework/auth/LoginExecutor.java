/*
 * Single-method contract for work to run when a login observer notifies its executors.
 */
package com.fenlezo.android.framework.auth;

public interface LoginExecutor {
	/**
	 * 登录成功以后刷新页面
	 */
	public void update();

}
