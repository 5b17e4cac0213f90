/*
 * Callback contract receiving a JSON string, or an error status and message.
 */
package com.fenlezo.android.framework.net;

/**
 * parse json to bean.
 */
public interface IJsonParser {
	public void parse(String json);
	public void onError(int status, String msg);
}
