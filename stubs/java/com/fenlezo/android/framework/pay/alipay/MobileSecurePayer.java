// Stand-in for the Alipay secure-payment plugin's MobileSecurePayer (billing): answers unpaid (user cancel) unless a test calls setPaid(true).
package com.fenlezo.android.framework.pay.alipay;

import android.app.Activity;
import android.os.Handler;

public class MobileSecurePayer {
	private static boolean paid = false;

	/** Only a test calls this: true makes every later payment succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * Like the plugin, the result arrives later on the handler as
	 * "resultStatus={..};memo={..};result={..}".
	 */
	public boolean pay(String orderInfo, Handler h, int what, Activity activity) {
		String result;
		if (paid) {
			result = "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		} else {
			result = "resultStatus={6001};memo={用户取消};result={}";
		}
		h.sendMessage(h.obtainMessage(what, result));
		return true;
	}
}
