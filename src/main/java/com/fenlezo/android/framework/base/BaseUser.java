/*
 * Holds a signed-in user's account data and flags in plain fields, with no checks or derived
 * values. The setters store values as given, and the same object carries the credentials, the
 * access token and a ThirdPartner, all null until set.
 */
package com.fenlezo.android.framework.base;

import com.fenlezo.android.framework.thirdpartner.ThirdPartner;

/**
 * 登录用户，name 是登录用的手机号
 */
public class BaseUser {
	private String id;
	private String name;
	private String password;
	private String phoneNumber;
	private String accessToken;
	/**
	 * The three boolean flags default to false, so a new BaseUser reads as not active, not
	 * auto-login and not logged in until a setter changes them.
	 */
	private boolean active;
	private ThirdPartner partner;
	private boolean autoLogin;
	private boolean login;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ThirdPartner getPartner() {
		return partner;
	}

	public void setPartner(ThirdPartner partner) {
		this.partner = partner;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}
}
