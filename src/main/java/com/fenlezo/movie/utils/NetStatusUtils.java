package com.fenlezo.movie.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.fenlezo.android.framework.Application;

/**
 * 网络工具类
 * 
 */
public class NetStatusUtils {

    public static final int NETWORK_TYPE_NONE   = 0;
    public static final int NETWORK_TYPE_MOBILE = 1;
    public static final int NETWORK_TYPE_WIFI   = 2;

    private static NetworkInfo mNetworkInfo = null;

    /**
     * The active network is queried on every call, so a switch between networks is seen.
     */
    public static NetworkInfo getNetworkInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        mNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return mNetworkInfo;
    }
    
	public static ConnectivityManager connectivityManager;
	public static boolean isNetAvailable() {
		if(connectivityManager == null) {
			connectivityManager=(ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		// Like getNetworkInfo, this queries the active network on every call.
		NetworkInfo localNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return localNetworkInfo != null && localNetworkInfo.isAvailable();
	}

    /**
     * 获取网络类型
     * <ul>
     * <li>{@link NetStatusUtils#NETWORK_TYPE_NONE}</li>
     * <li>{@link NetStatusUtils#NETWORK_TYPE_WIFI}</li>
     * <li>{@link NetStatusUtils#NETWORK_TYPE_MOBILE}</li>
     * </ul>
     * 
     * @return
     */
    public static int getNetworkType() {
        int type = NETWORK_TYPE_NONE;
        // Uses the active network that getNetworkInfo queries.
        NetworkInfo info = getNetworkInfo();
        if (info != null) {
            switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                type = NETWORK_TYPE_MOBILE;
                break;
            case ConnectivityManager.TYPE_WIFI:
                type = NETWORK_TYPE_WIFI;
                break;
            // Any other connection type, like no network at all, gives NETWORK_TYPE_NONE.
            default:
                break;
            }
        }
        return type;
    }


}
