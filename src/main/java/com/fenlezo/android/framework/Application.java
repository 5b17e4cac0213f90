/*
 * Keeps the running Application in a static field and sets up the framework services at process
 * start.
 */
package com.fenlezo.android.framework;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 框架的 Application：保存实例，启动 ServiceManager 与 Config。
 */
public class Application extends android.app.Application
{
	private static Application instance;

	/** The activity in front, set by Analytics.onResume. */
	public Context currentContext;

	public static Application getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// instance is set before ServiceManager.init and Config.init run, so code they call can
		// already use getInstance.
		instance = this;
		currentContext = this;
		ServiceManager.init(this);
		Config.init();
	}

	public String getVersionName()
	{
		try
		{
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return "";
		}
	}
}
