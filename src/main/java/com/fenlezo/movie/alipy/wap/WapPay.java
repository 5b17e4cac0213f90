/*
 * Starts a mobile web payment in two signed steps. First, startPay parses the server-supplied JSON
 * into a PayInfo, and DirectTask posts a trade-create request off the main thread to get a request
 * token. Then the token is wrapped in an authorize-and-execute request, signed with the same MD5
 * key, and handed with the deal, order and show time to WapPayActivity, which finishes the payment
 * in a web page. The progress dialog opened in the constructor stays up until the first request
 * returns. setEntity must be called before that request returns, because its objects are only read
 * when the next screen is launched.
 */
package com.fenlezo.movie.alipy.wap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.pay.Order;
import com.fenlezo.android.framework.pay.Pay;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 手机网页支付
 * 
 */
public class WapPay extends Pay {

	private Deal mDeal;
	private Order mOrder;
	private ShowTime mShowTime;
	private ProgressDialog mProgressDialog;
	/**
	 * Trade-create payload; directXml fills each ${...} placeholder from a PayInfo.
	 */
	private String direct_req_data_xml = "<direct_trade_create_req><subject>${subject}</subject><out_trade_no>${out_trade_no}</out_trade_no><total_fee>${total_fee}</total_fee><seller_account_name>${seller_account_name}</seller_account_name><cashier_cade></cashier_cade><call_back_url>${call_back_url}</call_back_url><notify_url>${notify_url}</notify_url></direct_trade_create_req>";
	/**
	 * Second-step payload; its one placeholder takes the token cut from the first response.
	 */
	private String pay_req_data_xml = "<auth_and_execute_req><request_token>${request_token}</request_token></auth_and_execute_req>";
	
	public WapPay(Activity context) {
		super(context);
		payMethod = 1;
		// The dialog is closed only in DirectTask.onPostExecute, so it stays up for the whole
		// first request.
		showProgressDialog();
	}
	
	public void setEntity(Deal deal, Order order, ShowTime showTime){
		this.mDeal = deal;
		this.mOrder = order;
		this.mShowTime = showTime;
	}
	
	@Override
	protected void startPay(String datastr) {
		new DirectTask(parsePayInfo(datastr)).execute();
	}

	private class PayInfo {
		String total_fee;
		String subject;
		String notify_url;
		String partner;
		String out_trade_no;
		String seller;
		String seller_account_name;
		String call_back_url;
		String md5Key;
	}
	
