/*
 * Contract for an observer that holds LoginExecutor instances; Session2 calls notifyExecutors
 * after each successful login.
 */
package com.fenlezo.android.framework.auth;

public interface LoginObserver {

	public void addExecutors(LoginExecutor executor);

	public void notifyExecutors();

	public void removeAll();
	
    public void removeObserver(LoginObserver observer);

}
