/*
 * Collects analytics events in a static in-memory queue and uploads them in one POST per flush.
 * init supplies the event-to-tag map, the screen map keyed by activity class name and the upload
 * URL, and setAnalyticsInfo supplies the header source. flush drains the queue under its lock and
 * posts it from a new thread through the NetworkService.
 */
package com.fenlezo.android.framework.analytics;

import android.app.Activity;
import android.content.Context;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统计：事件先排在内存里，flush 时在后台线程上传并清空。
 *
 * 每个事件一行 "tag|params|time"：tag 取自 config.xml 的 event（没有时用事件名），params 是调用者给的
 * "k:v,k:v"，time 是毫秒时间。上传用 POST，参数 header = IAnalyticsInfo.getLogHeader()，
 * logs = 各行以 "\n" 连接。config.xml 的 ui 所列的界面在 onResume/onPause 时记为事件 ui_in/ui_out，
 * params 是 "n:界面名"。
 */
public class Analytics {
	/**
	 * Empty until init, so events keep their own names as tags and no screen is tracked.
	 */
	private static Map<String, String> events = new HashMap<String, String>();
	private static Map<String, String> uis = new HashMap<String, String>();
	private static String logUrl;
	private static IAnalyticsInfo analyticsInfo;
	/**
	 * Guarded by its own monitor, because onEvent may come from any thread while flush drains it.
	 */
	private static final List<String> lines = new ArrayList<String>();

	public static void init(Map<String, String> eventMap, Map<String, String> uiMap, String url) {
		events = eventMap;
		uis = uiMap;
		logUrl = url;
	}

	public static void setAnalyticsInfo(IAnalyticsInfo info) {
		analyticsInfo = info;
	}

	public static IAnalyticsInfo getAnalyticsInfo() {
		return analyticsInfo;
	}

	public static void onResume(Activity activity) {
		// Updated for every activity, listed or not; onPause leaves it as it is.
		Application.getInstance().currentContext = activity;
		String name = uis.get(activity.getClass().getName());
		if (name != null) {
			onEvent(activity, "ui_in", "n:" + name);
		}
	}

	public static void onPause(Activity activity) {
		String name = uis.get(activity.getClass().getName());
		if (name != null) {
			onEvent(activity, "ui_out", "n:" + name);
		}
	}

	public static void onEvent(Context context, String event) {
		onEvent(context, event, "");
	}

	public static void onEvent(Context context, String event, String params) {
		String tag = events.get(event);
		if (tag == null) {
			tag = event;
		}
		synchronized (lines) {
			// Example: onEvent(ctx, "share", "id:5") with no mapping queues "share|id:5|" followed
			// by the current millis.
			lines.add(tag + "|" + (params == null ? "" : params) + "|" + System.currentTimeMillis());
		}
	}

	public static void flush() {
		final StringBuilder logs = new StringBuilder();
		synchronized (lines) {
			for (String line : lines) {
				if (logs.length() > 0) {
					logs.append("\n");
				}
				logs.append(line);
			}
			// The queue is emptied even when the early return below drops the text, for example
			// while logUrl is still unset, and a failed upload is only logged.
			lines.clear();
		}
		if (logs.length() == 0 || StringUtil.isEmpty(logUrl)) {
			return;
		}
		// Copied before the thread starts, so a later init or setAnalyticsInfo does not change
		// this upload.
		final String url = logUrl;
		final IAnalyticsInfo info = analyticsInfo;
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("header", info == null ? "" : info.getLogHeader());
				params.put("logs", logs.toString());
				HttpRequester requester = new HttpRequester();
				requester.setParams(params);
				if (ServiceManager.getNetworkService().postSync(url, requester) == null) {
					LogUtil.d("analytics upload failed");
				}
			}
		}.start();
	}
}
