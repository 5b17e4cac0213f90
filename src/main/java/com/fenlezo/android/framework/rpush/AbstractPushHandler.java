/*
 * Contract for objects that receive push message bodies and decide whether the push service should
 * start.
 */
package com.fenlezo.android.framework.rpush;

public abstract class AbstractPushHandler {

	public abstract void handleMsg(String msg);
	
	public abstract boolean launchService();
}
