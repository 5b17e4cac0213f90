/*
 * Wraps one named SQLite file opened through SQLiteOpenHelper on the application context. onCreate
 * does nothing, so each table appears only when a Bean runs its own CREATE TABLE IF NOT EXISTS
 * through execSql. getDb opens the file lazily on its first call.
 */
package com.fenlezo.android.framework.store;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenlezo.android.framework.Application;

/**
 * 一个数据库文件的操作对象，表由各个 Bean 在 createTable 中创建
 */
public class Database {
	private static final int VERSION = 1;

	private SQLiteOpenHelper helper;
	/**
	 * Read inside onUpgrade, so it must be set before the first getDb call if it is to see an
	 * upgrade.
	 */
	private DatabaseOnUpgradeListener onUpgradeListener;

	public Database(String name) {
		helper = new SQLiteOpenHelper(Application.getInstance(), name, null, VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				if (onUpgradeListener != null) {
					onUpgradeListener.onUpgrade(db);
				}
			}
		};
	}

	public SQLiteDatabase getDb() {
		return helper.getWritableDatabase();
	}

	public void execSql(String sql) {
		getDb().execSQL(sql);
	}

	public void setOnUpgradeListener(DatabaseOnUpgradeListener listener) {
		onUpgradeListener = listener;
	}

	public interface DatabaseOnUpgradeListener {
		void onUpgrade(SQLiteDatabase db);
	}
}
