/*
 * Turns a push-service JSON reply into a list of PushMessage beans, one per object in its "topics"
 * array. Empty input returns null; a malformed reply or a missing "topics" array is logged, and
 * the messages added before the failure are returned, possibly an empty list.
 */
package com.fenlezo.movie.parser;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.beans.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushParser {
    public static List<PushMessage> parserPushMessage(String json) {
        ArrayList<PushMessage> pushMessages = null;
        if (StringUtil.isEmpty(json)) {
            return null;
        } else {
            pushMessages = new ArrayList<PushMessage>();
            JSONObject jsonObject;
            JSONArray pushArray;

            try {
                jsonObject = new JSONObject(json);
                pushArray = jsonObject.getJSONArray("topics");

                for (int i = 0; pushArray != null && i < pushArray.length(); ++i) {
                    JSONObject obj = pushArray.getJSONObject(i);
                    PushMessage msg = new PushMessage();
                    msg.setData(obj.optString("data", ""));
                    // "id" and "imgurl" use optString without a default, so an absent key gives
                    // org.json's empty-string default, the same as the explicit "" defaults.
                    msg.setId(obj.optString("id"));
                    msg.setType(obj.optString("type", ""));
                    msg.setTitle(obj.optString("title", ""));
                    msg.setMessage(obj.optString("message", ""));
                    msg.setImgUrl(obj.optString("imgurl"));
                    pushMessages.add(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushMessages;
    }
}
