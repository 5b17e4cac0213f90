/*
 * Shows alert dialogs whose title and message come from resource ids or plain strings. Every
 * public overload ends in show(). show() always adds a confirm button, and adds a cancel button
 * only when at least one listener is given. So the message-then-title overload shows only a
 * confirm button.
 */
package com.fenlezo.movie.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.fenlezo.movie.R;

/**
 * 提示对话框：确定按钮，给出确定或取消监听时另有取消按钮
 */
public class MMAlert {

	public static void showAlert(Context context, int title, int msg, int icon,
			DialogInterface.OnClickListener ok) {
		show(context, context.getString(title), context.getString(msg), icon, ok, null);
	}

	public static void showAlert(Context context, int title, int msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(context, context.getString(title), context.getString(msg), 0, ok, cancel);
	}

	public static void showAlert(Context context, String title, String msg,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(context, title, msg, 0, ok, cancel);
	}

	public static void showAlert(Context context, String title, String msg, int icon,
			DialogInterface.OnClickListener ok) {
		show(context, title, msg, icon, ok, null);
	}

	/**
	 * 只有确定按钮的提示，消息在前、标题在后
	 */
	public static void showAlert(Context context, String msg, String title) {
		show(context, title, msg, 0, null, null);
	}

	private static void show(Context context, String title, String msg, int icon,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		// The overloads without an icon pass 0, which leaves the builder's icon unset.
		if (icon != 0) {
			builder.setIcon(icon);
		}
		// A null listener still gives a working button that just dismisses the dialog.
		builder.setPositiveButton(R.string.app_sure, ok);
		// Given only ok, the cancel button gets a null listener and simply closes the dialog.
		if (ok != null || cancel != null) {
			builder.setNegativeButton(R.string.app_cancel, cancel);
		}
		builder.show();
	}
}
