/*
 * Static helpers for network state, an API-level check and the app's private files path.
 */
package com.fenlezo.android.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.fenlezo.android.framework.Application;


public class Utils
{
	public static boolean isConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both yield false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean hasIceCremSandwich()
	{
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}


	public static String getAppFilesPath()
	{
		// Needs the Application instance to exist. The result is the app's internal files
		// directory, where UpdateService puts the downloaded APK.
		return Application.getInstance().getFilesDir().getAbsolutePath();
	}
}
