/*
 * Base for stored objects: each constructor opens its named database through the shared manager,
 * then creates its table.
 */
package com.fenlezo.android.framework.store;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;

public abstract class Bean {
	protected Database db;

	public Bean() {
		db = ServiceManager.getDatabaseManager().openDatabase(getDatabaseName());
		// Runs before subclass field initializers, so createTable must not rely on them.
		createTable();
	}

	public String getDatabaseName() {
		return Config.DEFAULT_DATABASE;
	}

	public Database getDatabase() {
		return db;
	}

	public abstract void createTable();
}
