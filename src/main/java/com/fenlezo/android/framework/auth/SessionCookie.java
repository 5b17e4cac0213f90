/*
 * Holds one cookie's name, value, domain and path as plain mutable fields; the setters store
 * whatever they get, and each field stays null until set.
 */
package com.fenlezo.android.framework.auth;

/**
 * 登录返回的 cookie
 */
public class SessionCookie {
	private String cookieName;
	private String cookieValue;
	private String domain;
	private String path;

	public String getCookieName() {
		return cookieName;
	}

	public void setCookieName(String cookieName) {
		this.cookieName = cookieName;
	}

	public String getCookieValue() {
		return cookieValue;
	}

	public void setCookieValue(String cookieValue) {
		this.cookieValue = cookieValue;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
