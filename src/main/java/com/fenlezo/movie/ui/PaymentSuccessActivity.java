/*
 * Shows the receipt after a payment: deal title, unit price, count, total, discount, amount paid
 * and phone. invoke packs the deal, the pay order and an optional show time into a Bundle, and
 * onCreate reads them back before filling the views. The finish button opens
 * MyTicketsDetailActivity with an Orders holding only the trade number and the "order_bool" flag
 * set, so that screen loads the full order itself.
 */
package com.fenlezo.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.fenlezo.android.framework.pay.Order;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.Orders;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.math.BigDecimal;

public class PaymentSuccessActivity extends BaseActivity {
	
	private TextView mDealTitle;
	private TextView mPrice;
	private TextView mNum;
	private TextView mTotal;
	private TextView mRate;
	private TextView mPayment;
	private TextView mPhone;
	private TextView mOver;
	private TextView mExtInfo;
	private BaseTitleBar mTitle;
	
	private Order mOrder;
	private Deal mDeal;
	private ShowTime mShowTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_payment_success);
		
		mTitle = (BaseTitleBar) findViewById(R.id.view_payment_success_title);
		mDealTitle = (TextView) findViewById(R.id.tv_payment_success_deal);
		mPrice = (TextView) findViewById(R.id.tv_payment_success_price);
		mNum = (TextView) findViewById(R.id.tv_payment_success_num);
		mTotal = (TextView) findViewById(R.id.tv_payment_success_total);
		mRate = (TextView) findViewById(R.id.tv_payment_success_rate);
		mPayment = (TextView) findViewById(R.id.tv_payment_success_payment);
		mPhone = (TextView) findViewById(R.id.tv_payment_success_phone);
		mOver = (TextView) findViewById(R.id.tv_payment_success_over);
		mExtInfo = (TextView) findViewById(R.id.tv_payment_success_ext_info);
		
		setTitle();
		// Must precede setDesignView, which reads the three fields this fills.
		getFromValue();
		setDesignView();
		setListener();
	}

	private void setTitle() {
		mTitle.setTitle(getString(R.string.app_payment_success));
	}

	private void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mDeal = (Deal) bundle.getSerializable("deal");
				// This is the framework's pay Order, a different type from the Orders bean passed
				// on to the detail screen.
				mOrder = (Order) bundle.getSerializable("order");
				mShowTime = (ShowTime) bundle.getSerializable("showtime");
			}
		}
	}
	
	public static void invoke(Context context, Deal deal, Order order, ShowTime showTime) {
		Intent mIntent = new Intent(context, PaymentSuccessActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("order", order);
		mBundle.putSerializable("deal", deal);
		// The show time is optional; when absent the key is missing, mShowTime reads back null,
		// and prices fall back to the deal.
		if(showTime != null) mBundle.putSerializable("showtime", showTime);
		mIntent.putExtras(mBundle);
		context.startActivity(mIntent);
	}

	private void setDesignView() {
		// Nothing is filled unless both deal and order arrived.
		if(mDeal != null && mOrder != null) {
			mDealTitle.setText(mDeal.getTitle());
			// A show time's price, when present, takes precedence over the deal's price.
			mPrice.setText(CommonUtils.getDouble(mShowTime != null ? mShowTime.getPrice() : mDeal.getPrice()));
			mNum.setText(String.valueOf(mOrder.count));
			// Total is price / 100 × count: price 3500 and count 2 give 35 × 2 = 70, shown as the
			// float text "70.0".
			mTotal.setText(new BigDecimal(mShowTime != null ? mShowTime.getPrice() : mDeal.getPrice()).divide(new BigDecimal(100)).multiply(new BigDecimal(mOrder.count)).floatValue()+"");
			mRate.setText(CommonUtils.getDouble(mOrder.couponPrice));
			mPayment.setText(CommonUtils.getDouble(mOrder.totalFee));
			mPhone.setText(Html.fromHtml("<font color='#ff6c00'>" + mOrder.phone + "</font>"));
		}
	}

	private void setListener() {
		mOver.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Orders or = new Orders();
				// Only the trade number is carried; the detail screen fetches everything else by
				// it.
				or.setOrderNo(mOrder.outTradeNo);
				Intent intent = new Intent(PaymentSuccessActivity.this, MyTicketsDetailActivity.class);
				intent.putExtra("orders", or);
				// true makes MyTicketsDetailActivity request the order instead of rendering this
				// partial object.
				intent.putExtra("order_bool", true);
				startActivity(intent);
			}
		});
	}
}
