/*
 * Schedules repeating wake-up broadcasts to AlarmReceiver through AlarmManager. The PendingIntent
 * always uses request code 0 and FLAG_UPDATE_CURRENT, so calling again with the same action
 * replaces the earlier alarm rather than adding another, while a different action gets its own
 * alarm.
 */
package com.fenlezo.android.framework.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.polling.AlarmReceiver;

/**
 * 设置定时广播，由 AlarmReceiver 接收后执行轮询
 */
public class AlarmSign {
	public static String RA_ACTION = "com.fenlezo.android.framework.RA_ACTION";

	private Context context;

	public AlarmSign(Context context) {
		this.context = context;
	}

	/** 从现在起每隔 Config.POLLING_INTERVAL 发一次 RA_ACTION */
	public void setAlarmTime() {
		// The first broadcast comes one interval from now, not immediately. The interval is in
		// milliseconds, since it is added to currentTimeMillis.
		setAlarmTime(RA_ACTION, System.currentTimeMillis() + Config.POLLING_INTERVAL,
				Config.POLLING_INTERVAL);
	}

	public void setAlarmTime(String action, long triggerAtMs, long intervalMs) {
		Intent intent = new Intent(context, AlarmReceiver.class);
		intent.setAction(action);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMs, intervalMs, pi);
	}
}
