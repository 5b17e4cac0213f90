/*
 * Keeps string settings by key in the preferences table with an expiry in epoch seconds, not the
 * milliseconds used by KeyValue; -1 never expires. save replaces by key, get returns "" instead of
 * null, and delete removes the row.
 */
package com.fenlezo.android.framework.store.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlezo.android.framework.store.Bean;

/**
 * 保存在数据库中的键值对，过期时间是绝对时间（秒），-1 表示不过期
 */
public class Preferences extends Bean {
	private static Preferences mInstance = null;

	private static final String TABLE_NAME = "preferences";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private static final String EXPIRES = "expires";

	public static synchronized Preferences getInstance() {
		if (mInstance == null) {
			mInstance = new Preferences();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + NAME
				+ " TEXT PRIMARY KEY, " + VALUE + " TEXT, " + EXPIRES + " INTEGER);";
		db.execSql(sql);
	}

	public void save(String key, String value) {
		save(key, value, -1L);
	}

	public void save(String key, String value, long expiresAtSeconds) {
		ContentValues values = new ContentValues();
		values.put(NAME, key);
		values.put(VALUE, value);
		values.put(EXPIRES, expiresAtSeconds);
		db.getDb().replace(TABLE_NAME, null, values);
	}

	/** 没有或者已过期时返回 "" */
	public String get(String key) {
		String value = "";
		Cursor c = db.getDb().query(TABLE_NAME, new String[] { VALUE, EXPIRES },
				NAME + " = ?", new String[] { key }, null, null, null);
		try {
			if (c.moveToFirst()) {
				long expires = c.getLong(1);
				// The clock is divided by 1000 to match the seconds unit: expiresAtSeconds =
				// now/1000 + 60 stays readable for one minute. A stored NULL value also yields "".
				if ((expires == -1 || expires > System.currentTimeMillis() / 1000)
						&& !c.isNull(0)) {
					value = c.getString(0);
				}
			}
		} finally {
			c.close();
		}
		return value;
	}

	public void delete(String key) {
		db.getDb().delete(TABLE_NAME, NAME + " = ?", new String[] { key });
	}
}
