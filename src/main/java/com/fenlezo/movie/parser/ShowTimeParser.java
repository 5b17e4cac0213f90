/*
 * Parses a JSON array of show-time objects into ShowTime beans and is used by ShowParser for each
 * show's "shows" value. Empty input returns null, and a JSONException on the array or any element
 * drops the whole list and returns null. Fields are read with opt getters, so missing keys become
 * empty strings or zero instead of failing.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.ShowTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowTimeParser {

    public static List<ShowTime> getShowTimeList(String json) {

        List<ShowTime> showTimeList = null;

        if (StringUtil.isEmpty(json)) {
            return showTimeList;
        }

        showTimeList = new ArrayList<ShowTime>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject;
            ShowTime showTime;
            // Every element must be an object; a non-object element throws from getJSONObject and
            // so voids the whole list.
            for (int i = 0; i < jsonArray.length(); i++) {
                showTime = new ShowTime();
                jsonObject = jsonArray.getJSONObject(i);
                setShowTimeAttribute(jsonObject, showTime);
                showTimeList.add(showTime);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showTimeList = null;
        }

        return showTimeList;
    }

    private static void setShowTimeAttribute(JSONObject jsonObject, ShowTime showTime) throws JSONException {
        if (jsonObject != null) {
            showTime.setTime(jsonObject.optString("time"));
            showTime.setPrice(jsonObject.optInt("price"));
            showTime.setHall(jsonObject.optInt("hall"));
            showTime.setShowSeqNo(jsonObject.optString("showSeqNo"));
            showTime.setHallName(jsonObject.optString("hallname"));
            showTime.setLang(jsonObject.optString("lang"));
            showTime.setSrc(jsonObject.optString("src"));
            // 0：2D , 1：3D，2：4D，3：IMAX
            String type = jsonObject.optString("showType");
            // Codes 0 to 3 are replaced by their format label, e.g. "1" becomes "3D"; any other
            // code is stored as received.
            if (type.equals("0")) {
                type = "2D";
            } else if (type.equals("1")) {
                type = "3D";
            } else if (type.equals("2")) {
                type = "4D";
            } else if (type.equals("3")) {
                type = "IMAX";
            }
            showTime.setShowType(type);
        }
    }

}
