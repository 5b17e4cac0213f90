/*
 * Shows the details of one ticket deal and sends the user on to a cinema list, a web page, an
 * activity page or an order screen. onCreate reads the Deal, push flag and deal id from the
 * launching intent, fills the title bar and fields through setTitle and loadData, and with the
 * push flag set it refetches the deal by id on a background LoadDealTask. mDeal is the shared
 * state: loadData, onClick and the resume analytics read it and do nothing while it is null, and
 * LoadDealTask replaces it before running setTitle and loadData again. back decides whether
 * leaving opens MainActivity or just closes.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.parser.DealParser;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.ImageUtils;

public class TicketsDetailActivity extends BaseActivity implements
		OnClickListener {

	private ViewGroup mTicketLayout;

	private ImageView mImage;

	private BaseTitleBar mTitleView;

	private TextView mTitle;

	private TextView mPrice;

	private TextView mPriceOri;

	private TextView mDiscount;

	private TextView mExpire;

	private TextView mExamine;

	private TextView mBuy;

	private TextView mExtInfo;

	private TextView mRemain;

	private Deal mDeal;

	private ActivityMaskView mMask;

	/**
	 * True when the intent carried push_flag; it triggers the network refresh in onCreate and
	 * makes back open MainActivity before finishing.
	 */
	private boolean mPushFlag;

	/**
	 * Deal id from the intent extras, used only to build the detail request in getTicketDetail.
	 */
	private String mDealId;

	/**
	 * Set by loadData when the deal type is 10 and the site type is not 5; onClick then sends the
	 * buy button to ActionActivity instead of OrderActivity.
	 */
	private boolean isPloy = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_tickets_detail);

		mTicketLayout = (ViewGroup) findViewById(R.id.v_ticket_layout);
		mMask = (ActivityMaskView) findViewById(R.id.view_include_tickets_mask);
		mTitleView = (BaseTitleBar) findViewById(R.id.view_tickets_detail_title);
		mImage = (ImageView) findViewById(R.id.view_tickets_detail_image);
		mTitle = (TextView) findViewById(R.id.tv_tickets_detail_title);
		mPrice = (TextView) findViewById(R.id.tv_tickets_detail_price);
		mPriceOri = (TextView) findViewById(R.id.tv_tickets_detail_price_ori);
		mDiscount = (TextView) findViewById(R.id.tv_tickets_detail_discount);
		mExpire = (TextView) findViewById(R.id.tv_tickets_detail_expire);
		mExamine = (TextView) findViewById(R.id.tv_tickets_detail_examine);
		mBuy = (TextView) findViewById(R.id.tv_tickets_detail_buy);
		mExtInfo = (TextView) findViewById(R.id.tv_tickets_detail_ext_info);
		mRemain = (TextView) findViewById(R.id.tv_tickets_detail_remain);

		// getFromValue must fill mDeal and mPushFlag before setTitle and loadData read them, and
		// listeners are attached before any load so the mask's error view can start a retry.
		getFromValue();
		setTitle();
		setListeners();
		loadData();
		// With the push flag, any deal passed in the intent is shown first and then replaced by
		// the fetched one.
		if (mPushFlag) {
			new LoadDealTask().execute();
		}
	}

	/** get the deal value */
	public void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// bundle.get returns null when no deal extra was passed, so mDeal stays null and the
			// screen fills only when LoadDealTask returns a deal.
			mDeal = (Deal) bundle.get("deal");
			mPushFlag = bundle.getBoolean("push_flag", false);
			mDealId = bundle.getString("dealId");
		}
	}

	/** set title */
	public void setTitle() {
		// title
		if (mDeal != null && mDeal.getFrom() != null) {
			// The back arrow gets its back() handler only inside this branch, so it is wired only
			// once a deal with a source name is present.
			mTitleView.setTitle(mDeal.getFrom());
			mTitleView.getTitleRight().setText(R.string.app_cinema_adapt_title);
			mTitleView.getTitleRight().setTextSize(18);

			// show cinema adapt push ads
			mTitleView.getTitleRight().setVisibility(View.VISIBLE);

			// Routing the back arrow through back() makes it act like the hardware back key
			// handled in onKeyDown.
			mTitleView.getTitleBack().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back();
				}
			});
		}
	}

	/**
	 * Runs on the LoadDealTask worker thread: builds the detail query from mDealId, does a
	 * blocking GET and parses the body. Any exception from the request or parser is printed and
	 * swallowed, so the method returns null and onPostExecute shows the empty-data mask.
	 */
	private Deal getTicketDetail() {
		Deal deal = null;
		String url = "http://m.api.movie-deals.example/sub/movie21"
				+ "?cmd=GET_DEAL_INFO&format=DETAILS&dealId=" + mDealId;
		debug(url);
		try {
			String result = ServiceManager.getNetworkService().getSync(url,
					null);
			deal = DealParser.parserDeal(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deal;
	}

	/** open the debug flag */
	private boolean DEBUG = false;

	/**
	 * Prints the request URL to standard output only while DEBUG is true; it starts false.
	 */
	private void debug(String msg) {
		if (DEBUG) {
			System.out.println("{Ticket info url}---> " + msg);
		}
	}

	/** set listeners */
	public void setListeners() {
		mExamine.setOnClickListener(this);
		mBuy.setOnClickListener(this);
		mTitleView.getTitleRight().setOnClickListener(this);
		// A tap on the mask's error view starts a new LoadDealTask, since one AsyncTask instance
		// can execute only once.
		mMask.getError().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new LoadDealTask().execute();
			}
		});
	}

	/** the method load page data */
	public void loadData() {
		// Each field is filled only when the deal has a usable value: prices and discount only
		// above zero, expiry only when non-null, so a missing value leaves the layout's own text.
		if (mDeal != null) {
			mMask.goneView();
			// A null or empty image URL hides the image view instead of loading the default
			// drawable.
			if (mDeal.getImage() != null && !mDeal.getImage().equals("")) {
				ImageUtils.loadImage(mDeal.getImage(), mImage, Integer.valueOf(R.drawable.app_tickets_detail_default));
			}else {
				mImage.setVisibility(View.GONE);
			}
			mTitle.setText(mDeal.getTitle());
			if (mDeal.getPrice() > 0) {
				mPrice.setText("￥"
						+ CommonUtils.getDouble(mDeal.getPrice()));
			}
			// The discount is shown as the CommonUtils.getDouble text followed by the 折 unit.
			if (mDeal.getDisCount() > 0) {
				mDiscount.setText(CommonUtils.getDouble(mDeal.getDisCount())
						+ "折");
			}
			if (mDeal.getPriceOri() > 0) {
				mPriceOri.setText("￥"
						+ CommonUtils.getDouble(mDeal.getPriceOri()));
				// Strike-through sets the original price apart from the current price in mPrice.
				mPriceOri.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 删除线
			}
			if (mDeal.getExpire() != null) {
				mExpire.setText("有效期：" + mDeal.getExpire());
			}
			// Site type 5 shows the buy button unchanged; otherwise type 10 relabels it and sets
			// isPloy; any other deal hides it. A deal with both site type 5 and type 10 keeps the
			// default label and goes to OrderActivity.
			if (mDeal.getSiteType() == 5) {
				mBuy.setVisibility(View.VISIBLE);
			} else if (mDeal.getType() == 10) {
				mBuy.setText("立即参加");
				isPloy = true;
			} else {
				mBuy.setVisibility(View.GONE);
			}
			
			if (mDeal.getType() == 10) {
				mRemain.setVisibility(View.VISIBLE);
				String remainNum = "";
				// -2 is shown as a count of zero, -1 as unlimited, and any other value as is, e.g.
				// 12 becomes 剩余：12张.
				if (mDeal.getRemain() == -2) {
					remainNum = "剩余：0张";
				} else if (mDeal.getRemain() == -1) {
					remainNum = "剩余：无限张";
				} else {
					remainNum = "剩余：" + mDeal.getRemain() + "张";
				}
				mRemain.setText(remainNum);
			}
			mExtInfo.setText(mDeal.getExtInfo());
			// The examine link, which opens the deal URL in a web view, appears only for type 1
			// deals.
			if (mDeal.getType() == 1) {
				mExamine.setVisibility(View.VISIBLE);
			}else {
				mExamine.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch reads the deal, so clicks are ignored until one is loaded.
		if (mDeal == null) {
			return;
		}
		Intent intent = new Intent();
		switch (v.getId()) {
		// The title-right button opens the cinema list for this deal, passing only its id.
		case R.id.tv_title_right:
			intent.setClass(this, AdaptCinemaActivity.class);
			intent.putExtra("dealId", mDeal.getId());
			startActivity(intent);
			break;
		case R.id.tv_tickets_detail_examine:
			// Opens the deal URL titled with the partner name, then logs a ui_resume event tagged
			// with that partner.
			intent.setClass(this, AdvertisementWebViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", mDeal.getFrom());
			bundle.putString("url", mDeal.getDealUrl());
			bundle.putBoolean("push_flag", false);
			intent.putExtras(bundle);
			startActivity(intent);
			// about dtail layer ui to webview in out
			Analytics.onEvent(this, "ui_resume", "n:web,prtnr:"
					+ mDeal.getFrom());
			break;
		case R.id.tv_tickets_detail_buy:
			if (isPloy) {
				intent.setClass(this, ActionActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putString("title", mDeal.getFrom());
				bundle2.putString("url", mDeal.getDealUrl());
				bundle2.putBoolean("push_flag", false);
				intent.putExtras(bundle2);
				startActivity(intent);

				// about dtail layer ui to webview in out
				Analytics.onEvent(this, "ui_resume", "n:actticket,mid:"
						+ mDeal.getId());
			} else {
				// A regular purchase passes the whole Deal to OrderActivity with order_type
				// ticket, then logs a dbuy event with the deal id.
				intent.setClass(this, OrderActivity.class);
				intent.putExtra("deal", mDeal);
				intent.putExtra("order_type", "ticket");
				startActivity(intent);
				Analytics.onEvent(this, "dbuy", "d:" + mDeal.getId());
			}

			break;
		}
	}

	/** back method */
	public void back() {
		// With the push flag, MainActivity is started before finishing so leaving lands on the
		// main screen; otherwise finishing returns to whatever started this one.
		if (mPushFlag) {
			startActivity(new Intent(this, MainActivity.class));
			this.finish();
		} else {
			this.finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so only back() decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// add about ity ui to webview in out analytics
		analytic();
	}

	/** the method for ity analytic */
	private void analytic() {
		if (mDeal != null) {
			// For deal id 42, type 10 and partner p the payload is
			// n:eticket,d:42,type:10,prtnr:p,mod:3.
			StringBuilder sb = new StringBuilder("n:eticket");
			sb.append(",d:").append(mDeal.getId());
			sb.append(",type:").append(mDeal.getType());
			sb.append(",prtnr:").append(mDeal.getFrom());
			sb.append(",mod:3");
			Analytics.onEvent(this, "ui_resume", sb.toString());
		}
	}

	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
	 * so views are touched only in the first and last.
	 */
	private class LoadDealTask extends AsyncTask<Void, Void, Deal> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The details are hidden and the mask reset before the request so stale content is not
			// shown while loading.
			mTicketLayout.setVisibility(View.INVISIBLE);
			mMask.goneView();
			mMask.refresh();
		}

		@Override
		protected Deal doInBackground(Void... params) {
			return getTicketDetail();
		}

		@Override
		protected void onPostExecute(Deal result) {
			// A non-null result swaps in the new deal and redraws title and fields; null, from a
			// network or parse failure, stops the progress bar and shows the empty-data state.
			if (result != null) {
				mDeal = result;
				setTitle();
				loadData();
				mTicketLayout.setVisibility(View.VISIBLE);
			} else {
				mMask.hideProBar();
				mMask.showDataNull();
			}
		}
	}
}
