/*
 * Launches a Tenpay payment from a server JSON reply and relays the outcome to the caller's
 * Handler. startPay uses parsePayInfo to copy token_id and bargainor_id from payment_info; on
 * error it posts PAY_RESULT_FAILURE and stops, otherwise TenpayServiceHelper.pay is called with
 * mHandler and MSG_PAY_RESULT. mHandler then maps the returned statusCode to success, cancel or
 * failure.
 */
package com.fenlezo.android.framework.pay2.tenpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tenpay.android.service.TenpayServiceHelper;
import com.fenlezo.android.framework.pay2.Pay2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TenPay2 extends Pay2 {
	/**
	 * The helper tags its result with this code, and mHandler ignores every other what value.
	 */
	public static final int MSG_PAY_RESULT = 100;
	private Handler mCallback;
	
	public TenPay2(Activity context) {
		super(context);
		mPayMethod = PAY_METHOD_TEN;
	}
	public void setHandler(Handler handler){
		mCallback = handler;
	}
	public static boolean isTenPayServiceInstalled(Context context){
		TenpayServiceHelper helper = new TenpayServiceHelper(context);
		return helper.isTenpayServiceInstalled();
	}
	public static void installTenPayService(Context context){
		TenpayServiceHelper helper = new TenpayServiceHelper(context);
		helper.installTenpayService();
	}
	@Override
	public void startPay(String payInfo) {
		HashMap<String, String> payParam = new HashMap<String,String>();
		// Example: {"error_msg":"x"} yields "x", and unparsable text yields "", so both post a
		// failure.
		String error = parsePayInfo(payParam, payInfo);
		if (error != null) {
			// 没有支付信息：不调起财付通，向回调报告失败
			Message result = new Message();
			result.what = PAY_RESULT_FAILURE;
			result.obj = error;
			if (mCallback!=null)
				mCallback.sendMessage(result);
			return;
		}
		new TenpayServiceHelper(mActivity).pay(payParam, mHandler, MSG_PAY_RESULT);
	}
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			try {
				if (what == MSG_PAY_RESULT) {
					String ret = (String) msg.obj;
					JSONObject obj = new JSONObject(ret);
					// A missing statusCode defaults to -1 and so counts as failure; only 0 is
					// success and 66200003 is cancel.
					int statusCode = obj.optInt("statusCode", -1);
					String info = obj.optString("info");
					Message result = new Message();
					if (statusCode == 0) {
						result.what = PAY_RESULT_SUC;
					}else if (statusCode == 66200003){
						result.what = PAY_RESULT_CANCEL;
					}else{
						result.what = PAY_RESULT_FAILURE;
					}
					result.obj = info;
					if (mCallback!=null)
						mCallback.sendMessage(result);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};
	/** 返回 null 表示已读出支付信息，否则返回失败信息（服务器的 error_msg） */
	private String parsePayInfo(Map<String, String> map, String payInfo) {
		try {
			JSONObject obj = new JSONObject(payInfo);
			JSONObject jo = obj.optJSONObject("payment_info");
			if (jo == null) {
				return obj.optString("error_msg");
			}
			// A null map still lets the call check for payment_info without collecting parameters.
			if (map != null) {
				map.put("token_id", jo.optString("token_id"));
				map.put("bargainor_id", jo.optString("bargainor_id"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return "";
		}
		return null;
	}
}
