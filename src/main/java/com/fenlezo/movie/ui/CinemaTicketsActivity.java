/*
 * Shows a coupon list loaded from a URL supplied by the caller and decides where the back action
 * leads. onCreate reads the intent extras first because setList and setTitle use the URL and title
 * filled in there. The title bar's back button and the hardware back key both go through back(),
 * which opens the main screen before finishing when the screen was entered from a push.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.TicketsListView;

/**
 * 类描述：影院优惠券
 *
 */
public class CinemaTicketsActivity extends BaseActivity{
	private BaseTitleBar mTitle;//header
	private TicketsListView mTicketsList; //优惠券列表
	private String mUrl, //url
	                      mTitleName;//title
	private boolean mPushFlag; //push or buy
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_tickets);
		mTitle = (BaseTitleBar) findViewById(R.id.view_tickets_title);
		mTicketsList =  (TicketsListView) findViewById(R.id.view_tickets_list_view);
		getFromValue();
		setList();
		setTitle();
	}
	
	/**
	 * 设置标题
	 */
	private void setTitle() {
		mTitle.setTitle(mTitleName);
		mTitle.getTitleBack().setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				back();
			}
		});
	}
	
	/**
	 * 获取优惠券列表
	 */
	private void setList() {
		mTicketsList.setUrl(mUrl);
		mTicketsList.setIsMy(false);
		mTicketsList.loadData();
	}
	
	/**
	 * 获取其他Activity传递过来的数据
	 */
	public void getFromValue() {
		//get push flag:push or buy;
		Intent intent = getIntent();
		// Without a url extra nothing is read, so mPushFlag stays false and the url and title stay
		// null.
		if(null == intent || StringUtil.isEmpty(intent.getStringExtra("url"))
		) {
			return;
		}
		mPushFlag = intent.getBooleanExtra("push_flag", false);
		mUrl = intent.getStringExtra("url");
		mTitleName = intent.getStringExtra("title");
	}
	
	/**
	 * 更具是不是推送信息进入，push才去主界面，否则直接退出
	 */
	public void back() {
		// A push entry opens MainActivity before finishing; otherwise finishing returns to the
		// previous screen.
		if(mPushFlag) {
			Intent intent = new Intent(CinemaTicketsActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
