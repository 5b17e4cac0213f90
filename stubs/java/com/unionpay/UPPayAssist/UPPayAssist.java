// Stand-in for the UnionPay UPPay plugin (billing): always installed; broadcasts unpaid (cancel) unless a test calls setPaid(true).
package com.unionpay.UPPayAssist;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssist {
	private static boolean paid = false;

	/** Only a test calls this: true makes every later payment succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Like the plugin, the result is the broadcast com.unionpay.uppay.payResult with extra
	 * PayResult. Returns 0 (plugin present).
	 */
	public static int startPay(Activity activity, String spId, String sysProvider, String orderXml) {
		Intent intent = new Intent("com.unionpay.uppay.payResult");
		intent.putExtra("PayResult", paid ? "success" : "cancel");
		activity.sendBroadcast(intent);
		return 0;
	}

	/** The stand-in plugin is always installed: nothing to install. */
	public static void installUPPayPlugin(Activity activity) {
	}
}
