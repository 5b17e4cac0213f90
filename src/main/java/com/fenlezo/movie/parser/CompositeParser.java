/*
 * Extracts payment methods and three kinds of banner lists from a single JSON object response,
 * with each getter reading its own key. Every getter parses the text again through getJSONObject,
 * so reading several parts of one response parses it once per call. A getter returns null only
 * when the text is not a JSON object; a missing key gives an empty map or list.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.movie.beans.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompositeParser {
    /**
     * Catches every Exception, so null or malformed text yields null instead of throwing.
     */
    public static JSONObject getJSONObject(String jsonString) {
        JSONObject object = null;
        try {
            object = new JSONObject(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static Map<String, String> getPayments(String jsonString) {
        Map<String, String> payments = null;
        JSONObject object = getJSONObject(jsonString);
        if (object != null) {
            // optJSONArray gives null for a missing key or a non-array value, and parsePayments
            // treats that as empty.
            JSONArray array = object.optJSONArray("payment");
            payments = parsePayments(array);
        }
        return payments;
    }

    public static List<Banner> getBanners(String jsonString) {
        List<Banner> banners = null;
        JSONObject object = getJSONObject(jsonString);
        if (object != null) {
            JSONArray array = object.optJSONArray("banner");
            banners = parseBannerList(array);
        }
        return banners;
    }

    public static List<Banner> getCinemaBanners(String jsonString) {
        List<Banner> banners = null;
        JSONObject object = getJSONObject(jsonString);
        if (object != null) {
            JSONArray array = object.optJSONArray("cinemabanner");
            banners = parseBannerList(array);
        }
        return banners;
    }

    public static List<Banner> getSplashBanner(String jsonString) {
        List<Banner> banners = null;
        JSONObject object = getJSONObject(jsonString);
        if (object != null) {
            JSONArray array = object.optJSONArray("splashbanner");
            banners = parseBannerList(array);
        }
        return banners;
    }

    /**
     * Maps each entry's key to its name. A repeated key keeps the last name, a missing key maps
     * under the empty string, and a non-object element stops the loop with the entries read so
     * far.
     */
    private static Map<String, String> parsePayments(JSONArray array) {
        Map<String, String> payments = new HashMap<String, String>();
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                payments.put(jsonObject.optString("key"), jsonObject.optString("name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return payments;
    }

    /**
     * A null array gives an empty list, and a non-object element ends the loop, keeping the
     * banners before it.
     */
    public static List<Banner> parseBannerList(JSONArray array) {
        List<Banner> banners = new ArrayList<Banner>();
        try {
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                banners.add(parseBanner(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return banners;
    }

    private static Banner parseBanner(JSONObject object) {
        if (object == null) {
            return null;
        }
        Banner banner = new Banner();
        // action defaults to -1 when missing or non-numeric; the text fields default to the empty
        // string.
        banner.action = object.optInt("action", -1);
        banner.data = object.optString("data");
        banner.title = object.optString("title");
        banner.largeImg = object.optString("l_img");
        banner.smallImg = object.optString("s_img");

        return banner;
    }
}
