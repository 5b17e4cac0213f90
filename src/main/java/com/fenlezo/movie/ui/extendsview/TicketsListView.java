/*
 * Shows a paged pull-to-refresh list of either deals or the user's orders, and isMy chooses the
 * request, adapter, data list and detail screen. Callers set the URL and setIsMy before loadData,
 * which hides the list behind the mask and reloads the chosen PageRequest. Each page result goes
 * to a TicketsPageResponse, which updates the footer and mask and replaces the adapter's list with
 * everything loaded so far. Stopping a scroll at the last row asks for the next page. Pulling down
 * waits one second and then reloads with a timestamp added to the URL, and tapping the error or
 * empty mask calls loadData again.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.PageRequest;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.Orders;
import com.fenlezo.movie.parser.DealParser;
import com.fenlezo.movie.parser.OrderParser;
import com.fenlezo.movie.ui.MyTicketsDetailActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;
import com.fenlezo.movie.ui.adapters.MyTicketsListAdapter;
import com.fenlezo.movie.ui.adapters.TicketsListAdapter;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshBase;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TicketsListView extends LinearLayout implements AbsListView.OnScrollListener {
	private PullToRefreshListView mPullToRefresh;
	private TicketsListAdapter mTicketsListAdapter;
	private MyTicketsListAdapter mMyTicketsListAdapter;
	private ListView mActualListView;
	private String mUrl;
	private TicketsPageRequest mRequest;
	private MyTicketsPageRequest mMyRequest;
	private ActivityMaskView mMask;
	private ListFooterView mFooterView;
	private Context mContext;
	private List<Deal> mDealList;
	private List<Orders> mOrdersList;
	private boolean isMy;
	/**
	 * Holds the URL from setUrl so that each refresh rebuilds mUrl as this base plus "&date=" and
	 * the current time, instead of adding to the previous refreshed URL.
	 */
	private String mDefaultUrl;

	public TicketsListView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public TicketsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	/*
	 * Init all controls and parms
	 */
	public void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.include_tickets_list, this);

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.view_tickets_list);
		mMask = (ActivityMaskView) findViewById(R.id.view_include_tickets_mask);
		mFooterView = new ListFooterView(mContext);

		// 主要内容
		mActualListView = mPullToRefresh.getRefreshableView();
		mActualListView.setOnScrollListener(this);
		mActualListView.setDivider(getResources().getDrawable(R.color.light_gray));
		mActualListView.setDividerHeight(1);
		mActualListView.setVerticalFadingEdgeEnabled(false);
		mActualListView.setHeaderDividersEnabled(false);
		mActualListView.setCacheColorHint(Color.TRANSPARENT);
		mActualListView.setFooterDividersEnabled(false);

		mTicketsListAdapter = new TicketsListAdapter(this.mContext);
		mRequest = new TicketsPageRequest();
		// Each request gets its own response object, so the deal and order lists track isLastPage
		// separately.
		mRequest.setPageResponseListener(new TicketsPageResponse());

		mMyTicketsListAdapter = new MyTicketsListAdapter(this.mContext);
		mMyRequest = new MyTicketsPageRequest();
		// Only the orders request is given a cache time.
		mMyRequest.setCacheTime(30000);
		mMyRequest.setPageResponseListener(new TicketsPageResponse());

		setListeners();
	}

	/**
	 * The adapter is attached only here, so this has to run before results arrive for the rows to
	 * appear.
	 */
	public void setIsMy(boolean isMy) {
		this.isMy = isMy;
		if (isMy) {
			mActualListView.setAdapter(mMyTicketsListAdapter);
		} else {
			mActualListView.setAdapter(mTicketsListAdapter);
		}
	}

	/**
	 * Resets the mask and hides the list until onPageResponse or onError makes it visible again.
	 */
	public void loadData() {
		mMask.goneView();
		mMask.refresh();
		mActualListView.setVisibility(GONE);
		loadDataLocal();
	}

	private void loadDataLocal() {
		if (isMy) {
			LogUtil.d("myTicketsUrl =========================>" + mUrl);
			mMyRequest.setBaseUrl(mUrl);
			mMyRequest.reload();
		} else {
			LogUtil.d("TicketsUrl =========================>" + mUrl);
			mRequest.setBaseUrl(mUrl);
			mRequest.reload();
		}
	}

	private void setCanRefreshData() {
		// Installed again after each empty or failed first page. An up or cancel touch retries,
		// and every touch is consumed.
		mMask.getError().setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if ((action == MotionEvent.ACTION_CANCEL) || (action == MotionEvent.ACTION_UP)) {
					loadData();
				}
				return true;
			}
		});
	}

	public void setUrl(String mUrl) {
		this.mUrl = mUrl;
		this.mDefaultUrl = mUrl;
		LogUtil.d("<---myOrderList---->" + mUrl);
	}

	public void setListeners() {
		mActualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is treated as the footer and ignored. The pull-to-refresh
				// header sits outside the list, so position 0 is the first data row.
				if ((parent.getCount() - 1) > position) {
					Intent intent = new Intent();
					if (isMy) {
						intent.setClass(mContext, MyTicketsDetailActivity.class);
						Bundle bundle = new Bundle();
						// The row position is used directly as the index into the last list
						// delivered by onPageResponse.
						bundle.putSerializable("orders", mOrdersList.get(position));
						intent.putExtras(bundle);
						intent.putExtra("order_bool", false);
					} else {
						intent.setClass(mContext, TicketsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("deal", mDealList.get(position));
						intent.putExtras(bundle);
					}
					mContext.startActivity(intent);
				}
			}
		});

		// pull-to-refresh
		mPullToRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				mPullToRefresh.setLastUpdatedLabel(DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL));
				new RefreshTask().execute();
			}
		});
	}

	private class TicketsPageResponse implements PageRequest.IPageResponse {
		private boolean isLastPage;

		/**
		 * Pages after the first are refused once the last page has arrived, while page 1 is always
		 * allowed. The footer is removed before it is added again so that the list never holds it
		 * twice.
		 */
		@Override
		public boolean onStartRequest(int page) {
			boolean ret = true;
			if (page > 1 && isLastPage) {
				ret = false;
			} else {
				if (mActualListView.getFooterViewsCount() >= 1)
					mActualListView.removeFooterView(mFooterView);

				mActualListView.addFooterView(mFooterView);
			}
			return ret;
		}

		@Override
		public void onPageResponse(List allData, List currentPageData, int page, boolean isLastPage) {
			mPullToRefresh.onRefreshComplete();
			this.isLastPage = isLastPage;
			if (allData.size() == 0) {
				// An empty result after page 1 only updates the footer. On page 1 the mask shows
				// the empty state with tap-to-retry, and the footer of an earlier list is hidden.
				if (page - 1 > 0)
					mFooterView.setNoData();
				else {
					mFooterView.setHide();
					mMask.showDataNull();
					setCanRefreshData();
				}
			} else {
				// Fewer than 10 items on the last page hide the footer; 10 or more show the
				// last-page footer; otherwise it shows loading.
				if (allData.size() < 10 && isLastPage) {
					mFooterView.setHide();
				} else if (allData.size() >= 10 && isLastPage) {
					mFooterView.setLoadLastPage();
				} else {
					mFooterView.setLoading();
				}
			}
			// The progress bar is hidden and the list is shown in every outcome, including the
			// empty first page.
			mMask.hideProBar();
			mActualListView.setVisibility(VISIBLE);
			if (isMy) {
				mOrdersList = allData;
				mMyTicketsListAdapter.setList((ArrayList) allData);
				mMyTicketsListAdapter.notifyDataSetChanged();
			} else {
				mDealList = allData;
				mTicketsListAdapter.setList((ArrayList) allData);
				mTicketsListAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onError(String errorMsg, Throwable tx, int page) {
			mPullToRefresh.onRefreshComplete();
			mMask.hideProBar();
			mActualListView.setVisibility(VISIBLE);
			if (page - 1 > 0)
				mFooterView.setNoData("网络不给力，获取不到信息");
			else {
				mMask.showNetError();
				setCanRefreshData();
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// An adapter with at most one row does not start paging.
		if (view.getAdapter() != null && view.getAdapter().getCount() <= 1)
			return;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The next page is requested only when scrolling stops with the final row visible.
			// onStartRequest then refuses it if the last page is already loaded.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (isMy) {
					mMyRequest.nextPage();
				} else {
					mRequest.nextPage();
				}
			}
			break;
		}
	}

	/*
	 * Asynchronous to refresh
	 */
	private class RefreshTask extends AsyncTask<Void, Void, String> {
		/**
		 * The one-second sleep runs off the main thread. An interrupt is only logged, and the
		 * reload still follows in onPostExecute.
		 */
		@Override
		protected String doInBackground(Void... step) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The timestamp makes each refresh URL different from the one before, while the base
			// stays the URL from setUrl.
			mUrl = mDefaultUrl + "&date=" + System.currentTimeMillis();
			loadDataLocal();
		}
	}

	/**
	 * Turns the response text into Orders through OrderParser, and the other request does the same
	 * for deals through DealParser.
	 */
	private class MyTicketsPageRequest extends PageRequest<Orders> {
		@Override
		protected List<Orders> parseData(String data) {
			return OrderParser.getOrderList(data);
		}
	}

	private class TicketsPageRequest extends PageRequest<Deal> {
		@Override
		protected List<Deal> parseData(String data) {
			return DealParser.getDealList(data);
		}
	}
}
