/*
 * Turns a server JSON reply into an Alipay order string, hands it to MobileSecurePayer and reports
 * progress to the caller's Handler. startPay sends PAY_RESULT_START, then payOrderInfo parses the
 * reply and stores pub_key in mPubKey. The payer later posts a message with what RQF_PAY to
 * mHandler, which extracts the memo text and uses ResultChecker with the stored key to pick
 * success, cancel or failure. Any parse or launch exception becomes a PAY_RESULT_FAILURE message
 * carrying the exception text.
 */
package com.fenlezo.android.framework.pay2.alipay.plugin;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.fenlezo.android.framework.pay.alipay.MobileSecurePayer;
import com.fenlezo.android.framework.pay.alipay.ResultChecker;
import com.fenlezo.android.framework.pay2.Pay2;
import com.fenlezo.android.framework.util.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AliPay2 extends Pay2 {
	/**
	 * Caller's Handler; set it with setCallback before startPay, or every message is dropped.
	 */
	protected Handler mCallback = null;
	/**
	 * Written by payOrderInfo and read later by mHandler, so a reply without pub_key makes the
	 * final result a failure.
	 */
	protected String mPubKey = null;
	
	public AliPay2(Activity activity) {
		super(activity);
		mPayMethod = PAY_METHOD_ALI;
	}
	public void setCallback(Handler callback){
		mCallback = callback;
	}
	@Override
	public void startPay(String payInfo) {
		// START goes out before parsing, so the caller sees START even when the reply turns out to
		// be an error.
		Message msg = new Message();
		msg.what = PAY_RESULT_START;
		callback(msg);
		try {
	        String orderInfo = payOrderInfo(payInfo);

	        MobileSecurePayer msp = new MobileSecurePayer();
			msp.pay(orderInfo, mHandler, AlixId.RQF_PAY, mActivity);
		} catch (Exception e) {
			e.printStackTrace();
			Message error = new Message();
			error.obj = e.getMessage();
			error.what = PAY_RESULT_FAILURE;
			callback(error);
		}
	}
	protected void callback(Message msg){
		if(mCallback != null){
			mCallback.sendMessage(msg);
		}
	}
	protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			try {
				if (msg.what == AlixId.RQF_PAY) {
					String strRet = (String)msg.obj;
		            String memo = "memo=";
		            // Example: for "resultStatus={9000};memo={ok};result={x}", adding 5 skips
		            // "memo=", the substring stops at ";result=" giving "{ok}", and the braces are
		            // stripped to "ok". If ";result=" is absent, indexOf returns -1, substring
		            // throws and the catch reports failure.
		            int imemoStart = strRet.indexOf("memo=");
		            imemoStart += memo.length();
		            int imemoEnd = strRet.indexOf(";result=");
		            memo = strRet.substring(imemoStart, imemoEnd);
		            Message result = new Message();
		            result.obj = memo.replaceAll("\\{|\\}", "");
		            if(mPubKey == null){
						result.what = PAY_RESULT_FAILURE;
						callback(result);
		            }else{
			            ResultChecker resultChecker = new ResultChecker(strRet,mPubKey);
						int retVal = resultChecker.checkSign();
						if (retVal == 1) {
							result.what = PAY_RESULT_FAILURE;
						}else if (retVal == 2) {
							result.what = PAY_RESULT_SUC;		
						} else if (retVal == 3) {
							result.what = PAY_RESULT_CANCEL;		
						}else{
							result.what = PAY_RESULT_FAILURE;
						}
						callback(result);
		            }
				}
            } catch (Exception ex) {
            	ex.printStackTrace();
    			Message error = new Message();
    			error.what = PAY_RESULT_FAILURE;
    			error.obj = ex.getMessage();
    			callback(error);
            }
        };
    };
    
    /**
     * mPubKey is assigned before the success check, so even an error reply replaces the key from
     * an earlier call. "successful" must read as "1"; otherwise the server's error_msg becomes the
     * exception message, and a missing payment_info makes getJSONObject throw.
     */
    protected String payOrderInfo(String payInfo) throws Exception {
        JSONObject root = new JSONObject(payInfo);
        mPubKey = root.optString("pub_key",null);
        if (!"1".equals(root.optString("successful"))) {
        	String errorMessage = root.optString("error_msg");
            throw new Exception(errorMessage);
        }
        JSONObject joPay = root.getJSONObject("payment_info");
        String partner = joPay.optString("partner");
        String seller = joPay.optString("seller");
        String out_trade_no = joPay.optString("out_trade_no");
        String subject = joPay.optString("subject");
        String body = joPay.optString("body");
        String total_fee = joPay.optString("total_fee");
        String notify_url = joPay.optString("notify_url");
        String sign = joPay.optString("sign");
        // Removes the literal backslash-r-backslash-n text, not real line breaks, from the
        // signature.
        sign = sign.replace("\\r\\n", "");
        String sign_type = joPay.optString("sign_type");
        // Builds key="value" pairs joined by "&"; only the signature is URL-encoded, the other
        // values go in as received.
        String strOrderInfo = "partner=" + "\""+partner+"\"";
        strOrderInfo += "&";
        strOrderInfo += "seller=" + "\""+seller+"\"";
        strOrderInfo += "&";
        strOrderInfo += "out_trade_no=" + "\""+out_trade_no+"\"";
        strOrderInfo += "&";
        strOrderInfo += "subject=" + "\""+subject+"\"";
        strOrderInfo += "&";
        strOrderInfo += "body=" + "\""+body+"\"";
        strOrderInfo += "&";
        strOrderInfo += "total_fee=" + "\""+total_fee+"\"";
        strOrderInfo += "&";
        strOrderInfo += "notify_url=" + "\""+notify_url+"\"";
        strOrderInfo += "&sign=" + "\""+URLEncoder.encode(sign,"utf-8")+"\"";
        strOrderInfo += "&sign_type=" + "\""+sign_type+"\"";
        LogUtil.d("pay params = "+strOrderInfo);
        return strOrderInfo;
    }
}
