/*
 * Shows the payment gateway page for the signed parameters built by WapPay. It watches every
 * resource the web view loads for the store's callback address and opens the success screen when
 * that address carries a success result. The order, deal and show time passed in are only
 * forwarded to that success screen.
 */
package com.fenlezo.movie.alipy.wap;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenlezo.android.framework.pay.Order;
import com.fenlezo.movie.base.WebViewActivity;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.ui.PaymentSuccessActivity;

/**
 * 
 * 支付宝手机支付的activity的继承
 * 
 */
public class WapPayActivity extends WebViewActivity {

	private String mPayParams;
	private String mUrl = "http://wappaygw.alipay.com/service/rest.htm?";
	private String mCallbackUrl="http://m.shop.example/orders/alipay_callback_2";
	private Order mOrder;
	private Deal mDeal;
	private ShowTime mShowTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run after super.onCreate, which creates mWebView and mTitleView, and before
		// loadUrl, which needs mPayParams.
		getFromValue();
		setTitle();
		mWebView.loadUrl(mUrl + mPayParams);// 交易参数
	}

	private void setTitle() {
		mTitleView.setTitle("下单支付");
	}

	private void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			mPayParams = intent.getStringExtra("order_params");
			mOrder = (Order) extras.getSerializable("order");
			mDeal = (Deal) extras.getSerializable("deal");
			mShowTime = (ShowTime) extras.getSerializable("show_times");
		}
	}

	@Override
	public void resourceLoad(WebView view, String url) {
		super.resourceLoad(view, url);
		if(url.indexOf(mCallbackUrl)>=0){
			// Callback URLs without result=success are ignored, leaving the user on the gateway
			// page.
			if(url.indexOf("result=success")>0){
				PaymentSuccessActivity.invoke(this, mDeal, mOrder, mShowTime);
				finish();
			}
		}
	}

}
