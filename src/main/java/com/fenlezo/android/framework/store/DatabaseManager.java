package com.fenlezo.android.framework.store;

import android.content.Context;

import com.fenlezo.android.framework.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库管理类，Database 对象的缓存和 openDatabase 的统一接口。 可以通过 ServiceManager
 * 获取该类的实例对象
 * 
 */
public class DatabaseManager {
	private Context context;
	private Map<String, Database> dbCache;

	/**
	 * 创建一个数据库管理者对象
	 * 
	 * 创建数据库的上下文就是当前 Application
	 */
	public DatabaseManager() {
		this(Application.getInstance());
	}

	/**
	 * 创建一个数据库管理者对象
	 * 
	 * @param context
	 *            创建数据库的上下文对象
	 */
	public DatabaseManager(Context context) {
		this.context = context;
		dbCache = new HashMap<String, Database>();
	}

	/**
	 * 根据文件名打开或者创建一个数据库文件
	 * 
	 * @param dbName
	 *            数据库的文件名
	 * @return 该数据库文件的操作对象
	 */
	public Database openDatabase(String dbName) {
		// One Database per file name for this manager's lifetime; repeated names return the same
		// object, so callers share state such as its upgrade listener.
		Database db;
		if (dbCache.containsKey(dbName)) {
			db = dbCache.get(dbName);
		} else {
			db = new Database(dbName);
			dbCache.put(dbName, db);
		}
		return db;
	}

}
