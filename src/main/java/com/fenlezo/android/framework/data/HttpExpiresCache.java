/*
 * Caches strings in the DataPollingCache store with an expiry time and the Last-Modified date of
 * the HTTP reply; reads turn empty values into null.
 */
package com.fenlezo.android.framework.data;

import com.fenlezo.android.framework.store.beans.DataPollingCache;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

public class HttpExpiresCache extends KeyValueCache {
	private String lastModified;
	
	@Override
	public void cache(String key, Object o) {
		if (key.length() < 10) {
			return;
		}
		// -1 is stored unchanged; otherwise expire is added to the current time, so expire 60000
		// at time T stores T + 60000.
		long expiresAtMs = (expire == -1 ? expire : System.currentTimeMillis() + expire);
		try{
			long lastModifiedMs = -1;
			if (!StringUtil.isEmpty(lastModified)) {
				// lastModified must be set first, through setLastModified or getLastModified(url).
				// An unparsable date skips the save and is only logged.
				lastModifiedMs = DateUtils.parseDate(lastModified).getTime();
			}
			DataPollingCache.getInstance().save(key, o.toString(), lastModifiedMs, expiresAtMs);
		}catch(DateParseException e) {
			LogUtil.e(e);
		}
	}

	@Override
	public Object getCached(String key) {
		String s =  DataPollingCache.getInstance().load(key);
		if (StringUtil.isEmpty(s)) {
			s = null;
		}
		return s;
	}

	@Override
	public Object getCachedWithoutDecision(String key) {
		String s =  DataPollingCache.getInstance().load(key, true);
		if (StringUtil.isEmpty(s)) {
			s = null;
		}
		return s;
	}

	@Override
	public String getHashKey() {
		// For example "httpexpire:60000", so caches with different expiries get different keys.
		return "httpexpire:" + expire;
	}

	public String getLastModified(String url) {
		lastModified = DataPollingCache.getInstance().getLastModifiedGMT(url);
		LogUtil.i(" ============ last modified in cache: "  + lastModified);
		return lastModified;
	}
	
	public String getLastModified() {
		return lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
}
