/*
 * Stores string values by key in the key_value table with an absolute expiry in epoch
 * milliseconds, -1 for never. save replaces any row with the same key. load reads value and expiry
 * together and returns null once System.currentTimeMillis passes the expiry.
 */
package com.fenlezo.android.framework.store.beans;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenlezo.android.framework.store.Bean;

/**
 * 数据缓存的键值对，过期时间是绝对时间（毫秒），-1 表示不过期
 */
public class KeyValue extends Bean {
	private static KeyValue mInstance = null;

	private static final String TABLE_NAME = "key_value";
	private static final String NAME = "name";
	private static final String VALUE = "value";
	private static final String EXPIRES = "expires";

	public static synchronized KeyValue getInstance() {
		if (mInstance == null) {
			mInstance = new KeyValue();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + NAME
				+ " TEXT PRIMARY KEY, " + VALUE + " TEXT, " + EXPIRES + " INTEGER);";
		db.execSql(sql);
	}

	public void save(String key, String value, long expiresAtMs) {
		ContentValues values = new ContentValues();
		values.put(NAME, key);
		values.put(VALUE, value);
		values.put(EXPIRES, expiresAtMs);
		db.getDb().replace(TABLE_NAME, null, values);
	}

	/** 没有或者已过期时返回 null */
	public String load(String key) {
		String value = null;
		Cursor c = db.getDb().query(TABLE_NAME, new String[] { VALUE, EXPIRES },
				NAME + " = ?", new String[] { key }, null, null, null);
		try {
			if (c.moveToFirst()) {
				long expires = c.getLong(1);
				// Example: saved with expiresAtMs = now + 3600000, load returns the value for an
				// hour and then null. The expired row stays in the table until it is overwritten.
				if (expires == -1 || expires > System.currentTimeMillis()) {
					value = c.getString(0);
				}
			}
		} finally {
			c.close();
		}
		return value;
	}
}
