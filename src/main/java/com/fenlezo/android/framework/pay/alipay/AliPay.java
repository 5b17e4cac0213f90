/*
 * Runs an Alipay payment for one order and reports each stage to a caller-supplied Handler.
 * startPay checks that the secure-pay component is present and turns the server's JSON order info
 * into a quoted key=value order string. It posts ALI_PAY_START or an error code to callback, then
 * hands the string to MobileSecurePayer with the private mHandler as the reply target. When the
 * RQF_PAY reply arrives, mHandler closes the progress dialog, extracts the memo text and checks
 * the signature with the pub_key saved by startPay, mapping the outcome to a result code for
 * callback. setHandler must be called before startPay, since every outcome is sent through that
 * handler.
 */
package com.fenlezo.android.framework.pay.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fenlezo.android.framework.pay.Pay;
import com.fenlezo.android.framework.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPay extends Pay
{

	/**
	 * Shown while the external payer runs; it is set only after pay accepts the request and is
	 * cleared by closeProgress.
	 */
	private ProgressDialog mProgress = null;
	
	private Handler callback = null;

	/**
	 * Taken from pub_key in the order info that startPay parsed last, and read later when the
	 * reply arrives; it is null when the field is missing, which makes every result report
	 * ALI_RESULT_CHECK_FAILED.
	 */
	private String pubKey = null;

	public AliPay(Activity activity)
	{
		super(activity);
		this.payMethod = 1;
	}

	public Handler getHandler()
	{
		return this.callback;
	}

	public void setHandler(Handler handler)
	{
		this.callback = handler;
	}

	/**
	 * Receives the payer's reply, which startPay tags with RQF_PAY, and turns it into messages on
	 * callback; msg.obj is cast to the raw result string.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			try {
				String strRet = (String) msg.obj;
				switch ( msg.what )
				{
				case AlixId.RQF_PAY:
				{
					closeProgress();
					// 处理交易结果
					try{
						String memo="memo=";
						// The memo is the text between "memo=" and ";result=". For
						// "x;memo={ok};result={..}", the start lands just past "memo=" and the end
						// at ";result=", giving "{ok}", and the braces are then stripped to "ok".
						// If ";result=" is absent, the end is -1 and substring throws, and the
						// catch below reports that as ALI_RESULT_ERROR.
						int imemoStart=strRet.indexOf("memo=");
						imemoStart+=memo.length();
						int imemoEnd=strRet.indexOf(";result=");
						memo=strRet.substring(imemoStart,imemoEnd);
						Message success = new Message();
						success.obj = memo.replaceAll("\\{|\\}","");
						if(pubKey!=null){
							ResultChecker resultChecker = new ResultChecker( strRet,pubKey);
							int retVal = resultChecker.checkSign();
							// 按验签结果映射回调消息码
							if ( retVal == 1 ){
								success.what = ALI_RESULT_CHECK_FAILED;
							}
							else if ( retVal == 2 ){
								success.what = ALI_RESULT_CHECK_SUCCESS;
							}else if(retVal == 3){
								success.what = ALI_RESULT_USER_CANCEL;
							}else{
								success.what = ALI_RESULT_ERROR;
							}
						}else{
							success.what = ALI_RESULT_CHECK_FAILED;
						}
						
						callback.sendMessage(success);
					}catch(Exception e){
						// Parse and check failures still reach the caller, with the exception
						// itself as obj.
						LogUtil.e(e);
						Message failed = new Message();
						failed.what = ALI_RESULT_ERROR;
						failed.obj = e;
						callback.sendMessage(failed);
					}
					
				}
				break;
				}

				// Runs after the switch for every message code, so the base Handler always sees
				// the message.
				super.handleMessage(msg);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void startPay(String orderInfo) {
		Message aliMsg = new Message();
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mActivity);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		
		// Without the component, the caller gets only ALI_PAY_NOT_INSTALL and no order info is
		// parsed.
		if (!isMobile_spExist){
			aliMsg.what = ALI_PAY_NOT_INSTALL;
			callback.sendMessage(aliMsg);
		} else {
			aliMsg.what = ALI_PAY_START;
			String strOrderInfo = null;
			if(!TextUtils.isEmpty(orderInfo)){
				try {
					JSONObject root = new JSONObject(orderInfo);
					// Saved before success is checked, so a failed order still replaces the key
					// kept from an earlier call.
					pubKey = root.optString("pub_key",null);
					if ("1".equals(root.optString("successful"))){
						JSONObject joPay = root.getJSONObject("payment_info");
						String partner = joPay.optString("partner");
						String seller = joPay.optString("seller");
						String out_trade_no = joPay.optString("out_trade_no");
						String subject = joPay.optString("subject");
						String body = joPay.optString("body");
						String total_fee = joPay.optString("total_fee");
						String notify_url = joPay.optString("notify_url");
						// The pattern is the literal characters backslash, r, backslash, n, not a
						// line break, so only escaped line endings written into the text are
						// removed.
						String sign = joPay.optString("sign").replace("\\r\\n", "");
						String sign_type = joPay.optString("sign_type");

						strOrderInfo = "partner=" + "\"" + partner + "\"";
						strOrderInfo += "&";
						strOrderInfo += "seller=" + "\"" + seller + "\"";
						strOrderInfo += "&";
						strOrderInfo += "out_trade_no=" + "\"" + out_trade_no + "\"";
						strOrderInfo += "&";
						strOrderInfo += "subject=" + "\"" + subject + "\"";
						strOrderInfo += "&";
						strOrderInfo += "body=" + "\"" + body + "\"";
						strOrderInfo += "&";
						strOrderInfo += "total_fee=" + "\"" + total_fee + "\"";
						strOrderInfo += "&";
						strOrderInfo += "notify_url=" + "\"" + notify_url + "\"";
						// Only sign is URL-encoded as UTF-8; the other values go in raw between
						// double quotes.
						strOrderInfo += "&sign=" + "\"" + URLEncoder.encode(sign, "utf-8") + "\"";
						strOrderInfo += "&sign_type=" + "\"" + sign_type + "\"";
					} else {
						// On server-side failure, error_code (0 when missing) goes in arg1 and
						// error_msg in obj.
						int status = root.optInt("error_code", 0);
						String errorMessage = root.optString("error_msg");
						aliMsg.what = ALI_PAYINFO_ERROR;
						aliMsg.arg1 = status;
						aliMsg.obj = errorMessage;
					}
				} catch (JSONException e) {
					LogUtil.e(e);
					aliMsg.what = ALI_PAYINFO_ERROR;
					aliMsg.obj = e.getMessage();
				} catch (UnsupportedEncodingException e) {
					LogUtil.e(e);
					aliMsg.what = ALI_PAYINFO_ERROR;
					aliMsg.obj = e.getMessage();
				}
			} else {
				// Empty or null order info gives ALI_PAYINFO_ERROR with no obj.
				aliMsg.what = ALI_PAYINFO_ERROR;
			}
			// ALI_PAY_START is reported before the payer is launched.
			callback.sendMessage(aliMsg);
			// The payer runs only when strOrderInfo was built, because every path that leaves it
			// null sets ALI_PAYINFO_ERROR.
			if(aliMsg.what != ALI_PAYINFO_ERROR){
				try
				{
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay( strOrderInfo, mHandler,AlixId.RQF_PAY,  mActivity );
					// closeProgress runs first so that a dialog from an earlier attempt is
					// dismissed before mProgress is replaced.
					if ( bRet )
					{
						// 显示“正在支付”进度条
						closeProgress();
						mProgress = MobileSecurePayHelper.showProgress( mActivity, null, "正在支付", false, true );
					}
				}
				catch (Exception ex)
				{
					// Launch exceptions go to mHandler, not callback, with the exception in obj.
					Message msg = new Message();
					msg.what = ALI_REMOTE_CALL_FAILED;
					msg.obj = ex;
					mHandler.sendMessage( msg );
				}
			}
		}
	}

	/**
	 * Does nothing when no dialog is shown; dismiss errors are printed and ignored.
	 */
	void closeProgress()
	{
		try
		{
			if ( mProgress != null )
			{
				mProgress.dismiss();
				mProgress = null;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

}
