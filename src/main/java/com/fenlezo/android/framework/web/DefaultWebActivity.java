/*
 * Builds the screen in code: a black vertical LinearLayout holding the base class's WebView, with
 * JavaScript enabled.
 */
package com.fenlezo.android.framework.web;

import android.graphics.Color;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class DefaultWebActivity extends WebActivity {
	@Override
	protected void initLayout() {
		// Forces the window out of fullscreen so the status bar stays visible.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
		// The container wraps its content with weight 0, while the WebView fills it with weight 1
		// and so takes all remaining space.
		LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1.0f);

		LinearLayout main = new LinearLayout(this);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setBackgroundColor(Color.BLACK);
		main.setLayoutParams(containerParams);
		WebView appView = getWebView();
		appView.setLayoutParams(webViewParams);
		// 100 means 100 percent, so pages are not zoomed out to fit.
		appView.setInitialScale(100);
		appView.setVerticalScrollBarEnabled(false);

		// Enable JavaScript
		WebSettings settings = appView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Lets scripts call window.open without a user gesture.
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
		main.addView(appView);
		setContentView(main);
	}

}
