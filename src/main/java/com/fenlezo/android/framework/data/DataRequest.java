/*
 * Built through chained setters and handed by submit to DataService, which calls execute on the
 * main thread. execute optionally serves a cached copy, then issues the GET through NetworkService
 * and routes the answer by status.
 */
package com.fenlezo.android.framework.data;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.net.NetworkService;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * An asynchronous GET whose answer goes to an IConsumer on the main thread: the body of a 200
 * response to onDataResponse, anything else to onDataError. With a cache time above 0 the body is
 * also cached under the URL, and an IDisConsumer first gets the cached copy.
 */
public class DataRequest {

	private String url;

	private IConsumer consumer;

	private long cacheTime;

	public static DataRequest create() {
		return new DataRequest();
	}

	/** The URL to GET. */
	public DataRequest setParams(String url) {
		this.url = url;
		return this;
	}

	public DataRequest setConsumer(IConsumer consumer) {
		this.consumer = consumer;
		return this;
	}

	/** Milliseconds to keep the body cached; 0 (the default) caches nothing. */
	public void setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
	}

	/**
	 * setParams and setConsumer must come first, because execute uses url and consumer without
	 * null checks.
	 */
	public void submit() {
		ServiceManager.getHttpDataService().submit(this);
	}

	/** Called by DataService on the main thread. */
	void execute() {
		final KeyValueCache cache;
		// A new KeyValueCache is made for each run with this request's expiry; for example,
		// setCacheTime(60000) keeps the body for a minute. An IDisConsumer may therefore get the
		// cached copy and then the fresh response.
		if (cacheTime > 0) {
			cache = new KeyValueCache();
			cache.setExpire(cacheTime);
			if (consumer instanceof IDisConsumer) {
				Object cached = cache.getCached(url);
				if (cached != null) {
					((IDisConsumer) consumer).onCachedDataLoaded((String) cached);
				}
			}
		} else {
			cache = null;
		}
		ServiceManager.getNetworkService().get(url, new NetworkService.ICallback() {
			@Override
			public void onResponse(int status, String body) {
				if (status == HttpURLConnection.HTTP_OK) {
					// A null body with status 200 is not cached, but it still goes to
					// onDataResponse.
					if (cache != null && body != null) {
						cache.cache(url, body);
					}
					consumer.onDataResponse(body);
				} else {
					consumer.onDataError(url, new IOException("HTTP status " + status + " for " + url));
				}
			}
		});
	}
}
