/*
 * NetworkService builds its form body from the params map and, when saveHeaders is set, stores the
 * response's headers here after an asynchronous call.
 */
package com.fenlezo.android.framework.net;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * The form params of a POST, and, when asked for, the headers of its response.
 */
public class HttpRequester {

	private Map<String, Object> params = new HashMap<String, Object>();

	private boolean saveHeaders;

	/**
	 * Starts as an empty array, so a caller that did not ask for headers, or reads before the
	 * answer, gets no headers instead of null.
	 */
	private Header[] responseHeaders = new Header[0];

	public void setParams(Map<String, Object> params) {
		this.params = params;
	}

	/** The map itself, so callers may add to it. */
	public Map<String, Object> getParams() {
		return params;
	}

	/** When set, NetworkService keeps the response headers here. */
	public void setSaveHeaders(boolean saveHeaders) {
		this.saveHeaders = saveHeaders;
	}

	boolean isSaveHeaders() {
		return saveHeaders;
	}

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	void setResponseHeaders(Header[] responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
}
