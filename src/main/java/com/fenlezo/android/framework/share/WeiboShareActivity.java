/*
 * Hosts sharing for one channel: onCreate reads the Weibo extra, then check loads the saved token
 * and either starts sign-in through the subclass or builds the view; share forwards a Message with
 * that token to the channel.
 */
package com.fenlezo.android.framework.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlezo.android.framework.store.beans.Preferences;

public abstract class WeiboShareActivity extends Activity implements WeiboShareListener {
	protected Weibo mWeibo;
	protected String mToken;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentExtra();
		check();
	}

	private void initIntentExtra() {
		mWeibo = (Weibo) getIntent().getSerializableExtra(WeiboConstance.WEIBO_EXTRA);
		if (mWeibo == null) {
			throw new IllegalArgumentException("the weibo extra must be exist");
		}
	}

	/**
	 * check是否需要认证
	 */
	protected void check() {
		// The key matches the one authenticated saved under, so tokens are per channel type.
		mToken = Preferences.getInstance().get(WeiboConstance.WEIBO_TOKEN_PREFIX + mWeibo.type);
		if (TextUtils.isEmpty(mToken)) {
			authenticate();
		} else {
			initView();
		}
	}

	protected final void share(Message message) {
		mWeibo.share(message, mToken, this);
	}

	/**
	 * 启动认证，子类实现，用于真正转发时，在客户没有认证的情况下，启动认证流程。
	 * 
	 * 认证成功返回后会再次调用{@link #check()}，认证失败则直接finish
	 */
	public abstract void authenticate();

	public abstract void initView();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the sign-in request code is handled; on RESULT_OK check reloads the freshly saved
		// token.
		if (requestCode == WeiboConstance.FLAG_OPEN_AUTH_REQUEST) {
			if (resultCode == RESULT_OK) {
				check();
			} else {
				finish();
			}
		}
	}
}
