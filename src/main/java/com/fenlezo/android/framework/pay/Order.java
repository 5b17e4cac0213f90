/*
 * Creates an order on the server and turns the reply into an Order. createOrder fills in null
 * optional fields and builds the request parameters. It adds an MD5 sign over the order fields,
 * plus device parameters and their own digest. It logs the parameters with tokens masked, posts
 * the request, and passes the response to parseOrder. parseOrder fills in the server-issued fields
 * or throws OrderException. The returned Order keeps the caller's count, tokens and user id, which
 * Pay.pay reads later.
 */
package com.fenlezo.android.framework.pay;

import android.util.Base64;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端的订单对象。
 */
public class Order implements Serializable {
	public String orderNo;
	public String outTradeNo;
	public String body;
	public String subject;
	public int totalFee;
	public int count;		// 所购买的数量
	public int couponPrice;
	public String token;
	public String userId;
	public String phone;
	public String accessToken;
	public int clientPayType;
	
	/**
	 * 在服务端创建订单
	 * 
	 * @param addressId        已存在的地址ID，或者为null
	 * @param addressName      收件人
	 * @param addressDetail    收件的详细地址
	 * @param additionalInfo   补充信息
	 */
	public static Order createOrder(String userId, String dealId, int count, int totalPrice,
			String loginToken, String addressId, String addressPhone, String addressName, 
	String addressDetail, String addressPostCode, String couponCode, String additionalInfo, String pid,
	String source, String cityId, String accessToken, String suitId)
		throws OrderException {
		// At least one of address id and phone must be non-empty; this is an unchecked
		// IllegalArgumentException, not OrderException.
		if (StringUtil.isEmpty(addressId) && StringUtil.isEmpty(addressPhone)) {
			throw new IllegalArgumentException("Pay: address id and phone number cannot be empty");
		}
		// Nulls become "" so that neither the parameter map nor the signed string below contains
		// the text "null", which Java string concatenation would produce.
		addressId = addressId != null ? addressId : "";
		addressPhone = addressPhone != null ? addressPhone : "";
		addressName = addressName != null ? addressName : "";
		addressDetail = addressDetail != null ? addressDetail : "";
		addressPostCode = addressPostCode != null ? addressPostCode : "";
		couponCode = couponCode != null ? couponCode : "";
		additionalInfo = additionalInfo != null ? additionalInfo : "";
		pid = pid != null ? pid : "";
		source = source != null ? source : "";
		cityId = cityId != null ? cityId : "";
		accessToken = accessToken != null ? accessToken : "";
		
		HttpRequester req = new HttpRequester();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("user_id", userId);
		params.put("deal_id", dealId);
		params.put("count", String.valueOf(count));
		params.put("total_price", String.valueOf(totalPrice));
		params.put("login_token", loginToken);
		params.put("address_id", addressId);
		params.put("address_phone_num", addressPhone);
		params.put("address_name", addressName);
		params.put("address_detail", addressDetail);
		params.put("address_zipcode", addressPostCode);
		params.put("coupon_code", couponCode);
		params.put("additional_info", additionalInfo);

		// An empty partner id is reported as "0" so the first client_info field is never blank.
		String partnerId = Config.PARTNER_ID;
		if (StringUtil.isEmpty(Config.PARTNER_ID)) {
			partnerId = "0";
		}
		
		String productVersion = Application.getInstance().getVersionName();
		// 版本号放入client_info上报
		String clientInfo = partnerId + "|_|" + pid + "|_|" + productVersion + "|_|" + source + "|_|"+cityId; 
		// The five fields are joined with "|_|", and an empty field keeps its slot: an empty
		// source gives "...|_||_|" followed by the city id.
		params.put("client_info", clientInfo);
		params.put("access_token", accessToken);
		params.put("product_package_id", suitId);
		// sign
		try {
			// The sign input joins twelve fields with "|" in this fixed order; count and
			// totalPrice are appended as decimal text, e.g. 2 and 1990 become "...|2|1990|...".
			String s = "|";
			MessageDigest md = MessageDigest.getInstance("MD5");	
			byte[] digests = md.digest((userId + s + dealId 
					+ s + count + s + totalPrice + s + loginToken
					+ s + addressId + s + addressPhone + s + addressName
					+ s + addressDetail + s + addressPostCode 
					+ s + couponCode + s + additionalInfo).getBytes("utf-8"));
			String sign = StringUtil.fromBytes(digests);
			params.put("sign", sign);
			// A null device id or MAC address is sent as "".
			String deviceId = DeviceInfo.getDeviceId() == null ? "" : DeviceInfo.getDeviceId();
			String macAddress = DeviceInfo.getMacAddress() == null ? "" : DeviceInfo.getMacAddress();
			params.put("device_id", deviceId);
			// pid为6时，mac参数上报device_id，否则上报mac地址
			if(!"6".equals(pid)){
				// When pid is "6", the mac parameter carries the device id, so the same value goes
				// out twice.
				deviceId = macAddress;
			}
			params.put("mac", deviceId);
			
			// Android's Base64.DEFAULT adds line breaks, so they are stripped before the two
			// encodings are appended after the literal prefix.
			String deviceIdSign = "testkey_"
				+ Base64.encodeToString(String.valueOf(params.get("device_id")).getBytes(), Base64.DEFAULT).replaceAll("\n", "").replaceAll("\r", "")
				+ Base64.encodeToString(String.valueOf(params.get("mac")).getBytes(), Base64.DEFAULT).replaceAll("\n", "").replaceAll("\r", "");

			// Reusing md is fine because digest() resets the MessageDigest after producing the
			// first hash.
			params.put("device_id_sign", StringUtil.fromBytes(md.digest(deviceIdSign.getBytes("utf-8"))));
			
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(e);
		} catch (UnsupportedEncodingException e) {
			LogUtil.e(e);
		}
		
		req.setParams(params);
		outputUrl(Config.PAY_CREATE_URL, params);
		// The response string goes straight to parseOrder; nothing else on the returned Order
		// comes from it.
		String info = ServiceManager.getNetworkService().postSync(Config.PAY_CREATE_URL, req);
		// Count and both tokens come from the caller, not the server, so Pay.pay can sign with
		// them later.
		Order o = new Order();
		o.count = count;
		o.token = loginToken;
		o.userId = userId;
		o.accessToken = accessToken;
		parseOrder(info, o);
		return o;
	}

