/*
 * Runs a Weibo request on a new background thread and reports the response string or a
 * WeiboException to a RequestListener, using the access token the wrapped Weibo instance holds at
 * that moment.
 */
package com.fenlezo.android.framework.oauth.sina;

import android.content.Context;

import java.io.IOException;

/**
 * Example for async call
 * 
 */
public class AsyncWeiboRunner {
	
    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo) {
        mWeibo = weibo;
    }

    /**
     * Returns at once, and the listener is called on the worker thread rather than the caller's,
     * so any UI work must be handed back by the listener itself.
     */
    public void request(final Context context,
                    		final String url, 
                    		final WeiboParameters params, 
                    		final String httpMethod,
                    		final RequestListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    String resp = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(resp);
                } catch (WeiboException e) {
                    listener.onError(e);
                }

            }
        }.start();
    }

    public interface RequestListener {
        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onError(WeiboException e);

    }
}
