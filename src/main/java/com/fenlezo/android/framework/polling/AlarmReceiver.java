/*
 * Handles boot, alarm, connectivity and power broadcasts to drive a background poll. Boot re-arms
 * the repeating alarm. Every other action instantiates the class named in
 * Config.ALARM_POLLING_NAME and calls its doPolling directly, so start, the timer and any result
 * handler are bypassed. A poll that cannot run, at night or while offline, records the current
 * time under push_flag_has. A later connectivity or power-connected broadcast with a network
 * present then runs the deferred poll once and clears that flag.
 */
package com.fenlezo.android.framework.polling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.AlarmSign;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.Utils;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, android.content.Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			AlarmSign alarmSign = new AlarmSign(context);
			long triggerAtTime = System.currentTimeMillis()
					+ Config.POLLING_INTERVAL;
			alarmSign.setAlarmTime(AlarmSign.RA_ACTION, triggerAtTime,
					Config.POLLING_INTERVAL);
		} else {
			try {
				// Reflection needs a public no-argument constructor on the configured class.
				AbstractPolling polling = (AbstractPolling) Class.forName(
						Config.ALARM_POLLING_NAME).newInstance();
				Date current = new Date();
				// getHours uses local time, so the quiet window covers hours 22, 23 and 0 through
				// 8. At 08:59 the poll is still deferred, while at 09:00 it runs.
				if (current.getHours() >= 22 || current.getHours() <= 8) {
					Preferences.getInstance().save("push_flag_has",
							String.valueOf(current.getTime()));
				} else {
					if (AlarmSign.RA_ACTION.equals(intent.getAction())) {
						if (!Utils.isConnected(context)) {
							Preferences.getInstance().save(
									"push_flag_has",
									String.valueOf(current.getTime()));

						} else {
							polling.doPolling();
						}

					} else if ((intent.getAction()
							.equals(ConnectivityManager.CONNECTIVITY_ACTION) || intent
							.getAction().equals(Intent.ACTION_POWER_CONNECTED))
							&& Utils.isConnected(context)
							&& !TextUtils.isEmpty(Preferences.getInstance()
									.get("push_flag_has"))) {
						polling.doPolling();
						Preferences.getInstance().delete("push_flag_has");

					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d("handle alarm polling error...");
			}

		}

	}

}