	/**
	 * Top-level keys hold the account name, callback URL and signing key, while amount, subject,
	 * trade number, partner and notify URL sit under payment_info. A missing payment_info throws
	 * inside the try, so the caller still gets a PayInfo whose remaining fields stay null.
	 * optString fills absent keys with an empty string.
	 */
	private PayInfo parsePayInfo(String info) {
		PayInfo payInfo = new PayInfo();
		try {
			info.replaceAll("&", "");
			JSONObject jobject = new JSONObject(info);
			payInfo.seller_account_name = jobject.optString("seller_account_name");
			payInfo.call_back_url = jobject.optString("call_back_url");
			payInfo.md5Key = jobject.optString("md5_key");
			JSONObject objPayInfo = jobject.optJSONObject("payment_info");
			payInfo.total_fee = objPayInfo.optString("total_fee","");
			payInfo.subject = objPayInfo.optString("subject");
			payInfo.notify_url = objPayInfo.optString("notify_url");
			payInfo.partner = objPayInfo.optString("partner");
			payInfo.out_trade_no = objPayInfo.optString("out_trade_no");
			payInfo.seller = objPayInfo.optString("seller");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return payInfo;
	}

	/**
	 * Builds the key=value string that is both sent and signed, with keys in alphabetical order.
	 * req_id takes the current time in milliseconds, so each call differs. With partner P and
	 * service S the result reads
	 * format=xml&partner=P&req_data=<xml>&req_id=<millis>&sec_id=MD5&service=S&v=2.0.
	 */
	private String paramsStr(String partner, String req_data, String service) {
		String params_str = "format=xml";
		params_str += "&partner=" + partner;
		params_str += "&req_data=" + req_data;
		params_str += "&req_id=" + System.currentTimeMillis();
		params_str += "&sec_id=MD5";
		params_str += "&service=" + service;
		params_str += "&v=2.0";
		return params_str;
	}
	private String directXml(PayInfo info) {
		if(info == null){
			return "";
		}
		// Null fields become empty text, so a PayInfo from a failed parse still yields XML with
		// empty elements rather than a null.
		String result = direct_req_data_xml;
		result = result.replace("${subject}", info.subject == null ? "":info.subject);
		result = result.replace("${out_trade_no}",info.out_trade_no == null ? "":info.out_trade_no);
		result = result.replace("${total_fee}", info.total_fee == null ? "":info.total_fee);
		result = result.replace("${seller_account_name}",
				info.seller_account_name == null ? "":info.seller_account_name);
		result = result.replace("${call_back_url}", info.call_back_url == null ? "":info.call_back_url);
		result = result.replace("${notify_url}", info.notify_url == null ? "":info.notify_url);
		return result;
	}
	
	private class DirectTask extends AsyncTask<Void, Void, String> {

		private PayInfo mInfo;
		
		public DirectTask(PayInfo info) {
			mInfo = info;
		}
		
		@Override
		protected String doInBackground(Void... voids) {
			String url = "http://wappaygw.alipay.com/service/rest.htm";
			String params_str = paramsStr(mInfo.partner, directXml(mInfo), "alipay.wap.trade.create.direct");
			// The same string is split back into a map for the POST. Each piece is cut at its
			// first =, so any later = signs stay in the value.
			String[] params = params_str.split("&");
			Map<String, Object> map = new HashMap<String, Object>();
			for (String param : params) {
				int index = param.indexOf("=");
				map.put(param.substring(0, index), param.substring(index + 1, param.length()));
			}
			// The signature is the MD5 of the plain parameter string with the key appended, so it
			// covers exactly the pairs put in the map.
			map.put("sign", CommonUtils.md5(params_str + mInfo.md5Key));
			HttpRequester request = new HttpRequester();
			request.setParams(map);
			return ServiceManager.getNetworkService().postSync(url, request);
		}

		@Override
		protected void onPostExecute(String result) {
			closeProgressDialog();
			// A reply without res_data counts as a failed trade creation and only shows a toast.
			if (result.indexOf("res_data") < 0) {
				Toast.makeText(mActivity, "下单时出错", Toast.LENGTH_SHORT).show();
			} else {
				try {
					// The reply is URL-encoded, so it is decoded before searching for the token
					// tags.
					result = URLDecoder.decode(result, "UTF-8");
					int ind = result.indexOf("<request_token>");
					int ind_end = result.indexOf("</request_token>");
					// 15 is the length of <request_token>, so the token is the text between the
					// two tags; for ...<request_token>abc</request_token>... it is abc.
					String token = result.substring(ind + 15, ind_end);
					String params_str = paramsStr(mInfo.partner,
							pay_req_data_xml.replace("${request_token}", token),
							"alipay.wap.auth.authAndExecute");
					// Unlike the first step, the signature is appended to the string itself,
					// because WapPayActivity loads the whole string as a query.
					params_str += "&sign=" + CommonUtils.md5(params_str + mInfo.md5Key);

					Intent intent = new Intent(mActivity, WapPayActivity.class);
					intent.putExtra("order_params", params_str);
					intent.putExtra("deal", mDeal);
					intent.putExtra("order", mOrder);
					intent.putExtra("show_times", mShowTime);
					mActivity.startActivity(intent);
					// This activity is closed, so going back from the payment page does not return
					// to it.
					mActivity.finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(mActivity, "下单时出错", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Failures while showing are printed and otherwise ignored, so the payment flow continues
	 * without a dialog.
	 */
	public void showProgressDialog()
    {
        try
        {
        	
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setMessage("正在获取支付所需信息...");
            mProgressDialog.show();
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    public void closeProgressDialog()
    {
        try
        {
            // Clearing the field makes a second call do nothing.
            if(mProgressDialog != null)
            {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
