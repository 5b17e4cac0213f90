/*
 * Lays out recommended apps as a vertical stack of horizontal rows, four equal-width cells per
 * row, and downloads an app's package when its cell is tapped. setCells rebuilds every row from
 * the list, and getItemView fills one cell and wires its click to download. download records an
 * analytics event, starts FileDownload, and relays its progress, finish and failure messages to a
 * DownloadNotify. DownloadNotify keeps one status-bar notification per app name and points it at
 * an install intent only once the file is complete.
 */
package com.fenlezo.movie.ui.extendsview;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.file.FileHelper;
import com.fenlezo.android.framework.net.FileDownload;
import com.fenlezo.android.framework.util.Utils;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.AppVouch;
import com.fenlezo.movie.utils.ImageUtils;

import java.io.File;
import java.util.List;

public class AppRecommendationView extends LinearLayout {
	/**
	 * Cells per row; rows are padded with blank cells so every row has this many.
	 */
	private final static int mAppCell = 4;
	private int mAppRow;

	public AppRecommendationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		setOrientation(VERTICAL);
	}

	public void setCells(List<AppVouch> list) {
		removeAllViews();
		// Old rows are removed first, so a null or empty list leaves the view blank.
		if (list == null || list.size() == 0) {
			return;
		}
		int cells = list.size();
		// Rounds up: 6 apps give 6 / 4 = 1 remainder 2, so 2 rows, with the last row holding 2
		// apps and 2 blank cells.
		if (cells % mAppCell == 0) {
			mAppRow = cells / mAppCell;
		} else {
			mAppRow = cells / mAppCell + 1;
		}
		int index = 0;
		for (int x = 0; x < mAppRow; x++) {
			LinearLayout layout = createLinearLayout();
			for (int y = 0; y < mAppCell; y++) {
				if (index < list.size()) {
					layout.addView(getItemView(list.get(index)));
				} else {
					layout.addView(getItemView(null));
				}
				index++;
			}
			addView(layout);
		}
	}

	private LinearLayout createLinearLayout() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, (int) getResources().getDimension(R.dimen.margin_top), 0, 0);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(lp);
		return layout;
	}

	private View getItemView(final AppVouch app) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins((int) getResources().getDimension(R.dimen.margin_left), 0, (int) getResources().getDimension(R.dimen.margin_right), 0);
		// Equal weight gives each of the four cells a quarter of the row width.
		lp.weight = 1f;
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_item_app_recommendation, null);
		layout.setClickable(true);
		layout.setLayoutParams(lp);
		// A null app yields a clickable but empty placeholder cell with no listener.
		if (app != null) {
			ImageView img = (ImageView) layout.findViewById(R.id.img_app_icon);
			ImageUtils.loadImage(app.getIconUrl(), img, R.color.white);
			TextView mTextView = (TextView) layout.findViewById(R.id.tv_app_name);
			mTextView.setText(app.getName());

			layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					download(app.getAppUrl(), app.getName());
				}
			});
		}
		return layout;
	}

	public void download(String url, String appName) {
		/** 统计哪款app被点击 */
		Analytics.onEvent(getContext(), "app", "aid:" + appName);

		FileDownload fd = new FileDownload(getContext());
		// Only the last path segment of the app name is used, with .apk appended; the install
		// intent points at this name under Utils.getAppFilesPath().
		String fileName = new File(appName).getName() + ".apk";
		String filePath = Utils.getAppFilesPath() + File.separator + fileName;
		final DownloadNotify downloadNotify = new DownloadNotify(appName, createAppInstallIntent(filePath));
		downloadNotify.downloadStart();
		// The Handler is created inside the click callback, so download messages are handled on
		// the UI thread: what 1 carries the progress in arg1, shown as a percentage, 2 means
		// finished and 3 means failed.
		fd.download(url, fileName, new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					int length = msg.arg1;
					downloadNotify.downloading(length);
					break;
				case 2:
					downloadNotify.downloadFinished();
					break;
				case 3:
					downloadNotify.downloadFailed();
					break;
				default:
					break;
				}
			}
		});
	}

	private class DownloadNotify {
		NotificationManager mNotificationManager;
		Notification mNotification;
		String mAppName;
		Intent mNotifyIntent;
		PendingIntent mNotifyPendingIntent;

		DownloadNotify(String appName, Intent intent) {
			mAppName = appName;
			mNotifyIntent = intent;
			// The same Notification object is reused for every update, so each notify replaces the
			// previous state.
			mNotification = new Notification();
			mNotificationManager = (NotificationManager) AppRecommendationView.this.getContext().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}

		private void setContent(String title, String msg, boolean finished) {
			// Only a finished download gets the install intent; every other state is given an
			// empty Intent instead.
			if (finished) {
				mNotifyPendingIntent = PendingIntent.getActivity(getContext(), 0, mNotifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				mNotifyPendingIntent = PendingIntent.getActivity(getContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
			}
			mNotification.setLatestEventInfo(getContext(), title, msg, mNotifyPendingIntent);
		}

		public void downloadStart() {
			Toast.makeText(getContext(), mAppName + "已经开始下载", Toast.LENGTH_SHORT).show();

			String msg = getResources().getString(R.string.app_downloading_notify_progress) + "0%";
			// FLAG_NO_CLEAR keeps the in-progress notification from being swiped away; the
			// finished and failed states switch to FLAG_AUTO_CANCEL so a tap dismisses them.
			setNotify(R.drawable.app_downloading, Notification.FLAG_NO_CLEAR, mAppName, msg, false);
		}

		public void downloading(int progress) {
			String msg = getResources().getString(R.string.app_downloading_notify_progress) + progress + "%";
			setNotify(R.drawable.app_downloading, Notification.FLAG_NO_CLEAR, mAppName, msg, false);
		}

		public void downloadFinished() {
			String msg = getResources().getString(R.string.app_downloaded);
			setNotify(R.drawable.app_download_sucess, Notification.FLAG_AUTO_CANCEL, mAppName, msg, true);
		}

		public void downloadFailed() {
			String msg = getResources().getString(R.string.app_download_fail);
			setNotify(R.drawable.app_download_failed, Notification.FLAG_AUTO_CANCEL, mAppName, msg, false);
		}

		private void setNotify(int icon, int flag, String title, String msg, boolean finished) {
			mNotification.icon = icon;
			mNotification.flags = flag;
			setContent(title, msg, finished);
			// One notification per app, so downloads running together keep their own.
			mNotificationManager.notify(mAppName.hashCode(), mNotification);
		}
	}

	private Intent createAppInstallIntent(String filePath) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The flag lets the viewer activity start from the notification, outside any activity
		// task; the MIME type from FileHelper decides which app handles the file.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(filePath)), FileHelper.getMIMEType(filePath));
		return intent;
	}
}
