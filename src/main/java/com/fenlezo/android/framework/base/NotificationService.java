/*
 * Posts status-bar notifications that open a given activity with a bundle of extras, and cancels
 * them by id. Ids come from one static counter shared by all instances, so each notification gets
 * a new id. That id is put into the bundle and also returned, so the caller or the opened activity
 * can cancel it.
 */
package com.fenlezo.android.framework.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 
 * Notification message!
 */
public class NotificationService {
	private static int curNid = 0;

	private Context context;
	private NotificationManager notificationManager;
	private int pendingIntentId = 0;

	public NotificationService(Context context) {
		this.context = context;
		notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public int sendNotification(int defaultIconId, String contentTitle,
			String ticker, Class clazz, Bundle bundle, boolean isCancelLast) {
		if (isCancelLast) {
			// curNid - 1 is the last id issued by any instance; for example, after ids 0, 1 and 2,
			// curNid is 3 and id 2 is cancelled.
			cancelNotification(curNid - 1);
		}
		return sendNotification(defaultIconId, contentTitle, ticker, clazz,
				bundle);
	}

	/**
	 * 
	 * @param defaultIconId
	 * @param contentTitle
	 * @param ticker
	 * @param clazz
	 * @param bundle
	 * @param pendingIntentId
	 *            如果两个通知id相同，则使用最后一次通知bundle信息
	 */
	public void sendNotification(int defaultIconId, String contentTitle,
			String ticker, Class clazz, Bundle bundle, int pendingIntentId) {
		// Kept for every later send of this instance, not just this one. Because of
		// FLAG_UPDATE_CURRENT, a later notification to the same activity with the same id replaces
		// the extras of earlier ones.
		this.pendingIntentId = pendingIntentId;
		sendNotification(defaultIconId, contentTitle, ticker, clazz, bundle);
	}

	public int sendNotification(int defaultIconId, String contentTitle,
			String ticker, Class clazz, Bundle bundle) {
		if (bundle == null)
			bundle = new Bundle();

		int id = curNid++;
		// The caller's bundle is changed in place.
		bundle.putInt("notificationId", id);

		Intent notifyIntent = new Intent(context, clazz);
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notifyIntent.putExtras(bundle);
		PendingIntent appIntent = PendingIntent.getActivity(context,
				pendingIntentId, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		Notification myNoti = new Notification();
		if (defaultIconId >= 0) {
			myNoti.icon = defaultIconId;
		}
		myNoti.tickerText = ticker;
		myNoti.defaults = Notification.DEFAULT_SOUND;
		myNoti.setLatestEventInfo(context, contentTitle, ticker, appIntent);
		notificationManager.notify(id, myNoti);
		return id;
	}

	public void cancelNotification(int id) {
		notificationManager.cancel(id);
	}

	public void cancelAll() {
		notificationManager.cancelAll();
	}
}
