/*
 * download starts a thread that places the file in Utils.getAppFilesPath(). save GETs the URL
 * through the shared client and copies the body in 8192-byte chunks, sending progress as it goes.
 * Success sends 2, while an IOException deletes the partial file and sends 3. Messages arrive on
 * the Handler's own thread.
 */
package com.fenlezo.android.framework.net;

import android.content.Context;
import android.os.Handler;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Downloads a file into the app's files folder on a background thread and reports to a Handler:
 * what=1 with arg1 = percent done, what=2 when done, what=3 on failure.
 */
public class FileDownload {

	public FileDownload(Context context) {
	}

	public void download(final String url, final String fileName, final Handler h) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(Utils.getAppFilesPath(), fileName);
				try {
					save(url, file, h);
					h.sendEmptyMessage(2);
				} catch (IOException e) {
					LogUtil.e(e, "download failed: " + url);
					// Removes whatever part of the file was written; a non-200 status also ends up
					// here, through the exception thrown in save.
					file.delete();
					h.sendEmptyMessage(3);
				}
			}
		}, "download").start();
	}

	private void save(String url, File file, Handler h) throws IOException {
		HttpResponse response = ServiceManager.getNetworkService().getHttpClient().execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
			EntityUtils.consume(entity);
			throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " for " + url);
		}
		// This is -1 when the server gives no length, and then no progress messages are sent.
		long total = entity.getContentLength();
		InputStream in = entity.getContent();
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			long done = 0;
			int percent = -1;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// A message goes out only when the whole percent changes. For 1,000,000 bytes read
				// in full 8192-byte chunks, the first chunk sends 0 and later chunks send 1, 2 and
				// so on up to 100.
				if (total > 0 && (int) (done * 100 / total) != percent) {
					percent = (int) (done * 100 / total);
					h.obtainMessage(1, percent, 0).sendToTarget();
				}
			}
		} finally {
			out.close();
			in.close();
		}
	}
}
