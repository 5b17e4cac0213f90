/*
 * Thin wrapper over android.util.Log that writes under Config.LOG_TAG and drops every call while
 * Config.LOG_CLOSED is true.
 */
package com.fenlezo.android.framework.util;

import android.util.Log;

import com.fenlezo.android.framework.Config;

public class LogUtil
{
	public static void d(String msg)
	{
		if (!Config.LOG_CLOSED)
		{
			Log.d(Config.LOG_TAG, String.valueOf(msg));
		}
	}

	public static void i(String msg)
	{
		if (!Config.LOG_CLOSED)
		{
			Log.i(Config.LOG_TAG, String.valueOf(msg));
		}
	}

	public static void e(Throwable e)
	{
		// Uses the throwable's own toString as the message; a null throwable becomes "null".
		e(e, String.valueOf(e));
	}

	public static void e(Throwable e, String msg)
	{
		if (!Config.LOG_CLOSED)
		{
			Log.e(Config.LOG_TAG, msg, e);
		}
	}
}
