/*
 * Creates an order on the server and holds the fields later used to pay it. createOrder packs its
 * arguments, plus the device id and MAC address, into a POST to Config.PAY_CREATE_URL and logs the
 * request with the token masked. It then parses the reply into a new Order2. The returned order
 * carries the caller's userId, accessToken and count and the server's order_no, subject and
 * total_fee; Pay2.pay reads userId, accessToken, orderNo and clientPayType from it.
 */
package com.fenlezo.android.framework.pay2;

import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.pay.OrderException;
import com.fenlezo.android.framework.util.LogUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建订单
 */
public class Order2 implements Serializable {

    public String userId;
    public String accessToken;
    public String orderNo;
    public String subject;
    public int count;
    /**
     * parseOrder replaces this with the server's total_fee, or 0 if the reply lacks it; the
     * requested totalFee argument is not kept.
     */
    public int totalFee;
    public String phone;
    public int couponPrice;

    /**
     * createOrder does not set this, so it stays 0 unless the caller assigns it; Pay2.pay sends it
     * as client_pay_type.
     */
    public int clientPayType;

    /**
     * Throws OrderException when the server reports failure. A reply that is not valid JSON is
     * only printed, and the order comes back with orderNo and subject null and totalFee 0.
     */
    public static Order2 createOrder(String userId, String accessToken, String productId, int count,
                                     int totalFee, String mobile, String couponCode, String additionalInfo,
                                     String clientInfo, String productPackageId, String selectedType,
                                     String supportType, int payMethod, int clientPayType) throws OrderException {

        HttpRequester requester = new HttpRequester();
        Map<String, Object> params = new HashMap<String, Object>();
        // Null strings become "", so these keys always carry a value.
        params.put("user_id", defaultString(userId));
        params.put("access_token",defaultString(accessToken));
        params.put("product_id", defaultString(productId));
        params.put("count", defaultString(String.valueOf(count)));
        params.put("total_price", defaultString(String.valueOf(totalFee)));
        params.put("mobile", defaultString(mobile));
        params.put("coupon_code", defaultString(couponCode));
        params.put("additional_info", defaultString(additionalInfo));
        params.put("client_info", defaultString(clientInfo));
        // This is the only value put without defaultString, so a null productPackageId stays null
        // in the map.
        params.put("product_package_id", productPackageId);
        params.put("selected_type", defaultString(selectedType));
        params.put("support_type", defaultString(supportType));
        params.put("device_id", defaultString(DeviceInfo.getDeviceId()));
        params.put("pay_method", defaultString(String.valueOf(payMethod)));                               // 支付方式
        params.put("client_pay_type", defaultString(String.valueOf(clientPayType)));
        params.put("mac", defaultString(DeviceInfo.getMacAddress()));
        requester.setParams(params);

        outputUrl(Config.PAY_CREATE_URL, params);
        // The body returned here is parsed below; count, userId and accessToken come from the
        // arguments, not from the reply.
        String orderInfo = ServiceManager.getNetworkService().postSync(Config.PAY_CREATE_URL, requester);

        Order2 order = new Order2();
        order.count = count;
        order.userId = userId;
        order.accessToken = accessToken;
        try {
            parseOrder(orderInfo, order);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Success needs both successful equal to "1" and an order_info key. Anything else throws
     * OrderException with error_code (0 when missing) and error_msg. Missing order fields become
     * "" or 0 through optString and optInt.
     */
    private static void parseOrder(String orderInfo, Order2 order) throws JSONException, OrderException {
        JSONObject jo = new JSONObject(orderInfo);
        if ("1".equals(jo.optString("successful","")) && jo.has("order_info")) {
            JSONObject jOrder = jo.getJSONObject("order_info");
            order.orderNo = jOrder.optString("order_no");
            order.subject = jOrder.optString("subject");
            order.totalFee = jOrder.optInt("total_fee");
        } else {
            int status = jo.optInt("error_code", 0);
            String message = jo.optString("error_msg");
            throw new OrderException(status, message);
        }
    }

    private static String defaultString(String str) {
        return str == null ? "" : str;
    }

    /**
     * Builds a string for logging only. Every entry, including the first, is appended as
     * &key=value, in HashMap iteration order, so keys do not follow insertion order.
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
        LogUtil.d("create order url = " + result);
    }


}
