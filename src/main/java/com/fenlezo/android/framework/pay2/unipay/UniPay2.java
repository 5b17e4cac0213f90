/*
 * Starts a UnionPay payment from a server JSON reply through UPPayAssist. parseResult fills an
 * OrderHolder; when it holds no order, startPay sends the same result broadcast with "fail" and
 * the server error, so one receiver handles both paths. When UPPayAssist.startPay returns -1, a
 * dialog offers to install the plugin.
 */
package com.fenlezo.android.framework.pay2.unipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.fenlezo.android.framework.pay2.Pay2;
import com.unionpay.UPPayAssist.UPPayAssist;

import org.json.JSONObject;

public class UniPay2 extends Pay2 {
	static final public String PAY_RESULT_BROADCAST = "com.unionpay.uppay.payResult";
	static final public String KEY_PAY_RESULT = "PayResult";
	private boolean isTest = false;
	
	public UniPay2(Activity context) {
		super(context);
		mPayMethod = PAY_METHOD_UNION2;
	}
	public void setTest(boolean test){
		isTest = test;
	}
	@Override
	public void startPay(String payInfo) {
		OrderHolder holder = parseResult(payInfo);
		// order stays null when successful is not 1 or the JSON fails to parse; in the parse case
		// error is null too. A successful reply without xmlData gives "" and still launches.
		if (holder.order == null) {
			// 没有支付信息：不调起控件，像控件一样广播失败，并带上服务器的错误信息
			Intent intent = new Intent(PAY_RESULT_BROADCAST);
			intent.putExtra(KEY_PAY_RESULT, "fail");
			intent.putExtra(Intent.EXTRA_TEXT, holder.error);
			mActivity.sendBroadcast(intent);
			return;
		}
		int ret = -1;
		if(isTest)
			ret = UPPayAssist.startPay(mActivity, holder.spId, holder.sysProvider, holder.order);
		else
			ret = UPPayAssist.startPay(mActivity, holder.spId, holder.sysProvider, holder.order);
		// -1 is the only result that triggers the install prompt; other values are ignored here.
		if(ret == -1){
			DialogInterface.OnClickListener clickedOk = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (dialog instanceof AlertDialog)
						UPPayAssist.installUPPayPlugin(mActivity);
				}
			};
			showAlert(mActivity, "提示", "您还没有安装银联安全支付控件，您是否需要安装？", clickedOk);
		}
	}

	private OrderHolder parseResult(String payInfo) {
		OrderHolder holder = new OrderHolder();
		try {
			JSONObject obj = new JSONObject(payInfo);
			// optInt defaults to 0 when the key is missing, so a reply without "successful" takes
			// the error branch.
			int successful = obj.optInt("successful");
			if(successful == 1){
				JSONObject paymentInfo = obj.getJSONObject("payment_info");
				holder.order = paymentInfo.optString("xmlData");
				holder.spId = paymentInfo.optString("sp_id");
				holder.sysProvider = paymentInfo.optString("sys_provider");
			} else {
				holder.error = obj.optString("error_msg");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return holder;
	}
	private class OrderHolder{
		String order;
		String spId;
		String sysProvider;
		String error;
	}
	public static AlertDialog showAlert(Context context, String title,
			String msg, DialogInterface.OnClickListener listener) {
		// Shows the dialog when the context is not an Activity or the Activity is not finishing;
		// otherwise nothing is shown and null is returned.
		if (context instanceof Activity == false || !((Activity) context).isFinishing()) {
			AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
			alertBuilder.setMessage(msg);
			alertBuilder.setTitle(title);
			alertBuilder.setPositiveButton("确定", listener);
			// A null listener means "取消" only dismisses the dialog.
			alertBuilder.setNegativeButton("取消", null);
			AlertDialog dialog = alertBuilder.create();
			dialog.show();
			return dialog;
		}

		return null;
	}

}
