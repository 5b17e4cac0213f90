/*
 * Base class for payment channels: it fetches payment info for an existing order and hands it to a
 * subclass. pay posts the user, token and order number, the subclass's mPayMethod and the order's
 * clientPayType to Config.PAY_URL, with a progress dialog shown meanwhile. The response callback
 * clears the busy flag, closes the dialog and calls startPay. While a request is pending, mPaying
 * makes further pay calls do nothing. mPayMethod is sent as is, so it stays 0 unless a subclass
 * assigns it.
 */
package com.fenlezo.android.framework.pay2;

import android.app.Activity;
import android.app.ProgressDialog;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * 支付入口
 */
public abstract class Pay2 {

    public static final int PAY_RESULT_START   = 0;
    public static final int PAY_RESULT_SUC     = 1;
    public static final int PAY_RESULT_FAILURE = 2;
    public static final int PAY_RESULT_CANCEL  = 3;

    /**
     * Values for mPayMethod; the numbering skips 4 to 6.
     */
    public static final int PAY_METHOD_ALI     = 1;
    public static final int PAY_METHOD_UNION1  = 2;
    public static final int PAY_METHOD_UNION2  = 3;
    public static final int PAY_METHOD_TEN     = 7;

    protected int mPayMethod;                       // 支付方式

    protected Activity mActivity;                   // 支付所用的Activity
    /**
     * Set when a request starts and cleared only in the response callback, so it stays true until
     * the network service answers.
     */
    private boolean mPaying = false;                // 是否正在支付，防止多次点击
    private ProgressDialog mProgressDialog;           // 获取支付信息时的进度条

    public Pay2(Activity activity) {
        mActivity = activity;
    }

    /**
     * 支付入口
     *
     * @param order
     */
    public void pay(Order2 order) {
        // A second call while a request is pending is ignored, without any feedback.
        if (!mPaying) {
            mPaying = true;
            HttpRequester requester = new HttpRequester();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("user_id", defaultString(order.userId));
            params.put("access_token", defaultString(order.accessToken));
            params.put("order_no", defaultString(order.orderNo));
            params.put("pay_method", defaultString(String.valueOf(mPayMethod)));
            params.put("client_pay_type",defaultString(String.valueOf(order.clientPayType)));
            outputUrl(Config.PAY_URL, params);
            requester.setParams(params);

            showProgressDialog();

            // The result comes back through onResponse, not as a return value of pay.
            ServiceManager.getNetworkService().post(Config.PAY_URL, new NetworkService.ICallback() {
                @Override
                public void onResponse(int statusCode, String payInfo) {
                    LogUtil.d("pay order info = " + payInfo);
                    // Cleared before startPay, so the subclass can start another pay from inside
                    // it.
                    Pay2.this.mPaying = false;
                    // 关闭进度条
                    closeProgressDialog();
                    // 请求失败时以 null 交给子类，由子类按无效支付信息报告失败
                    startPay(HttpStatus.SC_OK == statusCode ? payInfo : null);
                }

            }, requester);
        }
    }

    /**
     * 支付，面向一个订单，子类必须实现；支付信息为 null 或不可用时子类报告失败
     */
    public abstract void startPay(String payInfo);

    /**
     * Creates a new dialog on each call; if showing fails, the error is printed and ignored and
     * the request still goes ahead.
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
     * The field is nulled after dismissing, so a second call does nothing.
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

    private static String defaultString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Uses the same log format as Order2.outputUrl: every entry starts with & and follows HashMap
     * order.
     */
    private static void outputUrl(String url, Map<String, Object> map) {
        String result = url;
        Iterator iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            // 日志中不输出访问令牌
            String value = "access_token".equals(key) ? "***" : String.valueOf(map.get(key));
            result += "&" + key + "=" + value;
        }
        LogUtil.d("pay url = " + result);
    }


}
