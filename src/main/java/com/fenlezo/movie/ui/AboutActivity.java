/*
 * Builds the about screen from layout and string resources in onCreate. The text shown and the
 * address opened both come from R.string.app_me_about_website, so changing that one string changes
 * both.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;

/**
 * 关于页面：点击网址用浏览器打开
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	private BaseTitleBar mTitle;
	private TextView mWebsite;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_me_about);
		mTitle = (BaseTitleBar) findViewById(R.id.view_me_about_title);
		mTitle.setTitle(getString(R.string.app_me_about_name));
		mWebsite = (TextView) findViewById(R.id.tv_me_about_website);
		mWebsite.setText(R.string.app_me_about_website);
		mWebsite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// If no installed app handles ACTION_VIEW for the parsed address, startActivity throws
		// ActivityNotFoundException.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_me_about_website))));
	}
}
