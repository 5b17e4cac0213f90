/*
 * Parses a top-level JSON array of show entries into Show beans, one per element, and hands each
 * entry's "shows" value to ShowTimeParser to build its show times. Empty input returns null. Any
 * JSONException, including one for a present key whose value can't be converted, discards the
 * whole list and returns null rather than a partial result.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.Show;
import com.fenlezo.movie.beans.ShowTime;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowParser {

    public static List<Show> getShowList(String json) {
        List<Show> showList = null;

        if (StringUtil.isEmpty(json)) {
            return showList;
        }

        showList = new ArrayList<Show>();

        try {
            JSONArray jsonArray = new JSONArray(json);
            JSONObject jsonObject;
            Show show;

            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
                show = new Show();
                setShowAttribute(jsonObject, show);
                showList.add(show);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showList = null;
        }

        return showList;
    }

    private static void setShowAttribute(JSONObject jsonObject, Show show) throws JSONException {
        List<ShowTime> showTimeList;

        if (jsonObject != null) {
            // Each key is copied only when present, so a missing one leaves the Show's default,
            // while getInt and getString still throw on a value of the wrong kind.
            if (jsonObject.has("id")) {
                show.setId(jsonObject.getInt("id"));
            }

            if (jsonObject.has("date")) {
                show.setDate(jsonObject.getString("date"));
            }

            if (jsonObject.has("cinema")) {
                show.setCinema(jsonObject.getString("cinema"));
            }

            if (jsonObject.has("movie")) {
                show.setMovie(jsonObject.getString("movie"));
            }

            if (jsonObject.has("type")) {
                // The JSON "type" value is what fills the day field.
                show.setDay(jsonObject.getInt("type"));
            }

            if (jsonObject.has("src")) {
                show.setSrc(jsonObject.getString("src"));
            }

            if (jsonObject.has("shows")) {
                // The nested array is passed as text and parsed again; if that parse fails,
                // ShowTimeParser returns null and null is stored as the show times.
                showTimeList = ShowTimeParser.getShowTimeList(jsonObject.getString("shows"));
                show.setShowTimes(showTimeList);
            }

        }
    }

}
