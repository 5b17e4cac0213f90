/*
 * Checks for a newer app version and offers to download it. checkoutUpdate starts a
 * CheckNewVersionTask, which can show a cancelable progress dialog, then fetches the version
 * config for the current partner and city and hands the content to the update service. Back on the
 * main thread it shows one of three things: an error toast, an upgrade dialog whose confirm button
 * starts the download with a notification layout, or an "already latest" toast. A check with
 * showLoading false still toasts when there is no network, but it stays silent on request failures
 * and when no update exists.
 */
package com.fenlezo.movie.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.update.RemoteStableVersion;
import com.fenlezo.movie.R;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.NetStatusUtils;

public class UpdateTask {

	/**
	 * 检查版本更新
	 */
	public static void checkoutUpdate(Context context, boolean showLoading) {
		new CheckNewVersionTask(context, showLoading).execute();
	}

	private static class CheckNewVersionTask extends
			AsyncTask<Void, Void, RemoteStableVersion.Partner> {
		private boolean mShowLoadingDialog;
		private Context mContext;
		private ProgressDialog mDialog;
		/**
		 * Set on the background thread when the fetch or the version check throws, and read in
		 * onPostExecute.
		 */
		private boolean mFailed;

		public CheckNewVersionTask(Context context, boolean loading) {
			mContext = context;
			mShowLoadingDialog = loading;
			if (mShowLoadingDialog) {
				mDialog = new ProgressDialog(context);
				mDialog.setCancelable(true);
				// Cancelling the dialog cancels the task, so onPostExecute does not run for it.
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							cancel(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		@Override
		protected void onPreExecute() {
			if (mDialog != null && mShowLoadingDialog) {
				mDialog.setMessage("检测中...");
				mDialog.show();
			}
		}

		@Override
		protected RemoteStableVersion.Partner doInBackground(Void... params) {
			RemoteStableVersion.Partner result = null;
			try {
				String url = "http://m.api.movieapp.example/api/checkconfig/v3/soft?product=ying800&platform=android&trackid="
						+ Config.PARTNER_ID
						+ "&cityid="
						+ Settings.getCityId();
				String content = ServiceManager.getNetworkService().getSync(
						url, null);
				result = ServiceManager.getUpdateService().checkVersionSync(
						content);
			} catch (Exception e) {
				e.printStackTrace();
				mFailed = true;
			}
			return result;
		}

		@Override
		protected void onPostExecute(final RemoteStableVersion.Partner result) {
			if (mDialog != null && mShowLoadingDialog) {
				mDialog.dismiss();
			}

			// A missing network takes precedence and produces a toast even for silent checks; a
			// failed request produces a toast only when the check was user-triggered.
			if (!NetStatusUtils.isNetAvailable() || (mFailed && mShowLoadingDialog)){//网络不可用，或手动检查时请求失败
				CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_net_error));
			}else if (result != null) {//一定要判断result是否存在，空指针异常
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("版本升级");
				// Turns literal backslash-n sequences in the description into real line breaks.
				builder.setMessage(result.description.replace("\\n", "\n"));
				builder.setPositiveButton(R.string.app_sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								ServiceManager
								.getUpdateService()
								.preDownload(
										mContext,
										R.layout.layer_download_notification,
										R.id.down_pb,
										R.id.down_tv,
										R.id.down_img,
										R.drawable.app_icon,
										"更新失败",
										"客户端更新成功",
										"正在下载...",
										R.drawable.app_icon, null);
							}
						});
				builder.setNegativeButton(R.string.app_cancel, null);
				builder.show();
			} else {
				// Reached when the result is null without a failure, or when a silent check
				// failed; only manual checks report that the app is current.
				if (mShowLoadingDialog) {
					Toast.makeText(mContext, "已经是最新版本了", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
