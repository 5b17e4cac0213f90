/*
 * Base for Java objects reached from WebView JavaScript, holding the WebActivity whose handler
 * runs posted work.
 */
package com.fenlezo.android.framework.web;

/**
 * 适用于完成Javascript执行线程中的java定义
 * 
 */
public abstract  class ScriptBridge {
	protected WebActivity context;

	public ScriptBridge() {

	}

	public ScriptBridge(WebActivity context) {
		this.context = context;
	}

	public WebActivity getContext() {
		return context;
	}

	public void setContext(WebActivity context) {
		this.context = context;
	}

	/**
	 * 在Java定义的独立线程中调用，从Javascript环境中调用Java定义函数时。
	 */
	public void runInHandlerThread(Runnable r) {
		WebActivity context = getContext();
		// The context must be set through the constructor or setContext before this call.
		context.getHandler().post(r);
	}
}
