/*
 * Stores session cookies in the cookie table, one row per name, domain and path. saveCookie
 * overwrites a matching row and removeCookieByDomain clears a host's rows.
 */
package com.fenlezo.android.framework.store.beans;

import android.content.ContentValues;

import com.fenlezo.android.framework.auth.SessionCookie;
import com.fenlezo.android.framework.store.Bean;

/**
 * 登录返回的 cookie
 */
public class CookieTable extends Bean {
	private static CookieTable mInstance = null;

	private static final String TABLE_NAME = "cookie";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private static final String DOMAIN = "domain";
	private static final String PATH = "path";

	public static synchronized CookieTable getInstance() {
		if (mInstance == null) {
			mInstance = new CookieTable();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		// The composite primary key lets replace in saveCookie overwrite a cookie with the same
		// name, domain and path instead of adding a second row.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + NAME
				+ " TEXT, " + VALUE + " TEXT, " + DOMAIN + " TEXT, " + PATH
				+ " TEXT, PRIMARY KEY (" + NAME + ", " + DOMAIN + ", " + PATH + "));";
		db.execSql(sql);
	}

	public void saveCookie(SessionCookie cookie) {
		ContentValues values = new ContentValues();
		values.put(NAME, cookie.getCookieName());
		values.put(VALUE, cookie.getCookieValue());
		values.put(DOMAIN, cookie.getDomain());
		values.put(PATH, cookie.getPath());
		db.getDb().replace(TABLE_NAME, null, values);
	}

	/** 删除该域名（也包括以 "." 开头的写法）下的 cookie */
	public void removeCookieByDomain(String domain) {
		// Matches both spellings: for domain d it deletes rows whose domain is d or "." + d, but
		// not rows for other subdomains.
		db.getDb().delete(TABLE_NAME, DOMAIN + " = ? OR " + DOMAIN + " = ?",
				new String[] { domain, "." + domain });
	}
}
