/*
 * Runs a UnionPay payment within the Pay framework. The constructor shows a progress dialog while
 * the order details are fetched. startPay closes that dialog, parses the JSON reply's payment_info
 * into order, spId and provider, and hands them to the UPPayAssist plug-in. A reply without an
 * order is reported as a "fail" broadcast on PAY_RESULT_BROADCAST. A plug-in return code of -1
 * brings up a dialog that offers to install it.
 */
package com.fenlezo.movie.unipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenlezo.android.framework.pay.Pay;
import com.fenlezo.movie.utils.MMAlert;
import com.unionpay.UPPayAssist.UPPayAssist;

import org.json.JSONObject;

public class UniPay extends Pay {
	private ProgressDialog mProgressDialog;
	public final static String PAY_RESULT_BROADCAST = "com.unionpay.uppay.payResult";
	public final static String KEY_PAY_RESULT = "PayResult";
	private boolean DEBUG = false;

	public UniPay(Activity context) {
		super(context);
		this.payMethod = 3;
		showProgressDialog();
	}

	private void debug(String msg) {
		if (DEBUG) {
			System.out.println("{UniPay}-->" + msg);
		}
	}

	@Override
	protected void startPay(String strResult) {
		closeProgressDialog();
		// Never null. If the JSON fails to parse or "successful" is not 1, the fields stay null and
		// the failure is broadcast as the plug-in would, with the server's error_msg.
		OrderHolder oh = parseResult(strResult);
		if (oh.order == null) {
			Intent intent = new Intent(PAY_RESULT_BROADCAST);
			intent.putExtra(KEY_PAY_RESULT, "fail");
			intent.putExtra(Intent.EXTRA_TEXT, oh.error);
			mActivity.sendBroadcast(intent);
			return;
		}
		debug("order = " + oh.order);
		debug("spid = " + oh.spId);
		debug("sysProvider = " + oh.sysProvider);
		int retCode = UPPayAssist.startPay(mActivity, oh.spId,
				oh.sysProvider, oh.order);
		// A return of -1 is handled as the plug-in being absent, and the dialog's OK button starts
		// its installation.
		if (retCode == -1) {
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog instanceof AlertDialog) {
						UPPayAssist.installUPPayPlugin(mActivity);
					}
				}
			};
			MMAlert.showAlert(
					mActivity,
					"提示",
					"您还没有安装银联安全支付控件，您是否需要安装？",
					android.R.drawable.ic_dialog_info, clickedOk);
		}
	}

	private OrderHolder parseResult(String strResult) {
		OrderHolder result = new OrderHolder();
		try {
			JSONObject json = new JSONObject(strResult);
			debug("payInfo = " + strResult);
			if (json.optInt("successful") == 1) {
				JSONObject obj = json.getJSONObject("payment_info");
				// optString gives "" for a missing key, so order is non-null whenever successful
				// is 1 and payment_info is present.
				result.order = obj.optString("xmlData");
				result.spId = obj.optString("sp_id");
				result.sysProvider = obj.optString("sys_provider");
			} else {
				result.error = json.optString("error_msg");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private class OrderHolder {
		String order;
		String spId;
		String sysProvider;
		String error;
	}

	/**
	 * 显示获取支付信息的提示框
	 */
	public void showProgressDialog() {
		try {
			// Any exception while creating or showing the dialog is only printed, so construction
			// still completes.
			mProgressDialog = new ProgressDialog(mActivity);
			mProgressDialog.setMessage("正在获取支付所需信息...");
			mProgressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭提示框
	 */
	public void closeProgressDialog() {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				// Clearing the field makes any later close call do nothing.
				mProgressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
