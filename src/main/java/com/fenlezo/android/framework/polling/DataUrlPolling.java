/*
 * Polls one URL with conditional, gzip-enabled GET requests and keeps the latest body in
 * DataPollingCache, keyed by the URL. checkAndInitialize can seed that cache from a bundled asset,
 * so getData has content before the first successful poll. doPolling sends the cached
 * Last-Modified value as If-Modified-Since, so unchanged data costs only a status reply. The
 * public url field must be set before start or doPolling runs.
 */
package com.fenlezo.android.framework.polling;

import android.content.res.AssetManager;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.store.beans.DataPollingCache;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.MultipleTimer;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * URL轮询
 */
public class DataUrlPolling extends AbstractPolling {

	public DataUrlPolling() {
	}

	public DataUrlPolling(MultipleTimer taskExecutor, Long delay) {
		super(taskExecutor, delay);
	}

	// 轮询url
	public String url;

	// 初始文件(放在Assets目录下)
	public String initAssetsFile;

	@Override
	public Object getData(Object... params) {
		// Returns the cached body only; params are ignored and nothing is fetched.
		return DataPollingCache.getInstance().load(url);
	}

	@Override
	protected boolean checkAndInitialize() {
		// 检测并读取初始化文件
		if (!StringUtil.isEmpty(initAssetsFile)) {
			String data = DataPollingCache.getInstance().load(url);
			if (StringUtil.isEmpty(data)) {
				AssetManager am = Application.getInstance().getAssets();
				try {
					InputStream stream = am.open(initAssetsFile);
					data = StringUtil.getFromStream(stream);
					DataPollingCache.getInstance().save(url, data);
				} catch (Exception e) {
					LogUtil.e(e);
				}
				// Returns false whenever the cache had to be seeded, even when reading the asset
				// failed; true means no seeding was needed.
				return false;
			}
		}

		return true;
	}

	@Override
	protected Object doPolling() throws Exception {
		Object result = null;
		DefaultHttpClient client = ServiceManager.getNetworkService()
				.getHttpClient();
		HttpGet request = new HttpGet(url);
		request.addHeader("Accept-Encoding", "gzip");
		String lastModifyed = DataPollingCache.getInstance()
				.getLastModifiedGMT(url);
		LogUtil.i("========== last modified: " + lastModifyed);
		if (!StringUtil.isEmpty(lastModifyed)) {
			// Sent only after an earlier 200 reply carried Last-Modified, which lets the server
			// answer 304 without a body.
			request.addHeader("If-Modified-Since", lastModifyed);
		}

		HttpResponse response = client.execute(request);
		int responseCode = response.getStatusLine().getStatusCode();
		if (HttpStatus.SC_OK == responseCode) {
			HttpEntity entity = response.getEntity();
			Header header = response.getFirstHeader("Content-Encoding");
			// The server may ignore the gzip request, so the body is decompressed only when
			// Content-Encoding says gzip.
			if (null != header && "gzip".equalsIgnoreCase(header.getValue())) {
				InputStream is = new GZIPInputStream(entity.getContent());
				result = StringUtil.getFromStream(is);

			} else {
				result = EntityUtils.toString(entity);
			}

			Header modifiedHeader = response.getFirstHeader("Last-Modified");
			response.getFirstHeader("Expires");
			// 没有 Last-Modified 的新数据也缓存，只是不记修改时间
			lastModifyed = modifiedHeader != null ? modifiedHeader.getValue() : null;
			DataPollingCache.getInstance().save(url, (String) result,
					lastModifyed, null);

			LogUtil.i("================= data url polling result: " + result
					+ " last modified: " + lastModifyed);
		} else {
			// Any non-200 status, 304 included, leaves the cache as it is and makes the method
			// return null.
			LogUtil.i("============= no update, status code: " + responseCode);
			// 释放连接，否则共用客户端的连接池会被占满
			EntityUtils.consume(response.getEntity());
		}

		return result;
	}
}
