/*
 * Polls a push endpoint in the background and turns new topics into system notifications. Each
 * doPolling call starts a PollingTask, which fetches the reply off the main thread subject to the
 * "no_push" preference check. Back on the main thread, it skips a reply whose MD5 matches the
 * stored one, parses the rest with PushParser and posts a notification for each message whose
 * string form is not yet cached. The static cache list is shared by all instances, reloaded from
 * preferences before each comparison and written back after every addition.
 */
package com.fenlezo.movie.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.AsyncTask;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.polling.AbstractPolling;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.beans.PushMessage;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.NetworkConfigs;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.PushParser;
import com.fenlezo.movie.ui.AdvertisementWebViewActivity;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.MainActivity;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushPolling extends AbstractPolling {
    public static final String PUSH_TAG = "push_msg";

    /**
     * Preference key holding the MD5 of the last processed reply, used to skip unchanged replies.
     */
    private static final String JSON_MD5 = "json_md5";

    /* cache */
    public static List<String> cache = null;

    /**
     * Preference key for the seen-message cache; entries are joined with | and split on it when
     * loaded, so a | inside an entry reloads as separate entries.
     */
    public static final String TAG_CACHE = "KEYS";

    private boolean DEBUG = false;

    static {
        // Loads the persisted cache once, when the class is first initialized.
        initCache();
    }

    private void debug(String msg) {
        if (DEBUG) {
            System.out.println("[--PushPolling--]  " + msg);
        }
    }

    /**
     * Clears and refills the same list from preferences, so in-memory entries not yet saved are
     * dropped.
     */
    public static void initCache() {
        if (cache == null) {
            cache = new ArrayList<String>();
        }
        cache.clear();
        String key = PreferencesUtils.getString(TAG_CACHE);

        if (!StringUtil.isEmpty(key)) {
            // split takes a regex, so the pipe is escaped; e.g. "a|b" yields the entries a and b.
            String[] keys = key.split("\\|");
            for (String k : keys) {
                cache.add(k);
            }
        }
    }

    /**
     * Joins entries with no leading separator, e.g. [a, b] becomes "a|b", the form initCache
     * splits.
     */
    private void saveCache() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cache.size(); i++) {
            if (i != 0) {
                sb.append("|");
            }
            sb.append(cache.get(i));
        }

        PreferencesUtils.putString(TAG_CACHE, sb.toString());
    }

    @Override
    protected boolean checkAndInitialize() {
        return true;
    }

    /**
     * Only starts the async task and returns null at once; the reply is handled later in
     * onPostExecute, not through this return value.
     */
    @Override
    protected Object doPolling() throws Exception {
        new PollingTask().execute();
        return null;
    }

    /**
     * Builds the URL from the push address plus partner and city ids and returns the body only on
     * HTTP 200; any other status gives null, and network errors propagate to the caller.
     */
    private String requestPush() throws Exception {
        DefaultHttpClient http = ServiceManager.getNetworkService().getHttpClient();
        String url = NetworkConfigs.PUSH_URL + "&channelid=" + Config.PARTNER_ID + "&cityid=" + Settings.getCityId();
        debug("push url = " + url);
        HttpGet get = new HttpGet(url);
        get.addHeader("Accept-Encoding", "gzip");
        HttpResponse response = http.execute(get);
        int code = response.getStatusLine().getStatusCode();
        String json = null;
        if (code == HttpStatus.SC_OK) {
            HttpEntity entity = response.getEntity();
            Header header = response.getFirstHeader("Content-Encoding");
            // The body is unzipped only when the server declares gzip, since the Accept-Encoding
            // header is only a request.
            if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                InputStream in = new GZIPInputStream(entity.getContent());
                json = StringUtil.getFromStream(in);
            } else {
                json = EntityUtils.toString(entity);
            }
        }

        return json;
    }

    /**
     * Reloads the cache so comparisons use the persisted set, then records, saves and notifies
     * each unseen message in turn. The cache size after adding becomes the notification index,
     * e.g. with three cached entries the next new message gets index 4.
     */
    private void ifNewSendToNotification(List<PushMessage> pushMessages) {
        if (pushMessages == null || pushMessages.size() == 0) {
            return;
        }
        initCache();

        for (int i = 0; i < pushMessages.size(); i++) {

            PushMessage msg = pushMessages.get(i);
            // A message's identity is its toString, so two messages count as the same exactly when
            // those strings are equal.
            if (!cache.contains(msg.toString())) {
                cache.add(msg.toString());
                saveCache();
                showPushNotification(msg, cache.size());
            }
        }

        CommonUtils.analyticsFlush();
    }

    @SuppressWarnings("deprecation")
    private void showPushNotification(PushMessage msg, int index) {
        Analytics.onEvent(YingApplication.getInstance(), "poll", "d:" + msg.getId());

        Notification notify = new Notification(R.drawable.app_icon, msg.getMessage(), System.currentTimeMillis());
        notify.defaults = Notification.DEFAULT_ALL;
        notify.flags = Notification.FLAG_AUTO_CANCEL;

        Intent intent = new Intent();
        intent.putExtra("push_flag", true);
        intent.putExtra("msgId", msg.getId());
        // CLEAR_TASK only takes effect together with NEW_TASK, so the opened screen starts in a
        // fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        switch (msg.getType()) {
            case 0 :
                intent.setClass(YingApplication.getInstance(), MainActivity.class);
                break;
            case 1 :// 电影

                intent.putExtra("movie_id", msg.getData());
                intent.setClass(YingApplication.getInstance(), MovieDetailActivity.class);
                break;
            case 2 :// 影院
                // Here the data must be an integer string; otherwise parseInt throws
                // NumberFormatException, which this method doesn't catch.
                intent.putExtra("cinemaId", Integer.parseInt(msg.getData()));
                intent.setClass(YingApplication.getInstance(), CinemaDetailActivity.class);
                break;
            case 3 : // 团购单元
                intent.putExtra("dealId", msg.getData());
                intent.setClass(YingApplication.getInstance(), TicketsDetailActivity.class);
                break;
            case 4 :// 网页链接
                intent.putExtra("url", msg.getData());
                intent.putExtra("title", msg.getTitle());
                intent.setClass(YingApplication.getInstance(), AdvertisementWebViewActivity.class);
                break;
            case 5 :

                // Builds a deal-list URL from the current city's id, with the message data as the
                // cinema id.
                String url = "http://m.api.example/sub/movie21?cmd=GET_DEAL_LIST&format=BRIEF&cityId="
                        + Settings.getCity().id + "&cinemaId=" + msg.getData();
                intent.putExtra("url", url);
                intent.putExtra("title", msg.getTitle());
                intent.setClass(YingApplication.getInstance(), CinemaTicketsActivity.class);
                break;
            // Any type outside 0 to 5 opens the main screen.
            default :
                intent.setClass(Application.getInstance(), MainActivity.class);
                break;
        }

        // Using the index as the request code keeps each notification's PendingIntent separate;
        // with one shared code, FLAG_UPDATE_CURRENT would replace the extras of earlier
        // notifications.
        PendingIntent pendingIntent = PendingIntent.getActivity(YingApplication.getInstance(), index, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        notify.setLatestEventInfo(YingApplication.getInstance(), msg.getTitle(), msg.getMessage(), pendingIntent);
        NotificationManager notificationManager = (NotificationManager) YingApplication.getInstance()
                .getSystemService(android.app.Service.NOTIFICATION_SERVICE);
        // The same distinct index as the request code, so topics shown in one millisecond don't share an id.
        notificationManager.notify(index, notify);

    }

    @Override
    public Object getData(Object... params) {
        return null;
    }

    private class PollingTask extends AsyncTask<Void, Void, String> {
        public PollingTask() {
            super();
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            // Polls only when the stored "no_push" value is -1 or NO_PUSH_OPEN. Any other value skips the
            // request and returns null.
            if (PreferencesUtils.getInt("no_push") == -1 || PreferencesUtils.getInt("no_push") == AppConfig.NO_PUSH_OPEN) {
                try {
                    json = requestPush();
                } catch (Exception e) {
                    // A failure is only printed; json stays null, so onPostExecute does nothing.
                    e.printStackTrace();
                }
            }

            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            debug("push json = " + json);
            if (!StringUtil.isEmpty(json)) {
                JSONObject topics = null;
                try {
                    topics = new JSONObject(json);
                } catch (JSONException e) {
                    LogUtil.e(e);
                }

                // A body that isn't a JSON object, or is an empty one, ends processing without
                // touching the stored MD5.
                if (topics == null || topics.length() <= 0) {
                    return;
                }
                // The MD5 of the raw reply gates parsing: an identical reply is ignored, a changed
                // one is stored and processed. E.g. the same body on two polls notifies at most
                // once; if one topic is added, the reply differs and only the new topic passes the
                // cache check.
                String json_md5 = PreferencesUtils.getString(JSON_MD5);
                if (StringUtil.isEmpty(json_md5)) {
                    PreferencesUtils.putString(JSON_MD5, CommonUtils.md5(json));
                    ifNewSendToNotification(PushParser.parserPushMessage(json));

                } else if (!PreferencesUtils.getString(JSON_MD5).equals(CommonUtils.md5(json))) {
                    PreferencesUtils.putString(JSON_MD5, CommonUtils.md5(json));
                    ifNewSendToNotification(PushParser.parserPushMessage(json));
                }
            }
        }
    }
}
