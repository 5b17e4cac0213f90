/*
 * Sends a payment request for an existing server order and hands the server's payment info to a
 * subclass. A subclass sets payMethod and implements startPay. pay() signs the order number,
 * method, token and user id with MD5, adds device parameters, and posts the request through the
 * network service's callback form. The paying flag blocks overlapping calls until the response
 * arrives. The callback clears that flag and then passes the info to startPay, or null if the
 * status was not HTTP 200.
 */
package com.fenlezo.android.framework.pay;

import android.app.Activity;
import android.util.Base64;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpStatus;

/**
 * 团800支付功能接口。
 * 调用者通过{@link Pay#pay(Order, String)}进行支付。
 * 服务器端返回的支付信息交由{@link Pay#startPay(String)}处理。
 */
public abstract class Pay {
	public static final int BASE_ID = 0;
	public static final int ALI_PAY = 1;
	public static final int ALI_INSTALL_CHECK = 2;
	public static final int ALI_PAY_START = 3;
	public static final int ALI_PAY_NOT_INSTALL = 4;
	public static final int ALI_PAYINFO_ERROR = 5;
	public static final int ALI_REMOTE_CALL_FAILED = 6;
	public static final int ALI_RESULT_CHECK_FAILED = 7;
	public static final int ALI_RESULT_CHECK_SUCCESS = 8;
	public static final int ALI_RESULT_USER_CANCEL = 9;
	public static final int ALI_RESULT_ERROR = 10;

	protected Activity mActivity;
	/**
	 * Set by the subclass, this value is sent as pay_method and included in the sign; it stays 0
	 * if never assigned.
	 */
	protected int payMethod;
	/**
	 * True from the start of pay() until the response callback runs.
	 */
	private boolean paying = false;

	public Pay(Activity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("Pay: need activity to create a pay object.");
		}
		mActivity = activity;
	}

	/**
	 * @param paySource 支付来源，为空时不上报
	 */
	public void pay(Order order, String paySource) throws PayException {
		// A call made while a request is outstanding returns silently, without an exception or a
		// later startPay.
		if (paying) {
			return;
		}
		paying = true;
		// These fields come from the Order returned by Order.createOrder: orderNo from the server,
		// token and userId from its caller.
		String orderNo = order.orderNo;
		String token = order.token;
		String userId = order.userId;
		HttpRequester req = new HttpRequester();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("order_no", orderNo);
		params.put("pay_method", String.valueOf(payMethod));
		params.put("login_token", token);
		params.put("user_id", userId);
		params.put("access_token", order.accessToken);
		params.put("client_pay_type", String.valueOf(order.clientPayType));
		if (!StringUtil.isEmpty(paySource)) {
			params.put("source", paySource);
		}
		// sign
		try {
			String s = "|";
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The sign input is orderNo|payMethod|token|userId, e.g. "A1|2|t|u" for payMethod 2.
			byte[] digests = md.digest((orderNo + s + payMethod + s + token + s + userId).getBytes("utf-8"));
			String sign = StringUtil.fromBytes(digests);
			params.put("sign", sign);
			String deviceId = DeviceInfo.getDeviceId() == null ? "" : DeviceInfo.getDeviceId();
			String macAddress = DeviceInfo.getMacAddress() == null ? "" : DeviceInfo.getMacAddress();
			params.put("device_id", deviceId);
			// Unlike Order.createOrder, mac here is always the MAC address, whatever the pid.
			params.put("mac", macAddress);
			
			String deviceIdSign = "testkey_"
				+ Base64.encodeToString(deviceId.getBytes(), Base64.DEFAULT).replaceAll("\n", "").replaceAll("\r", "")
				+ Base64.encodeToString(macAddress.getBytes(), Base64.DEFAULT).replaceAll("\n", "").replaceAll("\r", "");
			
			// digest() reset md after the sign, so this hash covers only deviceIdSign.
			params.put("device_id_sign", StringUtil.fromBytes((md.digest(deviceIdSign.getBytes("utf-8")))));
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}

		req.setParams(params);

		ServiceManager.getNetworkService().post(Config.PAY_URL, new NetworkService.ICallback() {
			@Override
			public void onResponse(int status, String info) {
				// The flag is cleared before startPay, so a subclass may call pay() again from
				// inside startPay.
				paying = false;
				// 请求失败时以 null 交给子类，由子类按无效支付信息报告失败
				startPay(HttpStatus.SC_OK == status ? info : null);
			}
		}, req);
	}

	/** 支付信息为 null 或不可用时子类报告失败 */
	protected abstract void startPay(String info);
}
