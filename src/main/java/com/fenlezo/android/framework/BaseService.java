/*
 * Collects polling tasks described in the config XML and runs them on one shared executor while
 * this service exists. Config's handler builds this class by reflection when an element names it
 * as external-parser, then passes it every start tag inside that element. A data-polling tag
 * builds a polling and later param tags fill its fields. The static list connects that parsing
 * instance to the instance Android creates and starts, whose onCreate starts every collected
 * polling.
 */
package com.fenlezo.android.framework;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenlezo.android.framework.polling.AbstractPolling;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.MultipleTimer;
import com.fenlezo.android.framework.util.StringUtil;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

/**
 * 此类已废弃
 */
@Deprecated
public class BaseService extends Service implements Config.IExternalSaxParser {

	/**
	 * Never cleared, so if a later data-polling tag fails, its param tags still write into the
	 * previous polling.
	 */
	private AbstractPolling currentParsePolling;

	private MultipleTimer mTaskExecutor;

	/**
	 * Only appended to, so parsing the same config twice registers each polling twice.
	 */
	static List<AbstractPolling> pollings = new ArrayList<AbstractPolling>();

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mTaskExecutor = new MultipleTimer(10);

		// Pollings registered after onCreate are not started here.
		for (AbstractPolling polling : pollings) {
			polling.setTaskExecutor(mTaskExecutor);
			polling.start();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		// Ends every polling's cycle and the executor's threads; the next onCreate starts them again.
		mTaskExecutor.shutdown();
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public String getStringPollingData(String requestKey) {
		AbstractPolling polling = findPolling(requestKey);
		// Returns "" when the key is empty or matches no polling.
		return polling != null ? polling.getData().toString() : "";
	}

	private AbstractPolling findPolling(String requestKey) {
		if (!StringUtil.isEmpty(requestKey)) {
			for (AbstractPolling polling : pollings) {
				// The match ignores case, and with duplicate keys the earliest registered wins.
				if (requestKey.equalsIgnoreCase(polling.getRequestKey())) {
					return polling;
				}
			}
		}

		return null;
	}

	@Override
	public void parseTag(String uri, String localName, String name,
			Attributes attributes) {
		if ("data-polling".equalsIgnoreCase(localName)) {
			String cls = attributes.getValue("class");
			if (!StringUtil.isEmpty(cls)) {
				try {
					// Any failure (unknown class, wrong type, no public no-arg constructor,
					// non-numeric time-interval) is logged and the polling is not added.
					Class<?> clz = Class.forName(cls);
					AbstractPolling polling = (AbstractPolling) clz
							.newInstance();
					String strInterval = attributes.getValue("time-interval");
					if (!StringUtil.isEmpty(strInterval)) {
						polling.setInterval(Long.valueOf(strInterval));
					} else {
						polling.setInterval(600000L);
					}
					String requestKey = attributes.getValue("request-key");
					polling.setRequestKey(requestKey);

					currentParsePolling = polling;
					pollings.add(polling);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		} else if ("param".equalsIgnoreCase(localName)
				&& currentParsePolling != null) {
			String pn = attributes.getValue("name");
			String pv = attributes.getValue("value");
			// The value is URL-decoded first, so "a%20b" or "a+b" becomes "a b".
			setObjField(currentParsePolling, pn, URLDecoder.decode(pv));
		}
	}

	private static void setObjField(Object obj, String fieldName,
			String fieldValue) {
		try {
			// The field must be declared on the polling's own class, accept a String and be
			// accessible here; otherwise the error is logged and that param is skipped.
			Field field = obj.getClass().getDeclaredField(fieldName);
			field.set(obj, fieldValue);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
}
