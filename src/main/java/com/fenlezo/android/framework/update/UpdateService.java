/*
 * Checks a server version record against the installed app and downloads the newer APK with a
 * progress notification. checkVersionSync parses the JSON and, when its versionCode is higher,
 * remembers it in lastPartner. preDownload uses that remembered record, so it must be called
 * afterwards on the same instance and does nothing otherwise. Download progress arrives as Handler
 * messages on the main thread, and each one updates the shared RemoteViews and reposts the same
 * notification id.
 */
package com.fenlezo.android.framework.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.file.FileHelper;
import com.fenlezo.android.framework.net.FileDownload;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.android.framework.util.Utils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查与升级下载
 */
public class UpdateService {
	private static final String CHANNEL_ID = "update";
	private static final int NOTIFY_ID = 0x7570;

	/**
	 * Set only by a check that finds a newer version, and read by preDownload. A later check that
	 * finds nothing newer leaves the earlier record in place.
	 */
	private RemoteStableVersion.Partner lastPartner;

	public UpdateService() {
	}

	/**
	 * 解析升级信息，服务器版本比本应用新时返回它，否则返回 null。
	 *
	 * JSON: {"versionCode":int,"versionName":"..","url":"apk 地址","description":".."}
	 */
	public RemoteStableVersion.Partner checkVersionSync(String json) {
		if (StringUtil.isEmpty(json)) {
			return null;
		}
		try {
			JSONObject obj = new JSONObject(json);
			RemoteStableVersion.Partner partner = new RemoteStableVersion.Partner();
			// optInt gives 0 when versionCode is missing, which cannot beat an installed code of 0
			// or more. Example: server 12 against installed 11 returns the record, while 11
			// against 11 returns null.
			partner.versionCode = obj.optInt("versionCode");
			partner.versionName = obj.optString("versionName");
			partner.url = obj.optString("url");
			partner.description = obj.optString("description");
			if (partner.versionCode > getVersionCode()) {
				lastPartner = partner;
				return partner;
			}
		} catch (JSONException e) {
			LogUtil.e(e);
		}
		return null;
	}

	/**
	 * 下载 checkVersionSync 找到的新版本，下载时显示通知，成功后打开安装界面
	 */
	public void preDownload(final Context context, int layout, final int progressId, final int textId,
			int imageId, int icon, final String failTxt, final String okTxt, final String progressTxt,
			int smallIcon, Object unused) {
		if (lastPartner == null || StringUtil.isEmpty(lastPartner.url)) {
			return;
		}
		final NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		// From Android 8 on, a builder needs a channel. Creating a channel that already exists
		// does not add a second one, so repeat downloads can run this again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, progressTxt,
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		final RemoteViews views = new RemoteViews(context.getPackageName(), layout);
		views.setImageViewResource(imageId, icon);
		views.setTextViewText(textId, progressTxt + "0%");
		views.setProgressBar(progressId, 100, 0, false);
		builder.setSmallIcon(smallIcon).setContent(views).setOngoing(true);
		nm.notify(NOTIFY_ID, builder.build());

		// The file name is the last segment of the URL path, with .apk appended when it is
		// missing: a path ending in /app becomes app.apk.
		String fileName = new File(Uri.parse(lastPartner.url).getPath()).getName();
		if (!fileName.endsWith(".apk")) {
			fileName = fileName + ".apk";
		}
		// Absolute path that the install intent points at, built from the app files directory and
		// the same name passed to download.
		final String filePath = Utils.getAppFilesPath() + File.separator + fileName;
		// Binding the Handler to the main looper lets the callbacks below change views and start
		// an activity, whatever thread FileDownload reports from.
		new FileDownload(context).download(lastPartner.url, fileName, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// what 1 carries the percentage in arg1 and redraws the bar at that value.
				case 1:
					views.setTextViewText(textId, progressTxt + msg.arg1 + "%");
					views.setProgressBar(progressId, 100, msg.arg1, false);
					nm.notify(NOTIFY_ID, builder.build());
					break;
				case 2:
					// what 2 marks the finished download. The notification becomes dismissable,
					// tapping it reopens the installer, and the installer is also started right
					// away.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(new File(filePath)),
							FileHelper.getMIMEType(filePath));
					views.setTextViewText(textId, okTxt);
					views.setProgressBar(progressId, 100, 100, false);
					builder.setOngoing(false).setAutoCancel(true).setContentIntent(
							PendingIntent.getActivity(context, 0, intent,
									PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
					nm.notify(NOTIFY_ID, builder.build());
					context.startActivity(intent);
					break;
				// what 3 shows failTxt and lets the user dismiss the notification; no retry is
				// made.
				case 3:
					views.setTextViewText(textId, failTxt);
					builder.setOngoing(false).setAutoCancel(true);
					nm.notify(NOTIFY_ID, builder.build());
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Reads the installed versionCode. If the package lookup fails it logs and returns 0, so any
	 * positive server code counts as newer.
	 */
	private int getVersionCode() {
		Application app = Application.getInstance();
		try {
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
			return 0;
		}
	}
}
