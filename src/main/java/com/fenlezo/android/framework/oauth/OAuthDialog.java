/*
 * Shows a dialog whose WebView loads an authorization URL and, on every navigation, asks the
 * listener which authorization stage that URL represents. For the callback or end stages the
 * client closes the dialog and tells WebView not to load the URL. A separate progress dialog is
 * shown while each page loads and hidden when it finishes or fails. The dialog size is a fixed dp
 * pair, chosen by screen orientation and converted to pixels for the current density.
 */
package com.fenlezo.android.framework.oauth;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class OAuthDialog extends Dialog {
    // 授权开始时调用
    public static final int AUTHORIZE_BEGIN = 0;
    // 回调地址被调用
    public static final int AUTHORIZE_CALLBACK = 1;
    // 授权结束后调用
    public static final int AUTHORIZE_END = 2;

    /**
     * Must return one of the AUTHORIZE_ constants for each URL; any other value is handled like
     * AUTHORIZE_BEGIN, so the page loads normally.
     */
    private IOAuthDialogListener mListener;
    private LinearLayout mContainer;
    private WebView mWebView;
    private String mUrl;
    private ProgressDialog progress;

    public OAuthDialog(Context context, String url, IOAuthDialogListener listener) {
        super(context);
        mUrl = url;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContainer = new LinearLayout(getContext());
        mContainer.setOrientation(LinearLayout.VERTICAL);
        // Created before setUpWebView starts the load, because the WebView client's page callbacks
        // show and dismiss it.
        progress = new ProgressDialog(getContext());
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.setMessage("Loading...");
        setUpWebView();
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Portrait is used only when the width is strictly less than the height, so a square
        // display gets the landscape size.
        float[] dimensions = display.getWidth() < display.getHeight() ? DIMENSIONS_PORTRAIT
                : DIMENSIONS_LANDSCAPE;
        // Converts dp to pixels with rounding. At density 1.5, portrait 280 x 420 dp gives
        // 280*1.5+0.5 = 420.5, truncated to 420, by 630 px.
        addContentView(mContainer, new FrameLayout.LayoutParams((int) (dimensions[0] * scale + 0.5f),
                (int) (dimensions[1] * scale + 0.5f)));
    }

    private void setUpWebView() {
        mWebView = new WebView(getContext());

        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new OAuthWebViewClient());

        mWebView.loadUrl(mUrl);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);

        mWebView.setLayoutParams(layoutParams);

        mContainer.addView(mWebView);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private static final float[] DIMENSIONS_LANDSCAPE = {460, 260};
    private static final float[] DIMENSIONS_PORTRAIT = {280, 420};

    class OAuthWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true means the app handled the URL, so WebView does not load the callback
            // page after the dialog is dismissed.
            boolean overide = false;
            int state = mListener.onBeforeUrlLoading(view, url);
            switch (state) {
                case AUTHORIZE_CALLBACK:
                case AUTHORIZE_END:
                    dismiss();
                    overide = true;
                    break;
                default:
                    break;
            }

            return overide;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progress.show();
        }

        /**
         * Hides the spinner on a load error too, so a failed page does not leave it showing.
         */
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            progress.dismiss();
        }

        public void onPageFinished(WebView view, String url) {
            progress.dismiss();
        }

    }

    public interface IOAuthDialogListener {
        int onBeforeUrlLoading(WebView view, String url);
    }

}