	/**
	 * 以手机号代替收货地址创建订单。
	 *
	 * @param additionalInfo   补充信息
	 */
	public static Order createOrderByPhone(String userId, String dealId, int count, int totalPrice,
		String loginToken, String addressPhone, String couponCode, String additionalInfo,
		String pid,	String source, String cityId, String accessToken, String suitId)
		throws OrderException {
		// Address id, name, detail and postcode are passed as "", so addressPhone must be
		// non-empty or createOrder throws.
		return createOrder(userId, dealId, count, totalPrice, loginToken, "", addressPhone, "",
			"", "", couponCode, additionalInfo, pid, source, cityId, accessToken, suitId);
	}

	/**
	 * Success requires "successful" to be the string "1" and an order_info object to be present.
	 * Otherwise OrderException carries error_code (0 if absent) and error_msg. Malformed JSON only
	 * prints a stack trace, leaving the order's server fields unset.
	 */
	private static void parseOrder(String orderInfo, Order o) throws OrderException {
		try {
			JSONObject jo = new JSONObject(orderInfo);
			if (!"1".equals(jo.optString("successful", "")) || !jo.has("order_info")) {
				int errorCode = jo.optInt("error_code", 0);
				String msg = jo.optString("error_msg");
				throw new OrderException(errorCode, msg);
			}
			JSONObject oi = jo.getJSONObject("order_info");
			o.outTradeNo = oi.optString("out_trade_no");
			o.orderNo = oi.optString("order_no");
			o.subject = oi.optString("subject");
			o.body = oi.optString("body");
			o.totalFee = oi.optInt("total_fee");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the log text by appending "&key=value" to the URL in HashMap iteration order, without
	 * "?" or URL encoding.
	 */
	private static void outputUrl(String url, Map<String, Object> params) {
		String result = url;
		for (String key : params.keySet()) {
			// 令牌不写入日志
			Object value = "login_token".equals(key) || "access_token".equals(key) ? "***" : params.get(key);
			result += "&" + key + "=" + value;
		}
		LogUtil.d("create order url = " + result);
	}
}
