/*
 * Registers an upgrade step on the default database that adds six columns to the user table, all
 * in one transaction so they are added together or not at all.
 */
package com.fenlezo.android.framework.thirdpartner;

import android.database.sqlite.SQLiteDatabase;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.store.Database;
import com.fenlezo.android.framework.util.LogUtil;

public class AlertUserTableUtils {

	public AlertUserTableUtils() {
	}

	public static void alertUserTable() {
		// Opening by name returns the manager's cached Database for that name, so the listener is
		// set on the same object that other users of the default database hold.
		Database db = ServiceManager.getDatabaseManager().openDatabase(Config.DEFAULT_DATABASE);
		db.setOnUpgradeListener(new Database.DatabaseOnUpgradeListener() {
			@Override
			public void onUpgrade(SQLiteDatabase sqLiteDB) {
				// Each ALTER adds one column; if any one fails, for example because that column
				// already exists, none of the six are kept.
				sqLiteDB.beginTransaction();
				try {
					StringBuilder sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("is_active");
					sql.append(" INTEGER;");
					sqLiteDB.execSQL(sql.toString());
					sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("user_email");
					sql.append("  TEXT;");
					sqLiteDB.execSQL(sql.toString());
					sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("partner_token");
					sql.append("  TEXT;");
					sqLiteDB.execSQL(sql.toString());
					sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("partner_expires_time");
					sql.append("  TEXT;");
					sqLiteDB.execSQL(sql.toString());
					sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("partner_nick_Name");
					sql.append("  TEXT;");
					sqLiteDB.execSQL(sql.toString());
					sql = new StringBuilder();
					sql.append("ALTER TABLE ");
					sql.append("user");
					sql.append(" ADD ");
					sql.append("partner_type");
					sql.append("  INTEGER;");
					sqLiteDB.execSQL(sql.toString());
					// Reached only when all six statements succeeded; without it, endTransaction
					// rolls every change back.
					sqLiteDB.setTransactionSuccessful();
				} catch (Exception e) {
					LogUtil.d("=================" + e.getMessage());
					// Returning here still runs finally, which ends the transaction without
					// success and so undoes the columns added before the failure.
					return;
				} finally {
					sqLiteDB.endTransaction();
				}
			}
		});
	}
}
