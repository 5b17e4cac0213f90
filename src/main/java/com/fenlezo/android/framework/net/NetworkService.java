/*
 * Builds one DefaultHttpClient over a pooled connection manager with fixed time-outs, for blocking
 * use and for get/post on a four-thread pool. execute turns a request into a status and a body,
 * maps failures to 600–603, and posts the result to a Handler captured on the calling thread.
 * getSync throws for anything but 200, while postSync returns null.
 */
package com.fenlezo.android.framework.net;

import android.os.Handler;
import android.os.Looper;

import com.fenlezo.android.framework.util.LogUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access over one shared client, whose cookie store keeps cookies across calls. The
 * asynchronous calls run on a small pool and answer on the looper of the calling thread (the main
 * looper when that thread has none).
 */
@SuppressWarnings("deprecation")
public class NetworkService {

	/** Statuses handed to ICallback when no HTTP response arrives. */
	private static final int STATUS_CONNECT_TIMEOUT = 600;
	private static final int STATUS_UNKNOWN_HOST = 601;
	private static final int STATUS_READ_TIMEOUT = 602;
	private static final int STATUS_NETWORK_ERROR = 603;

	/**
	 * Milliseconds: 15 s to connect and 30 s between reads.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	public interface ICallback {
		/**
		 * @param status the HTTP status, or 600 (connect time-out), 601 (unknown host), 602 (read
		 *            time-out), 603 (other failure)
		 * @param body the response body, null when there is none
		 */
		void onResponse(int status, String body);
	}

	/**
	 * ImageFetcher and FileDownload also use it through getHttpClient, so its pool limits and
	 * time-outs apply to them too.
	 */
	private final DefaultHttpClient mHttpClient;

	/**
	 * Four daemon threads named network: at most four asynchronous requests run at once, and later
	 * ones wait in the queue.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "network");
			t.setDaemon(true);
			return t;
		}
	});

	public NetworkService() {
		PoolingClientConnectionManager cm = new PoolingClientConnectionManager(
				SchemeRegistryFactory.createSystemDefault());
		// At most 20 open connections overall and 10 to any one route.
		cm.setMaxTotal(20);
		cm.setDefaultMaxPerRoute(10);
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, READ_TIMEOUT);
		mHttpClient = new DefaultHttpClient(cm, params);
	}

	/** The shared client; its cookie store is the one every call uses. */
	public DefaultHttpClient getHttpClient() {
		return mHttpClient;
	}

	/** Asynchronous GET; the extra arguments are not used. */
	public void get(String url, ICallback cb, Object... args) {
		execute(new HttpGet(url), null, cb);
	}

	/** Asynchronous POST; args[0] is the HttpRequester whose params form the body. */
	public void post(String url, ICallback cb, Object... args) {
		// args must hold an HttpRequester at index 0; its map is read here when the form is built,
		// so later changes to the map do not reach this request.
		HttpRequester requester = (HttpRequester) args[0];
		HttpPost post = new HttpPost(url);
		post.setEntity(createForm(requester));
		execute(post, requester, cb);
	}

	/** Asynchronous POST of the params as a form. */
	public void post(String url, Map<String, String> params, ICallback cb) {
		HttpRequester requester = new HttpRequester();
		// The caller's map is copied into a new map.
		requester.setParams(new HashMap<String, Object>(params));
		post(url, cb, requester);
	}

	/**
	 * Blocking GET; the extra arguments are not used.
	 * 
	 * @return the body of a 200 response
	 * @throws IOException on a failure or any other status
	 */
	public String getSync(String url, Object... args) throws IOException {
		HttpResponse response = mHttpClient.execute(new HttpGet(url));
		int status = response.getStatusLine().getStatusCode();
		if (status != HttpStatus.SC_OK) {
			// Consuming the body of a non-200 response releases its connection back to the pool.
			EntityUtils.consume(response.getEntity());
			throw new IOException("HTTP " + status + " for " + url);
		}
		return readBody(response);
	}

	/**
	 * Blocking POST of the requester's params as a form.
	 * 
	 * @return the body of a 200 response, else null
	 */
	public String postSync(String url, HttpRequester requester) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(createForm(requester));
			HttpResponse response = mHttpClient.execute(post);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				EntityUtils.consume(response.getEntity());
				return null;
			}
			return readBody(response);
		} catch (IOException e) {
			LogUtil.e(e, "postSync failed: " + url);
			return null;
		}
	}

	private void execute(final HttpUriRequest request, final HttpRequester requester, final ICallback cb) {
		// Looper.myLooper is per thread, so it must be read here on the calling thread; from a
		// worker without a looper the callback goes to the main thread.
		Looper looper = Looper.myLooper();
		final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				int status;
				String body = null;
				// ConnectTimeoutException and SocketTimeoutException are IOExceptions, so their
				// catches must stay above the general one, which would otherwise report them as
				// 603.
				try {
					HttpResponse response = mHttpClient.execute(request);
					status = response.getStatusLine().getStatusCode();
					// Headers are stored on the pool thread before the callback is posted, so they
					// are in place when onResponse runs.
					if (requester != null && requester.isSaveHeaders()) {
						requester.setResponseHeaders(response.getAllHeaders());
					}
					// The body is read for every status, so a 404 hands its error page to the
					// callback; an I/O failure while reading replaces the status.
					body = readBody(response);
				} catch (ConnectTimeoutException e) {
					status = STATUS_CONNECT_TIMEOUT;
				} catch (SocketTimeoutException e) {
					status = STATUS_READ_TIMEOUT;
				} catch (UnknownHostException e) {
					status = STATUS_UNKNOWN_HOST;
				} catch (IOException e) {
					LogUtil.e(e, "request failed: " + request.getURI());
					status = STATUS_NETWORK_ERROR;
				}
				final int s = status;
				final String b = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						cb.onResponse(s, b);
					}
				});
			}
		});
	}

	private static UrlEncodedFormEntity createForm(HttpRequester requester) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, Object> entry : requester.getParams().entrySet()) {
			// String.valueOf turns 5 into "5" and a null value into "null".
			pairs.add(new BasicNameValuePair(entry.getKey(), String.valueOf(entry.getValue())));
		}
		// Gives a UTF-8 urlencoded form in the map's iteration order; for example, a=1 and b="x y"
		// become a=1&b=x+y.
		return new UrlEncodedFormEntity(pairs, Consts.UTF_8);
	}

	/** The body as text (UTF-8 unless the response names a charset), null when there is none. */
	private static String readBody(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
	}
}
