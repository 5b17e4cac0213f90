/*
 * Detects the payment service package and, if it is missing, offers to install it from a bundled
 * asset. alipayInstall shows a confirm dialog whose listener runs install. install copies the
 * asset named by Config.ALIPAY_PLUGIN_NAME into the app's private files directory and opens it
 * with the package-archive MIME type.
 */
package com.fenlezo.movie.alipy.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.utils.MMAlert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 支付宝安全支付插件：检测是否安装，未安装时从assets安装
 */
public class AlipyUtil {
	private static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	/**
	 * Asks PackageManager for the package. NameNotFoundException is the not-installed answer, so
	 * no flag or list is kept.
	 */
	public static boolean isAlipayInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void alipayInstall(final Activity activity) {
		MMAlert.showAlert(activity, "提示", "您还没有安装支付宝安全支付服务，您是否需要安装？",
				android.R.drawable.ic_dialog_info, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						install(activity);
					}
				});
	}

	/**
	 * 把assets中的插件拷贝到files目录并启动安装
	 */
	private static void install(Activity activity) {
		String name = Config.ALIPAY_PLUGIN_NAME;
		InputStream in = null;
		FileOutputStream out = null;
		try {
			in = activity.getAssets().open(name);
			out = activity.openFileOutput(name, Context.MODE_PRIVATE);
			byte[] buffer = new byte[4096];
			int count;
			// Loops until read returns -1, and the > 0 test also stops on 0, so the whole asset is
			// written before the installer opens.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			LogUtil.e(e);
			Toast.makeText(activity, "未找到支付宝安全支付服务安装包", Toast.LENGTH_SHORT).show();
			return;
		} finally {
			// Close failures are only logged; the copy has already finished, so installation still
			// proceeds.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				LogUtil.e(e);
			}
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(activity.getFilesDir(), name)),
				"application/vnd.android.package-archive");
		activity.startActivity(intent);
	}
}
