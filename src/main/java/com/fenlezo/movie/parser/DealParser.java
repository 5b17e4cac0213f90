/*
 * Turns deal JSON into Deal beans: getDealList handles an array and parserDeal handles one object,
 * and both fill beans through setDealAttribute, which CinemaParser and MovieParser also call for
 * nested best deals. Unlike the cinema and movie fillers, it uses strict getters, so a present key
 * of the wrong type throws and the calling entry point returns null.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Deal;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DealParser {
    /**
     * Null for empty text or any error, with the deals already parsed discarded rather than
     * returned as a partial list.
     */
    public static List<Deal> getDealList(String jsonString) {
        List<Deal> dealList = null;
        if (StringUtil.isEmpty(jsonString)) {
            return dealList;
        } else {
            try {
                JSONArray dealArr = new JSONArray(jsonString);
                dealList = new ArrayList<Deal>();
                for (int i = 0; i < dealArr.length(); i++) {
                    JSONObject jsonObject = dealArr.getJSONObject(i);
                    Deal mDeal = new Deal();
                    setDealAttribute(jsonObject, mDeal);
                    dealList.add(mDeal);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                dealList = null;
            }
        }
        return dealList;
    }

    /**
     * No empty-text check here; unparsable text gives null, and anything else gives the filled
     * bean.
     */
    public static Deal parserDeal(String result) {
        Deal deal = new Deal();
        try {
            JSONObject json = new JSONObject(result);
            deal = setDealAttribute(json, deal);
        } catch (JSONException e) {
            e.printStackTrace();
            deal = null;
        }
        return deal;
    }

    /**
     * Fills and returns the same deal instance, writing only the keys that are present; when json
     * is null it returns null and leaves deal untouched.
     */
    public static Deal setDealAttribute(JSONObject json, Deal deal) throws JSONException {
        if (json != null) {
            if (json.has("id")) {
                // id is kept as text, not as a number.
                deal.setId(json.getString("id"));
            }

            if (json.has("title")) {
                deal.setTitle(json.getString("title"));
            }
            if (json.has("expire")) {
                deal.setExpire(json.getString("expire"));
            }
            if (json.has("discount")) {
                // getInt accepts numbers and numeric strings and truncates fractions, so a
                // discount of 8.5 is stored as 8; any other value throws.
                deal.setDisCount(json.getInt("discount"));
            }
            if (json.has("url")) {
                deal.setUrl(json.getString("url"));
            }
            if (json.has("image")) {
                deal.setImage(json.getString("image"));
            }
            if (json.has("priceOri")) {
                // Prices are ints too and are truncated the same way.
                deal.setPriceOri(json.getInt("priceOri"));
            }
            if (json.has("price")) {
                deal.setPrice(json.getInt("price"));
            }
            if (json.has("extInfo")) {
                deal.setExtInfo(json.getString("extInfo"));
            }
            if (json.has("type")) {
                deal.setType(json.getInt("type"));
            }
            if (json.has("from")) {
                deal.setFrom(json.getString("from"));
            }
            if (json.has("count")) {
                deal.setCount(json.getInt("count"));
            }
            if (json.has("siteType")) {
                deal.setSiteType(json.getInt("siteType"));
            }
            if (json.has("dealUrl")) {
                deal.setDealUrl(json.getString("dealUrl"));
            }
            if (json.has("note")) {
                deal.setNote(json.getString("note"));
            }
            if (json.has("sell")) {
                // sell and remain are counts that follow the same strict int rule.
                deal.setSell(json.getInt("sell"));
            }
            if (json.has("remain")) {
                deal.setRemain(json.getInt("remain"));
            }
        } else {
            return null;
        }
        return deal;
    }
}
