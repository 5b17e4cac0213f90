/*
 * Parses a JSON array of app recommendation entries into AppVouch beans, one per element in array
 * order, copying eight string fields from each.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.movie.beans.AppVouch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVouchParser {

    public static ArrayList<AppVouch> parserAppVouch(String result) {
        ArrayList<AppVouch> listAppVouch = new ArrayList<AppVouch>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jobjAppVouch = jsonArray.getJSONObject(i);
                AppVouch appVouch = new AppVouch();
                // getString throws when a key is missing, so the first incomplete entry ends the
                // loop and only the entries before it are kept.
                appVouch.setIconUrl(jobjAppVouch.getString("iconurl"));
                appVouch.setAppUrl(jobjAppVouch.getString("appurl"));
                appVouch.setVersion(jobjAppVouch.getString("version"));
                appVouch.setVendor(jobjAppVouch.getString("vendor"));
                appVouch.setName(jobjAppVouch.getString("name"));
                appVouch.setSize(jobjAppVouch.getString("size"));
                appVouch.setSummary(jobjAppVouch.getString("summary"));
                appVouch.setDescription(jobjAppVouch.getString("description"));
                listAppVouch.add(appVouch);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Never null: malformed text yields an empty list, and a failure partway through the array
        // yields a partial one.
        return listAppVouch;
    }
}
