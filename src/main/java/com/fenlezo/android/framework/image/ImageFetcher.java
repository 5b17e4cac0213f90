/*
 * Each load records the key its view asked for in a weak map, so views that are gone drop out. A
 * memory-cache hit is served at once; otherwise fetch, and createMirror for mirrored loads, run on
 * a two-thread pool. fetch reads the database-backed ImageTable before the network and saves
 * decoded bytes back to it. The result is posted to the main thread, cached in memory, and set
 * only on a view that still wants that key.
 */
package com.fenlezo.android.framework.image;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.store.Bean;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Loads images from URLs into ImageViews: fetched and decoded off the main thread through the
 * shared HTTP client (or the disk cache), kept in a memory cache, and set on the main thread. A view that has been
 * given another URL meanwhile is left alone. Call setMemCacheSizePercent before loading.
 */
public class ImageFetcher {

	/**
	 * Appended to the URL to form a mirrored image's memory key, so the plain and mirrored
	 * versions are cached apart.
	 */
	private static final String MIRROR = "#mirror";

	/**
	 * Null until setMemCacheSizePercent; its sizes are in kilobytes.
	 */
	private LruCache<String, Bitmap> mMemoryCache;

	/** The key each view last asked for; touched on the main thread only. */
	private final Map<ImageView, String> mViews = new WeakHashMap<ImageView, String>();

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Two daemon threads named image, so at most two fetches run at once and they never keep the
	 * process alive.
	 */
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "image");
			t.setDaemon(true);
			return t;
		}
	});

	private final ImageTable mDiskCache = new ImageTable();

	public ImageFetcher(Context context) {
	}

	/** The disk cache: each fetched image's bytes by URL, in table image (emptied by CommonUtils.cleanCache). */
	private static class ImageTable extends Bean {
		@Override
		public void createTable() {
			db.execSql("CREATE TABLE IF NOT EXISTS image (url TEXT PRIMARY KEY, data BLOB)");
		}

		byte[] load(String url) {
			Cursor c = db.getDb().rawQuery("SELECT data FROM image WHERE url = ?", new String[] { url });
			try {
				return c.moveToFirst() ? c.getBlob(0) : null;
			} finally {
				c.close();
			}
		}

		void save(String url, byte[] data) {
			ContentValues values = new ContentValues();
			values.put("url", url);
			values.put("data", data);
			db.getDb().replace("image", null, values);
		}
	}

	/** Sizes the memory cache to this share (e.g. 0.2f) of the app's memory class. */
	public void setMemCacheSizePercent(Context context, float percent) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// Capacity in kilobytes: with a memory class of 64 MB and percent 0.2f, round(0.2 × 64 ×
		// 1024) = 13107.
		mMemoryCache = new LruCache<String, Bitmap>(Math.round(percent * memClass * 1024)) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap counts its size in kilobytes, at least 1, so the unit matches the
				// capacity above.
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	public void flushCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * Asks the disk table, not the memory cache, and queries the database on the calling thread.
	 */
	public boolean hasImageCache(String url) {
		return mDiskCache.load(url) != null;
	}

	public void loadImage(String url, ImageView imageView) {
		load(url, imageView, false);
	}

	/** Loads the image with its reflection below it. */
	public void loadImageMirror(String url, ImageView imageView) {
		load(url, imageView, true);
	}

	private void load(final String url, final ImageView imageView, final boolean mirror) {
		final String key = mirror ? url + MIRROR : url;
		// Recording the key first makes any earlier pending load for this view fail the check
		// before it sets its bitmap.
		String old = mViews.put(imageView, key);
		// When StringUtil.isEmpty(url) holds, the lookup is skipped, but the key is still
		// recorded, so no earlier result lands on this view.
		Bitmap bitmap = StringUtil.isEmpty(url) ? null : mMemoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A reused view must not keep showing the image of its former URL.
		if (old != null && !old.equals(key)) {
			imageView.setImageDrawable(null);
		}
		if (StringUtil.isEmpty(url)) {
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap b = fetch(url);
				if (b != null && mirror) {
					b = createMirror(b);
				}
				final Bitmap result = b;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (result == null) {
							return;
						}
						// Cached even when the view has moved on, so a later request for the key
						// hits at once.
						mMemoryCache.put(key, result);
						if (key.equals(mViews.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}

	private Bitmap fetch(String url) {
		// Runs on a pool thread: the disk table first, then a GET through the shared client.
		byte[] cached = mDiskCache.load(url);
		if (cached != null) {
			return BitmapFactory.decodeByteArray(cached, 0, cached.length);
		}
		try {
			HttpResponse response = ServiceManager.getNetworkService().getHttpClient().execute(new HttpGet(url));
			HttpEntity entity = response.getEntity();
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || entity == null) {
				EntityUtils.consume(entity);
				return null;
			}
			byte[] data = EntityUtils.toByteArray(entity);
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Only bytes that decode to a bitmap are stored, so the table holds no undecodable
			// data.
			if (bitmap != null) {
				mDiskCache.save(url, data);
			}
			return bitmap;
		} catch (IOException | IllegalArgumentException e) {
			LogUtil.e(e, "image load failed: " + url);
			return null;
		}
	}

	/** The image, a small gap, and below it a quarter-height reflection fading out. */
	private static Bitmap createMirror(Bitmap src) {
		final int gap = 2;
		int width = src.getWidth();
		int height = src.getHeight();
		// For example, a 200×100 image gives a 25-pixel reflection and a 200×127 result; very
		// short images still get 1 row.
		int reflectionHeight = Math.max(1, height / 4);
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(src, 0, height - reflectionHeight, width, reflectionHeight, matrix,
				false);
		Bitmap out = Bitmap.createBitmap(width, height + gap + reflectionHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawBitmap(src, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint paint = new Paint();
		// Fades from alpha 0x70 at the reflection's top to 0 at its bottom, and DST_IN keeps the
		// drawn reflection only as opaque as this gradient.
		paint.setShader(new LinearGradient(0, height + gap, 0, out.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height + gap, width, out.getHeight(), paint);
		return out;
	}
}
