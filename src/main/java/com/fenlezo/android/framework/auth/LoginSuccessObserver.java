/*
 * Keeps login executors in a list and, on notifyExecutors, calls update on each in the order they
 * were added; an executor added twice is updated twice, and removeAll empties the list.
 */
package com.fenlezo.android.framework.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录成功的观察者，通知所有执行者刷新页面
 */
public class LoginSuccessObserver implements LoginObserver {
	private List<LoginExecutor> executors = new ArrayList<LoginExecutor>();

	@Override
	public void addExecutors(LoginExecutor executor) {
		executors.add(executor);
	}

	@Override
	public void notifyExecutors() {
		for (LoginExecutor executor : executors) {
			executor.update();
		}
	}

	@Override
	public void removeAll() {
		executors.clear();
	}

	@Override
	public void removeObserver(LoginObserver observer) {
		// Holds executors, not observers: nothing to remove.
	}
}
