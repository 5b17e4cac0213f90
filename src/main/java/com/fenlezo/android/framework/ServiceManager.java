/*
 * Holds one process-wide network, database, data and update service, all created together by init.
 * Each getter returns null until init has run, and calling init again replaces every instance.
 */
package com.fenlezo.android.framework;

import android.content.Context;

import com.fenlezo.android.framework.data.DataService;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.store.DatabaseManager;
import com.fenlezo.android.framework.update.UpdateService;

public class ServiceManager
{
	static Context context;

	static DatabaseManager databaseManager;

	static NetworkService networkService;

	static DataService httpDataService;

	static UpdateService updateService;
	public static void init(Context ctx)
	{
		context = ctx;

		networkService = new NetworkService();
		// Only the database manager receives the context.
		databaseManager = new DatabaseManager(ctx);
		httpDataService = new DataService();
		updateService = new UpdateService();
	}

	public static DatabaseManager getDatabaseManager()
	{
		return databaseManager;
	}

	public static NetworkService getNetworkService()
	{
		return networkService;
	}
	
	public static DataService getHttpDataService()
	{
		return httpDataService;
	}

	public static UpdateService getUpdateService()
	{
		return updateService;
	}
}
