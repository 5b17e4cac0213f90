/*
 * Hands a payment order to TenpayServiceHelper and translates its JSON reply into PAY_SUCCESS,
 * PAY_CANCEL or PAY_FAILURE messages for the caller's handler. The constructor shows a progress
 * dialog. startPay closes that dialog and pulls token_id and bargainor_id out of payinfo, then
 * either reports failure at once or starts the payment with mHandler as the reply target.
 * setHandler must be called before startPay, because both the failure path and the reply path send
 * to mCallback.
 */
package com.fenlezo.movie.tenpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tenpay.android.service.TenpayServiceHelper;
import com.fenlezo.android.framework.pay.Pay;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TenPay extends Pay {
	/**
	 * Caller's handler; it receives the result code as what and the info or error text as obj.
	 */
	private Handler mCallback;
	private ProgressDialog mProgressDialog;
	private Handler mHandler;

	public static final int MSG_PAY_RESULT = 100;

	public static final int PAY_SUCCESS = 1;
	public static final int PAY_CANCEL = 2;
	public static final int PAY_FAILURE = 3;

	public TenPay(Activity context) {
		super(context);
		// Receives the service reply as MSG_PAY_RESULT with a JSON string in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_PAY_RESULT:
					try {
						String result = (String) msg.obj;
						JSONObject jObj = new JSONObject(result);
						// A missing statusCode defaults to -1 and is therefore treated as failure;
						// 0 means success, and the one other handled code maps to cancel.
						int code = jObj.optInt("statusCode", -1);
						String info = jObj.optString("info");

						Message payResult = new Message();
						if (code == 0) {
							payResult.what = PAY_SUCCESS;
						} else if (code == 66200003) {
							payResult.what = PAY_CANCEL;
						} else {
							payResult.what = PAY_FAILURE;
						}

						payResult.obj = info;
						mCallback.sendMessage(payResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};

		payMethod = 4;

		showProgressDialog();
	}

	public void setHandler(Handler handler) {
		mCallback = handler;
	}

	public static boolean isTenPayServiceInstalled(Context context) {
		TenpayServiceHelper tenpay = new TenpayServiceHelper(context);
		return tenpay.isTenpayServiceInstalled();
	}

	public static void installTenPayService(Context context) {
		TenpayServiceHelper tenpay = new TenpayServiceHelper(context);
		tenpay.installTenpayService();
	}

	@Override
	protected void startPay(String payinfo) {
		closeProgressDialog();

		HashMap<String, String> requestMap = new HashMap<String, String>();
		// The error is an empty string when payinfo is not valid JSON, or the server's error_msg
		// when payment_info is absent.
		String error = parsePayInfo(requestMap, payinfo);
		if (error != null) {
			// 没有支付信息：不调起财付通，向回调报告失败
			Message payResult = new Message();
			payResult.what = PAY_FAILURE;
			payResult.obj = error;
			mCallback.sendMessage(payResult);
			return;
		}

		TenpayServiceHelper tenpay = new TenpayServiceHelper(mActivity);
		tenpay.pay(requestMap, mHandler, MSG_PAY_RESULT);
	}

	/** 返回 null 表示已读出支付信息，否则返回失败信息（服务器的 error_msg） */
	private String parsePayInfo(Map<String, String> params, String payinfo) {
		try {
			JSONObject jObj = new JSONObject(payinfo);
			JSONObject temp = jObj.optJSONObject("payment_info");
			if (temp == null) {
				return jObj.optString("error_msg");
			}

			// Missing fields go in as empty strings, because optString returns "" by default.
			if (params != null) {
				params.put("token_id", temp.optString("token_id"));
				params.put("bargainor_id", temp
						.optString("bargainor_id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return null;
	}

	/**
	 * Called from the constructor; any exception while showing the dialog is only logged.
	 */
	public void showProgressDialog() {
		try {
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("正在获取支付所需信息...");
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the field makes a repeat call a no-op.
	 */
	public void closeProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
