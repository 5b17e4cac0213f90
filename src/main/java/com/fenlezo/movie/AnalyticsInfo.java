/*
 * Supplies this app's values to the shared analytics base class: location from preferences, user
 * id from the login session, city id from settings and phone number from the stored user. Event
 * name constants sit beside a lazily created single instance. The log header built by the base
 * class is logged before it is returned.
 */
package com.fenlezo.movie;

import android.content.Context;

import com.fenlezo.android.framework.analytics.AbstractAnalyticsInfo;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.base.BaseUser;
import com.fenlezo.android.framework.store.beans.UserTable;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.utils.PreferencesUtils;

public class AnalyticsInfo extends AbstractAnalyticsInfo {
    public static final String EVENT_MACT = "mact";
    public static final String EVENT_POLL = "poll";
    public static final String EVENT_LGN = "lgn";
    public static final String EVENT_APP = "app";
    public static final String EVENT_CLACT = "clact";
    public static final String EVENT_LACT = "lact";
    public static final String EVENT_FAVC = "favc";
    public static final String EVENT_GORD = "gord";
    public static final String EVENT_PAYFLD = "payfld";
    public static final String EVENT_PAYSUCC = "paysucc";
    public static final String EVENT_ORDERFLD = "orderfld";
    public static final String EVENT_ORDERSUC = "ordersucc";
    public static final String EVENT_REG = "reg";
    public static final String EVENT_CE = "ce";
    public static final String EVENT_SCITY = "scity";
    public static final String EVENT_PC = "pc";
    public static final String EVENT_DBUY = "dbuy";
    public static final String EVENT_RECOMD = "recomd";
    
    private AnalyticsInfo(Context context) {
        super(context);
    }

    private static AnalyticsInfo mInstance;

	public static AnalyticsInfo getInstance() {

        // Created on first call from the application object, so the instance does not depend on
        // any caller's context.
        if (mInstance == null) {
            mInstance = new AnalyticsInfo(YingApplication.getInstance());
        }
        return mInstance;
    }

    @Override
    public String getLogHeader() {
        String header = super.getLogHeader();
        LogUtil.i(header);
        return header;
    }

    @Override
    protected String getLongitude() {
        // Reads the last saved coordinates as strings.
        return PreferencesUtils.getString("longitude_current");
    }

    @Override
    protected String getLatitude() {
        return PreferencesUtils.getString("latitude_current");
    }

    @Override
    protected String getUserId() {
		// A logged-out user is reported as an empty id rather than null.
		return Session2.isLogin() ? Session2
				.getLoginUser().getId() : "";
    }

    @Override
    protected String getCityId() {
        // String concatenation turns whatever Settings returns into text, e.g. 42 becomes "42".
        return Settings.getCityId() + "";
    }

    @Override
    protected String getPhoneNum() {
		BaseUser user = UserTable.getInstance().getUser();
		// Falls back to an empty string when no user is stored.
		return user != null ? user.getPhoneNumber() : "";
    }
}
