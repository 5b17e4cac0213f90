/*
 * Plain holder for a third-party login's access token, expiry, nickname and partner type.
 * UserTable writes these into the user row and rebuilds one only when the stored partner type is
 * non-null.
 */
package com.fenlezo.android.framework.thirdpartner;

/**
 * 第三方登录信息
 */
public class ThirdPartner {
	private String accessToken;
	/**
	 * Held as a string and stored as TEXT, so no time arithmetic is done on it.
	 */
	private String expiresTime;
	private String nickName;
	private int partnerType;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpiresTime() {
		return expiresTime;
	}

	public void setExpiresTime(String expiresTime) {
		this.expiresTime = expiresTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getPartnerType() {
		return partnerType;
	}

	public void setPartnerType(int partnerType) {
		this.partnerType = partnerType;
	}
}
