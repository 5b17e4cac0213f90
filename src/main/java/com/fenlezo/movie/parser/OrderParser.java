/*
 * Parses the order-list response into Orders beans. The response is an envelope whose msg must
 * read ok and whose data array holds one object per order. getOrderList checks the envelope and
 * walks the array, and setEntityAttribute copies every field of one order.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Orders;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderParser {
    /**
     * Returns null for empty text, a msg other than ok, a missing msg or data key, or an error in
     * any element; in the error cases the orders already parsed are discarded.
     */
    public static List<Orders> getOrderList(String result) {
        List<Orders> orderList = null;
        if (StringUtil.isEmpty(result)) {
            return orderList;
        }
        try {
            JSONObject json = new JSONObject(result);
            // The match is exact and case-sensitive, so "OK" counts as failure.
            if (!json.getString("msg").equals("ok")) {
                return orderList;
            }

            // data must be an array of objects; any other shape throws and the method returns
            // null.
            JSONArray orderArr = json.getJSONArray("data");
            orderList = new ArrayList<Orders>();
            for (int i = 0; i < orderArr.length(); i++) {
                JSONObject orderJson = orderArr.getJSONObject(i);
                Orders order = new Orders();
                setEntityAttribute(orderJson, order);
                orderList.add(order);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            orderList = null;
        }
        return orderList;
    }

    /**
     * Unlike the other parsers, this sets every field whether or not its key exists, so a missing
     * key becomes an empty string and any earlier bean value is overwritten.
     */
    private static void setEntityAttribute(JSONObject jOder, Orders oder) throws JSONException {
        oder.setOrderNo(jOder.optString("order_no", ""));
        oder.setName(jOder.optString("name", ""));
        oder.setTime(jOder.optString("time", ""));
        oder.setTotal(jOder.optString("total", ""));
        oder.setUsed(jOder.optString("used", ""));
        oder.setUnUse(jOder.optString("unuse", ""));
        oder.setScope(jOder.optString("scope", ""));
        oder.setContent(jOder.optString("content", ""));
        oder.setTel(jOder.optString("tel", ""));
        oder.setCode(jOder.optString("code", ""));
        oder.setSupplier(jOder.optString("supplier", ""));
        oder.setStatusName(jOder.optString("statusName", ""));
        oder.setCreateTime(jOder.optString("createTime", ""));
        oder.setDealId(jOder.optString("deal_id", ""));
        oder.setCue(jOder.optString("cue", ""));
        oder.setProductNum(jOder.optString("productNum", ""));
        // The only int field: a missing or non-numeric orderProcess reads as 0.
        oder.setOrderProcess(jOder.optInt("orderProcess"));

        oder.setReadFlag(jOder.optString("readFlag", ""));
        oder.setPayOnNonWorkingHours(jOder.optString("payOnNonWorkingHours", ""));
        oder.setSeatDesc(jOder.optString("seatDesc", ""));
        oder.setCinemaName(jOder.optString("cinemaName", ""));
        oder.setHallName(jOder.optString("hallName", ""));
        oder.setFilmName(jOder.optString("filmName", ""));
        oder.setShowTime(jOder.optString("showTime", ""));
        oder.setTipRemainTime(jOder.optString("tipRemainTime", ""));
        oder.setTipPhone(jOder.optString("tipPhone", ""));
        oder.setTipMsg(jOder.optString("tipMsg", ""));
    }
}
