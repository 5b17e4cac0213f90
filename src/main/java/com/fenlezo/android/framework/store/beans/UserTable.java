/*
 * Persists the current user in a single-row user table and maps it to and from BaseUser. saveUser
 * deletes every row and inserts the new one in one transaction, which keeps the table at one row.
 * getUser reads that row back, and update changes only the login flag. Booleans are stored as 1 or
 * 0, and third-party login data shares the row, its presence marked by a non-null partner_type.
 */
package com.fenlezo.android.framework.store.beans;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenlezo.android.framework.base.BaseUser;
import com.fenlezo.android.framework.store.Bean;
import com.fenlezo.android.framework.thirdpartner.ThirdPartner;

/**
 * 当前用户，表里最多一行
 */
public class UserTable extends Bean {
	private static UserTable mInstance = null;

	private static final String TABLE_NAME = "user";
	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String PASSWORD = "password";
	private static final String PHONE_NUMBER = "phone_number";
	private static final String ACCESS_TOKEN = "access_token";
	private static final String IS_LOGIN = "is_login";
	private static final String AUTO_LOGIN = "auto_login";
	// The columns below are those AlertUserTableUtils adds to an older table.
	private static final String IS_ACTIVE = "is_active";
	private static final String USER_EMAIL = "user_email";
	private static final String PARTNER_TOKEN = "partner_token";
	private static final String PARTNER_EXPIRES_TIME = "partner_expires_time";
	private static final String PARTNER_NICK_NAME = "partner_nick_Name";
	private static final String PARTNER_TYPE = "partner_type";

	public static synchronized UserTable getInstance() {
		if (mInstance == null) {
			mInstance = new UserTable();
		}
		return mInstance;
	}

	@Override
	public void createTable() {
		// Lists every column, including those an older table gains later, so a fresh install gets
		// the full layout at once. IF NOT EXISTS leaves an existing table unchanged.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + ID
				+ " TEXT, " + NAME + " TEXT, " + PASSWORD + " TEXT, "
				+ PHONE_NUMBER + " TEXT, " + ACCESS_TOKEN + " TEXT, "
				+ IS_LOGIN + " INTEGER, " + AUTO_LOGIN + " INTEGER, "
				+ IS_ACTIVE + " INTEGER, " + USER_EMAIL + " TEXT, "
				+ PARTNER_TOKEN + " TEXT, " + PARTNER_EXPIRES_TIME + " TEXT, "
				+ PARTNER_NICK_NAME + " TEXT, " + PARTNER_TYPE + " INTEGER);";
		db.execSql(sql);
	}

	/** 没有用户时返回 null */
	public BaseUser getUser() {
		BaseUser user = null;
		// The "1" limit takes whichever row comes first; saveUser keeps that the only row.
		Cursor c = db.getDb().query(TABLE_NAME, null, null, null, null, null, null, "1");
		try {
			if (c.moveToFirst()) {
				user = new BaseUser();
				// Columns are looked up by name, so their order in createTable does not matter
				// here.
				user.setId(c.getString(c.getColumnIndex(ID)));
				user.setName(c.getString(c.getColumnIndex(NAME)));
				user.setPassword(c.getString(c.getColumnIndex(PASSWORD)));
				user.setPhoneNumber(c.getString(c.getColumnIndex(PHONE_NUMBER)));
				user.setAccessToken(c.getString(c.getColumnIndex(ACCESS_TOKEN)));
				// Only a stored 1 reads as true; 0 or NULL read as false.
				user.setLogin(c.getInt(c.getColumnIndex(IS_LOGIN)) == 1);
				user.setAutoLogin(c.getInt(c.getColumnIndex(AUTO_LOGIN)) == 1);
				user.setActive(c.getInt(c.getColumnIndex(IS_ACTIVE)) == 1);
				int type = c.getColumnIndex(PARTNER_TYPE);
				// saveUser leaves all partner columns NULL when the user has no partner, so a NULL
				// type means no ThirdPartner is attached.
				if (!c.isNull(type)) {
					ThirdPartner partner = new ThirdPartner();
					partner.setAccessToken(c.getString(c.getColumnIndex(PARTNER_TOKEN)));
					partner.setExpiresTime(c.getString(c.getColumnIndex(PARTNER_EXPIRES_TIME)));
					partner.setNickName(c.getString(c.getColumnIndex(PARTNER_NICK_NAME)));
					partner.setPartnerType(c.getInt(type));
					user.setPartner(partner);
				}
			}
		} finally {
			c.close();
		}
		return user;
	}

	/** 保存为当前用户，替换原有的用户 */
	public void saveUser(BaseUser user) {
		ContentValues values = new ContentValues();
		values.put(ID, user.getId());
		values.put(NAME, user.getName());
		values.put(PASSWORD, user.getPassword());
		values.put(PHONE_NUMBER, user.getPhoneNumber());
		values.put(ACCESS_TOKEN, user.getAccessToken());
		values.put(IS_LOGIN, user.isLogin() ? 1 : 0);
		values.put(AUTO_LOGIN, user.isAutoLogin() ? 1 : 0);
		values.put(IS_ACTIVE, user.isActive() ? 1 : 0);
		ThirdPartner partner = user.getPartner();
		if (partner != null) {
			values.put(PARTNER_TOKEN, partner.getAccessToken());
			values.put(PARTNER_EXPIRES_TIME, partner.getExpiresTime());
			values.put(PARTNER_NICK_NAME, partner.getNickName());
			values.put(PARTNER_TYPE, partner.getPartnerType());
		}
		SQLiteDatabase database = db.getDb();
		// Delete and insert run in one transaction, so a failure between them rolls back to the
		// old user instead of leaving an empty table.
		database.beginTransaction();
		try {
			database.delete(TABLE_NAME, null, null);
			database.insert(TABLE_NAME, null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** logout 为 true 时把用户标记为已退出 */
	public void update(boolean logout) {
		ContentValues values = new ContentValues();
		values.put(IS_LOGIN, logout ? 0 : 1);
		// There is no where clause, so the flag is written on every row, which is the single
		// current user. Example: update(true) stores 0.
		db.getDb().update(TABLE_NAME, values, null, null);
	}
}
