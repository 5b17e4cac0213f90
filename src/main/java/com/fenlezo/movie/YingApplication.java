/*
 * Sets up app-wide statics on creation: cached display metrics and an image fetcher whose memory
 * cache size percent is 0.2. The fetcher's cache is flushed when the system reports low memory.
 */
package com.fenlezo.movie;

import android.util.DisplayMetrics;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.image.ImageFetcher;

public class YingApplication extends Application {
    public static ImageFetcher mFetcher;
    public static DisplayMetrics mDisplayMetrics;

    @Override
    public void onCreate() {
        super.onCreate();
        getDisplayMetrics();
        mFetcher = new ImageFetcher(this);
        mFetcher.setMemCacheSizePercent(this, 0.2f);
    }

    @Override
    public void onLowMemory() {
        mFetcher.flushCache();
        super.onLowMemory();
    }

    public DisplayMetrics getDisplayMetrics() {
        // Metrics are read once and reused.
        if (mDisplayMetrics == null) {
            mDisplayMetrics = getResources().getDisplayMetrics();
        }
        return mDisplayMetrics;
    }
}
