// Stand-in for the Tenpay payment service SDK (billing): always installed; answers unpaid (user cancel) unless a test calls setPaid(true).
package com.tenpay.android.service;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenpayServiceHelper {
	private static boolean paid = false;

	/** Only a test calls this: true makes every later payment succeed. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public TenpayServiceHelper(Context context) {
	}

	public boolean isTenpayServiceInstalled() {
		return true;
	}

	/** The stand-in service is always installed: nothing to install. */
	public void installTenpayService() {
	}

	/**
	 * Like the service, the result arrives later on the handler as JSON {"statusCode","info"}.
	 */
	public void pay(Map<String, String> params, Handler handler, int what) {
		JSONObject result = new JSONObject();
		try {
			if (paid) {
				result.put("statusCode", 0);
				result.put("info", "支付成功");
			} else {
				result.put("statusCode", 66200003);
				result.put("info", "用户取消");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.sendMessage(handler.obtainMessage(what, result.toString()));
	}
}
