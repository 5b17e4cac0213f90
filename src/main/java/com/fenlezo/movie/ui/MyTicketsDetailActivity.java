/*
 * Shows one ticket order's details: its title, validity line, redeem codes or customer-service
 * phone, notice text and extra info. The intent supplies an Orders object under "orders" and a
 * flag under "order_bool". When the flag is true, a mask covers the screen and RequestOrderTask
 * fetches the full order by its order number, replacing mOrder before the same setTitle/setContent
 * rendering runs. Otherwise the passed order is rendered at once. The phone and cinema clicks and
 * the mask's retry all read the shared mOrder field.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Orders;
import com.fenlezo.movie.parser.OrderParser;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.DisplayUtil;
import com.fenlezo.movie.utils.PhoneUtils;

import java.util.List;

public class MyTicketsDetailActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView mName;
	private TextView mTicketDate;
	private LinearLayout mConsumeCodes;
	private LinearLayout mNoticeLayout;
	private TextView mNoticeText;
	private LinearLayout mExtInfoLayout;
	private TextView mExtInfoText;
	private LinearLayout mHandle;
	private TextView mTel;
	private Button mWithCinemasBtn;
	private ActivityMaskView mViewGroup;

	private Orders mOrder;
	private BaseTitleBar mTitleView;
	private boolean mFromPaySuc;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_my_tickets_detail);

		mTitleView = (BaseTitleBar) findViewById(R.id.view_my_tickets_detail_title);
		mHandle = (LinearLayout) findViewById(R.id.rl_my_ticket_detail_handle);
		mTel = (TextView) findViewById(R.id.tv_ticket_detail_tel);
		mConsumeCodes = (LinearLayout) findViewById(R.id.ll_ticket_detail_code);
		mName = (TextView) findViewById(R.id.tv_ticket_detail_name);
		mTicketDate = (TextView) findViewById(R.id.tv_ticket_detail_date);
		mWithCinemasBtn = (Button) findViewById(R.id.btn_ticket_detail_cinema);
		mNoticeLayout = (LinearLayout) findViewById(R.id.llayout_ticket_detail_notice);
		mNoticeText = (TextView) findViewById(R.id.tv_ticket_detail_notice);
		mExtInfoLayout = (LinearLayout) findViewById(R.id.llayout_ticket_detail_ext_info);
		mExtInfoText = (TextView) findViewById(R.id.tv_ticket_detail_ext_info);

		mViewGroup = (ActivityMaskView) findViewById(R.id.v_ticket_detail_mask);

		// Must run before the branch below, since it fills both mOrder and mFromPaySuc from the
		// intent.
		getFromValue();
		
		mTel.setOnClickListener(this);
		mWithCinemasBtn.setOnClickListener(this);
		// Tapping the mask's error view re-runs the order request, giving a retry after a failed
		// load.
		setListener();
		
		// On this path the incoming order may hold only an order number, so rendering waits for
		// the request result.
		if(mFromPaySuc) {
			mViewGroup.setVisibility(View.VISIBLE);
			new RequestOrderTask().execute();
		}else {
			mViewGroup.setVisibility(View.GONE);
			setTitle();
			setContent();
		}
	}
	
	public void setListener() {
		mViewGroup.getError().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RequestOrderTask().execute();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// mOrder is null when the intent lacked "orders", and then both clicks do nothing.
		if (mOrder != null) {
		    switch (v.getId()) {
            case R.id.tv_ticket_detail_tel:
                PhoneUtils.phoneCall(this, mOrder.getTel());
                break;

            case R.id.btn_ticket_detail_cinema:
                Intent intent = new Intent(this, AdaptCinemaActivity.class);
                intent.putExtra("dealId", mOrder.getDealId());
                startActivity(intent);
                break;

            default:
                break;
            }
		}
	}

	/**
	 * 取传过的值
	 */
	public void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			// Null when the extra is absent; a serializable of another type fails this cast with
			// ClassCastException.
			this.mOrder = (Orders) intent.getSerializableExtra("orders");
			// Defaults to false, so opening without the flag renders the passed order with no
			// network call.
			mFromPaySuc = intent.getBooleanExtra("order_bool", false);
		}
	}
	
	public void setTitle() {
		if (mOrder != null) {
		    // String concatenation turns a null supplier into the text "null" in the title.
		    mTitleView.setTitle(mOrder.getSupplier() + "-团购票");
		}
	}

	/**
	 * 设置详情页内容
	 */
	private void setContent() {
		if (mOrder != null) {
            // A process value of 2 swaps the code list for the handling section with the phone;
            // every other value shows the codes.
            if (mOrder.getOrderProcess() == 2) {
                mConsumeCodes.setVisibility(View.GONE);
                mHandle.setVisibility(View.VISIBLE);
                // The phone row is hidden both for an empty number and for the literal text
                // "null".
                if (!StringUtil.isEmpty(mOrder.getTel()) && !mOrder.getTel().equals("null")) {
                    mTel.setVisibility(View.VISIBLE);
                    mTel.setText("客服电话：" + mOrder.getTel());
                } else {
                    mTel.setVisibility(View.GONE);
                }
            } else {
                mConsumeCodes.setVisibility(View.VISIBLE);
                mHandle.setVisibility(View.GONE);
                // setConsumeCodes appends to the container rather than replacing its children;
                // each path here calls setContent once.
                setConsumeCodes(mOrder.getCode());
            }

            if (StringUtil.isEmpty(mOrder.getCue())) {
                mNoticeLayout.setVisibility(View.GONE);
            } else {
                mNoticeLayout.setVisibility(View.VISIBLE);
                mNoticeText.setText(mOrder.getCue());
            }

            if (StringUtil.isEmpty(mOrder.getContent())) {
                mExtInfoLayout.setVisibility(View.GONE);
            } else {
                mExtInfoLayout.setVisibility(View.VISIBLE);
                mExtInfoText.setText(mOrder.getContent());
            }

            mName.setText(mOrder.getName());
            // Joins validity time and supplier on one line, separated by tabs.
            mTicketDate.setText("有效期：" + mOrder.getTime() + " \t \t 提供商：" + mOrder.getSupplier());
        }
    }

    /**
     * 设置消费码
     * @param code
     */
    private void setConsumeCodes(String code) {
        // With no code, a single placeholder entry is added instead.
        if (StringUtil.isEmpty(code)) {
            mConsumeCodes.addView(createTextView(0, "详见短信"));
        } else {
            // Codes are separated by ";": "A1;B2" gives two entries, and since String.split drops
            // trailing empty strings, "A1;" gives one.
            String[] ca = code.split(";");
            int i = 0;
            for (; i < ca.length; i++) {
                mConsumeCodes.addView(createTextView(i, ca[i]));
                // Dividers go only between entries, so three codes produce code, line, code, line,
                // code: five child views.
                if (i < (ca.length - 1)) {
                    mConsumeCodes.addView(getLayoutInflater().inflate(R.layout.include_line, null));
                }
            }
        }
    }
    
    /**
     * Builds one code label with 10dp converted to pixels as left, top and right padding, zero
     * bottom padding, and the code itself coloured through HTML.
     */
    private TextView createTextView(int i, String text) {
    	int pv = DisplayUtil.dip2px(this, 10);
    	TextView tv = new TextView(this);
        tv.setPadding(pv, pv, pv, 0);
        tv.setCompoundDrawablePadding(pv);
        tv.setTextColor(Color.parseColor("#cccccc"));
        tv.setTextSize(16);
        Spanned sp = Html.fromHtml("消费码：<font color='#ff6c00'>" + text + "</font>");
        tv.setText(sp);
    	return tv;
    }
	
	/**
	 * Reads mOrder's order number on the background thread, so mOrder must be set before execute;
	 * the result string is handled on the UI thread.
	 */
	private class RequestOrderTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
		    String result = null;
		    // The query combines the logged-in user's id and access token with the order number.
		    String url = "https://m.api.ticketapp.example/movies/inquire?userId=" + Session2.getLoginUser().getId() + "&access_token=" + Session2.getLoginUser().getAccessToken() + "&orderNo=" + mOrder.getOrderNo();
            try {
                result = ServiceManager.getNetworkService().getSync(url, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
		}
		
		@Override
        protected void onPostExecute(String result) {
		    List<Orders> list = OrderParser.getOrderList(result);
		    // Only the first parsed order is used, and it replaces the number-only order. A failed
		    // request shows the mask's network-error state, an empty list its no-data state.
		    if (list != null && list.size() > 0) {
		        mViewGroup.setVisibility(View.GONE);
		        mOrder = list.get(0);
	            setTitle();
	            setContent();
		    } else if (result == null) {
		        mViewGroup.showNetError();
		    } else {
		        mViewGroup.showDataNull();
            }
        }
	}
}
