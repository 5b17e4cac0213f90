/*
 * Caches response text per URL in the dpc table together with a Last-Modified time and an expiry,
 * both in epoch milliseconds with -1 meaning none. Every save overload ends in one replace keyed
 * on url, so a later save for the same URL overwrites the data and both times. load hides expired
 * rows unless told otherwise, and getLastModifiedGMT turns the stored time back into an HTTP date
 * string.
 */
package com.fenlezo.android.framework.store.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlezo.android.framework.store.Bean;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.Date;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * 按 url 缓存的数据，带 Last-Modified 与过期时间（绝对时间，毫秒，-1 表示没有）
 */
public class DataPollingCache extends Bean {
	private static DataPollingCache mInstance = null;

	private static final String TABLE_NAME = "dpc";
	private static final String URL = "url";
	private static final String DATA = "data";
	private static final String LAST_MODIFIED = "last_modified";
	private static final String EXPIRES = "expires";

	public static synchronized DataPollingCache getInstance() {
		if (mInstance == null) {
			mInstance = new DataPollingCache();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + URL
				+ " TEXT PRIMARY KEY, " + DATA + " TEXT, " + LAST_MODIFIED
				+ " INTEGER, " + EXPIRES + " INTEGER);";
		db.execSql(sql);
	}

	public void save(String url, String data) {
		save(url, data, -1L, -1L);
	}

	/** 时间是 HTTP 头里的 GMT 格式，为空表示没有 */
	public void save(String url, String data, String lastModifiedGMT, String expiresGMT) {
		// Each header is parsed separately. An empty or unparseable one becomes -1, so a bad
		// Expires header makes the entry never expire.
		save(url, data, parseGMT(lastModifiedGMT), parseGMT(expiresGMT));
	}

	public void save(String url, String data, long lastModifiedMs, long expiresAtMs) {
		ContentValues values = new ContentValues();
		values.put(URL, url);
		values.put(DATA, data);
		values.put(LAST_MODIFIED, lastModifiedMs);
		values.put(EXPIRES, expiresAtMs);
		db.getDb().replace(TABLE_NAME, null, values);
	}

	/** 没有或者已过期时返回 null */
	public String load(String url) {
		return load(url, false);
	}

	public String load(String url, boolean ignoreExpires) {
		String data = null;
		Cursor c = db.getDb().query(TABLE_NAME, new String[] { DATA, EXPIRES },
				URL + " = ?", new String[] { url }, null, null, null);
		try {
			if (c.moveToFirst()) {
				long expires = c.getLong(1);
				// Example: expires = now + 60000 returns data for one minute; -1 always returns
				// it; ignoreExpires returns stale data as well.
				if (ignoreExpires || expires == -1
						|| expires > System.currentTimeMillis()) {
					data = c.getString(0);
				}
			}
		} finally {
			c.close();
		}
		return data;
	}

	/** 没有时返回 null */
	public String getLastModifiedGMT(String url) {
		String lastModified = null;
		Cursor c = db.getDb().query(TABLE_NAME, new String[] { LAST_MODIFIED },
				URL + " = ?", new String[] { url }, null, null, null);
		try {
			// -1 means no Last-Modified was stored, so null is returned rather than formatting -1
			// as a date.
			if (c.moveToFirst() && c.getLong(0) != -1) {
				lastModified = DateUtils.formatDate(new Date(c.getLong(0)));
			}
		} finally {
			c.close();
		}
		return lastModified;
	}

	/**
	 * Parses with the HTTP date patterns of DateUtils. Failures are logged and fall through to -1,
	 * the same as an empty input.
	 */
	private long parseGMT(String gmt) {
		if (!StringUtil.isEmpty(gmt)) {
			try {
				return DateUtils.parseDate(gmt).getTime();
			} catch (DateParseException e) {
				LogUtil.e(e);
			}
		}
		return -1L;
	}
}
