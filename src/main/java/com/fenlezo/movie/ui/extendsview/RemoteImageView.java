/*
 * An ImageView that records a requested image URL, counts repeated requests for the same URL and
 * shows the drawable resource given to setDefaultImage. setImageUrl is the entry point. With the
 * config flag set it does nothing. Otherwise a new URL resets the failure count and a repeat
 * increments it, and both paths end by showing the default image. ImageCallback takes a drawable
 * for a URL and shows its bitmap only if that URL is still current and the row position still
 * matches. A null drawable sends the URL back through setImageUrl, where it counts as a repeat.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenlezo.android.framework.image.ImageResponse;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.utils.PreferencesUtils;

@Deprecated
public class RemoteImageView extends ImageView {
    private String mUrl;
    private int mFailure;
    private final static int MAX_FAILURES = 3;
    private Integer mDefaultImage;
    private int mPosition;
    private AdapterView mListView;
    private String mCurrentGrabbedUrl;
    /**
     * Once setLoadImageWithConfig sets this to true, setImageUrl returns at once on every later
     * call.
     */
    private boolean configLoad = false;

    public RemoteImageView(Context context) {
        super(context);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoteImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    public void init() {

    }

    public void setImageUrl(String url) {
        if (configLoad) {
            return;
        }
        // Goes on when the view is bound to a list, when no URL has been shown yet, or when the
        // URL differs from the last one actually shown.
        if (mListView != null || mCurrentGrabbedUrl == null || !mCurrentGrabbedUrl.equals(url)) {
            // A repeat of the current URL counts as a failure. With mFailure at 3, the next repeat
            // makes it 4, which is above MAX_FAILURES, so the default image is shown and the
            // method returns.
            if (mUrl != null && mUrl.equals(url)) {
                mFailure++;
                if (mFailure > MAX_FAILURES) {
                    loadDefaultImage();
                    return;
                }
            } else {
                this.mUrl = url;
                mFailure = 0;
            }
            loadDefaultImage();
        }
    }


    /**
     * Stores the row position so that a callback that arrives late for another row is ignored, and
     * clears the old bitmap before handling the new URL.
     */
    public void setImageUrl(String url, int position, AdapterView listView) {
        mPosition = position;
        mListView = listView;
        this.setImageBitmap(null);
        this.setImageUrl(url);
    }

    public void setDefaultImage(Integer drawable) {
        mDefaultImage = drawable;
    }

    private void loadDefaultImage() {
        if (mDefaultImage != null) {
            setImageResource(mDefaultImage);
        }
    }

    /**
     * Only turns loading off. It takes effect when config is true and the stored "no_image" value
     * is NO_IMAGE_OPEN. Passing false never clears the flag.
     */
    public void setLoadImageWithConfig(boolean config) {
        if (config) {
            if (PreferencesUtils.getInt("no_image") == AppConfig.NO_IMAGE_OPEN) {
                configLoad = true;
            }
        }
    }

    class ImageCallback implements ImageResponse {

        String taskUrl = "";
        int position;

        ImageCallback(String url, int position) {
            super();
            taskUrl = url;
            this.position = position;
        }

        public void onImageResponse(Drawable drawable) {
            // Drops any response whose URL has since been replaced by a newer setImageUrl call.
            if (taskUrl.equals(mUrl)) {
                if (drawable == null) {
                    // A null drawable re-enters setImageUrl with the same URL, so it is counted as
                    // another failure.
                    setImageUrl(taskUrl);
                } else {
                    if (mPosition == position) {
                        // The drawable must be a BitmapDrawable, or this cast throws
                        // ClassCastException.
                        RemoteImageView.this.setImageBitmap(((BitmapDrawable) drawable)
                                .getBitmap());
                        mCurrentGrabbedUrl = taskUrl;
                    }
                }
            }
        }

    }
}
