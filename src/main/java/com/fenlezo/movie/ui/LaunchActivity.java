/*
 * Splash screen that runs startup setup, waits one second, then opens either the guide on first
 * run or the main screen. The wait runs in an AsyncTask started in onResume and cancelled in
 * onPause, so leaving the screen stops the jump and coming back starts a fresh one-second wait.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.util.AlarmSign;
import com.fenlezo.movie.AnalyticsInfo;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.tables.CityTable;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

/**
 * app启动界面
 */
public class LaunchActivity extends BaseActivity {
    private goActivityTask mGoActivityTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window shows the launch image while setup runs.
        getWindow().setBackgroundDrawableResource(R.drawable.app_lunch);
        Analytics.setAnalyticsInfo(AnalyticsInfo.getInstance());
        // Analytics info is registered before the base onCreate runs.
        super.onCreate(savedInstanceState);
        Settings.setComeInTime();
        AlarmSign mAlarmSign = new AlarmSign(Application.getInstance());
        mAlarmSign.setAlarmTime();
        CityTable.getInstance().initData();
        
        PreferencesUtils.remove("composite");

    }

    private void goActivity() {
        // -1 means the guide was never shown; storing APP_GUIDE_VALUE makes later launches go
        // straight to MainActivity.
        if (PreferencesUtils.getInt("app_guide") == -1) {
            startActivity(new Intent(this, AppGuideActivity.class));
            PreferencesUtils.putInt("app_guide", AppConfig.APP_GUIDE_VALUE);
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        CommonUtils.analyticsFlush();
        mGoActivityTask = new goActivityTask();
        mGoActivityTask.execute();
    }

    /** 离开启动页时取消跳转，回来时onResume重新计时 */
    @Override
    public void onPause() {
        super.onPause();
        // cancel(true) interrupts the sleep and, per AsyncTask, skips onPostExecute, so no
        // navigation happens after pausing.
        mGoActivityTask.cancel(true);
    }

    /** 启动页停留一秒后跳转 */
    private class goActivityTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            goActivity();
        }

    }

}
