/*
 * Stores values as strings in the KeyValue store under the given key, with an absolute expiry time
 * or -1.
 */
package com.fenlezo.android.framework.data;

import com.fenlezo.android.framework.store.beans.KeyValue;
import com.fenlezo.android.framework.util.StringUtil;

public class KeyValueCache implements ICacheDecision {
	
	protected long expire = -1;
	
	@Override
	public void cache(String oldHashKey, Object data) {
		// Keys shorter than 10 characters are silently not stored.
		if (oldHashKey.length() < 10) {
			return;
		}
		long expiresAtMs = (expire == -1 ? expire : System.currentTimeMillis() + expire);
		KeyValue.getInstance().save(oldHashKey, data.toString(), expiresAtMs);
	}

	@Override
	public Object getCached(String oldHashKey) {
		String s =  KeyValue.getInstance().load(oldHashKey);
		if (StringUtil.isEmpty(s)) {
			s = null;
		}
		return s;
	}

	@Override
	public Object getCachedWithoutDecision(String hashKey) {
		return getCached(hashKey);
	}

	@Override
	public String getHashKey() {
		// The hash key changes with the expiry, for example "kv:-1" by default.
		return "kv:" + expire;
	}

	public void setExpire(long expire) {
		this.expire = expire;
	}

	
}
