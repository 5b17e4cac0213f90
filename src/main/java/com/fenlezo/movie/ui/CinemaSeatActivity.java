/*
 * Shows the seat map for one show time at a cinema and hands the chosen seats to the order screen.
 * onCreate reads the cinema, the current show and the show list from the launching intent, then
 * fills the header and wires the listeners. Every onResume and every show switch starts
 * RequestDataTask, which fetches seat data off the main thread and then parses it into the single
 * SeatView held in the container. SeatView callbacks keep mSelectedSeatList and the selected-seat
 * text current, and rebuild the row-label column on zoom. The buy button forwards the selection,
 * and the back key closes the show-time layer or the notes dialog before it finishes the screen.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.Seat;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.parser.SeatParser;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.SeatView;
import com.fenlezo.movie.ui.extendsview.SelectBlockNotesDialog;
import com.fenlezo.movie.ui.extendsview.ShowTimeBarView;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：影院选座
 *
 */
public class CinemaSeatActivity extends BaseActivity implements View.OnClickListener{

	private BaseTitleBar mTitle; //返回头
	private TextView mCinemaName, //影院名称
	                                       mMovieShows, //影院具体场次信息
	                                         mNotesText, //  选座须知
	                                       mSeatNo; //  选定座位
	private Button mBtnChangeShows, //切换下一场次
	                          mBtnBuy; //  购买
	private LinearLayout mSeatContainer; //座位选择容器
	private SeatView mSeatView; //座位视图
	private ActivityMaskView mMask; //加载遮罩
	private ShowTimeBarView mShowTimeBarView;// 场次选择
	private RelativeLayout mShowTimeBarLayout;// 场次选择布局
	/**
	 * mSno and mSeatType come from the current ShowTime and, together with mCinemaId, form the
	 * seat query and its signature; mSno changes when another show is picked.
	 */
	private String mCinemaTitle, //影院名称
	                     mSno,  //  排期号
	                     mSeatType; //  提供座位信息来源
	private int mCinemaId; // 影院id
	/**
	 * mSelectedSeatList stays null until SeatView reports a selection and is reset to null on a
	 * show switch; the buy button treats null and empty the same way.
	 */
	private ArrayList<Seat> mSeatList,  //座位信息
	                                            mSelectedSeatList; //选定的座位信息
	private ShowTime mShowTime; //场次数据
	private List<ShowTime> mShowTimeList; //场次列表
	private Cinema mCinema; //影院数据
	private SelectBlockNotesDialog mNotesDialog; //规则提示

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_cinema_seat);
		mTitle = (BaseTitleBar) findViewById(R.id.v_seat_title);
		mCinemaName = (TextView) findViewById(R.id.tv_seat_cinema_name);
		mMovieShows = (TextView) findViewById(R.id.tv_seat_shows);
		mNotesText = (TextView) findViewById(R.id.tv_cinema_notes);
		mBtnChangeShows = (Button) findViewById(R.id.btn_seat_change_shows);
		mBtnBuy = (Button) findViewById(R.id.btn_seat_buy);
		mSeatContainer = (LinearLayout) findViewById(R.id.v_cinema_seat_container);
		mMask = (ActivityMaskView) findViewById(R.id.view_cinema_seat_mask);
		mShowTimeBarView = (ShowTimeBarView) findViewById(R.id.view_cinema_seat_show_time);
		mShowTimeBarLayout = (RelativeLayout) findViewById(R.id.rl_cinema_seat_show_filter);
		mSeatNo = (TextView) findViewById(R.id.tv_seat_no);
		mTitle.setTitle("选定座位");
		// Must run before setView, which reads the mShowTime and mCinemaTitle values set here.
		getFromValue();
		setView();
		mShowTimeBarView.setShow(mShowTimeList);
		// Alpha 120 out of 255 makes the overlay behind the show-time bar semi-transparent.
		mShowTimeBarLayout.getBackground().setAlpha(120);
		// Created here so onKeyDown can call isShowing even if the notes text has never been
		// tapped.
		mNotesDialog = new SelectBlockNotesDialog(this, this.getString(R.string.app_select_block_notes));
		// The seat view must exist before setListener, which registers the selection and zoom
		// callbacks on it; the same instance is re-added to the container after each fetch.
		mSeatView = new SeatView(this);
		setListener();
	}
	
	/**
	 * 页面恢复时请求数据
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Seat data is fetched again on every return to this screen; the previous map stays
		// visible until onPostExecute clears the container.
		new RequestDataTask().execute();
	}
	
	/**
	 * 设置监听事件
	 */
	private void setListener() {
		mNotesText.setOnClickListener(this);
		mBtnBuy.setOnClickListener(this);
		mBtnChangeShows.setOnClickListener(this);
		//点击场次栏以外的区域隐藏场次布局
		mShowTimeBarLayout.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the bar's top edge hide the layer; e.g. on a 1920-pixel-tall
				// screen with a 600-pixel bar, any touch with a raw Y below 1320 closes it.
				int height = YingApplication.mDisplayMetrics.heightPixels - mShowTimeBarView.getHeight();
				if(event.getRawY() < height) {
					setShowTimeLayoutVisible(false);
				}
				// Returning true consumes every touch, so nothing beneath the overlay reacts while
				// it is open.
				return true;
			}
		});

		//选择不同的排期号重新请求数据
		mShowTimeBarView.setSnoListener(new ShowTimeBarView.GetSnoListener() {
		
			public void getSno(ShowTime showtime) {
				// A show without a sequence number is ignored and the current map stays.
				if(!StringUtil.isEmpty(showtime.getShowSeqNo())){
					mSno = showtime.getShowSeqNo();
					mShowTime = showtime;
					// The old selection belongs to the previous show, so it is dropped and the
					// header and hint text are reset before the new fetch.
					mSelectedSeatList = null;
					setView();
					setShowTimeLayoutVisible(false);
					// The mask covers the area while the container is emptied; onPostExecute hides
					// it once the reply arrives.
					mMask.setVisibility(View.VISIBLE);
					mSeatContainer.removeAllViews();
					new RequestDataTask().execute();
				}
			}
		});
		
		//获取座位信息
		mSeatView.setSelectedSeatListener(new SeatView.SelectedSeatListener() {
			
			public void selectedSeat(ArrayList<Seat> selectedSeatList) {
				
				mSelectedSeatList = selectedSeatList;
				StringBuffer seatNo = new StringBuffer("");
				// Each seat adds row, 排, column, 号 and two spaces, e.g. row 5 column 8 gives "5排8号
				// "; an empty list leaves the text empty, so the four-seat hint shows instead.
				for (Seat currentSeat : mSelectedSeatList ) {
					seatNo.append(currentSeat.getRowName()).append("排")
					.append(currentSeat.getColName()).append("号  ")
					;
				}
				mSeatNo.setText("选定座位："
				+(
				StringUtil.isEmpty(seatNo.toString())?
				"最多可以选4个座位":
				seatNo.toString()
				)
				);
			}
		});

		//获取画面缩放的情况
		mSeatView.setZoomChangeListener(new SeatView.ZoomChangeListener() {
			public void ZoomChange(int box_size ,Seat[][] seats) {
				LinearLayout zuoLinearLayout = (LinearLayout) findViewById(R.id.seatraw);
				zuoLinearLayout.removeAllViews();
				// Labels are added from the last seat row to the first, one per row, using the row
				// name of the first non-null seat; a null or all-null row adds no label.
				for (int i=0; i<seats.length ; i++) {
					Seat[] seat = seats[seats.length-i-1];
					boolean  hasSet = false;
					for(int j =0;seat != null && j<seat.length;j++){
						if(seat[j]!=null && !hasSet){
							TextView zuo = new TextView(CinemaSeatActivity.this);
							zuo.setText(seat[j].getRowName());
							hasSet = true;
							zuo.setTextSize(20);
							zuo.setGravity(Gravity.CENTER_VERTICAL);
							zuo.setBackgroundResource(R.color.text_gray);
							// Each label is box_size tall so the column lines up with the seat
							// rows at the current zoom.
							zuo.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,box_size));
							zuoLinearLayout.addView(zuo);
						}
					}
				}
			}
		});
	}
	
	/**
	 * @param v  点击事件触发的view
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_seat_change_shows :
			setShowTimeLayoutVisible(true);
			break;
		// 点击选座须知直接显示规则提示框
		case R.id.tv_cinema_notes:
			// A new dialog is built on each tap and replaces the one that onKeyDown checks.
			mNotesDialog = new SelectBlockNotesDialog(this, this.getString(R.string.app_select_block_notes));
			mNotesDialog.show();
			break;

		case R.id.btn_seat_buy :
			// Buying needs at least one seat; a null or an empty selection both stop here with a
			// toast.
			if(null == mSelectedSeatList || mSelectedSeatList.size() <= 0) {
				CommonUtils.showToastMessage(CinemaSeatActivity.this, "请先选择座位");
				break;
			}
			//获取座位信息和影院信息用于生成订单
			Intent intent = new Intent(CinemaSeatActivity.this, OrderActivity.class);
			intent.putExtra("cinema", mCinema);
			// Here show_times carries the single chosen ShowTime, not the list that the incoming
			// intent sent under the same key.
			intent.putExtra("show_times", mShowTime);
			intent.putExtra("seat", mSelectedSeatList);
			intent.putExtra("order_type", "seat");
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float xx = event.getRawX();
		
		float y = event.getY();
		float yy = event.getRawX();
		return super.onTouchEvent(event);
	}
	/**
	 * 获取传递过来的影院对象，场次列表
	 */
	private void getFromValue() {
		Intent intent = this.getIntent();
		if (null != intent) {
			mShowTime = (ShowTime) intent.getSerializableExtra("show_time");
			mCinema = (Cinema) intent.getSerializableExtra("cinema");
			mShowTimeList = (List<ShowTime>) intent.getSerializableExtra("show_times");
			mCinemaTitle = mCinema.getTitle();
			mCinemaId = mCinema.getId();
			// The first request uses the show that was passed in; later picks replace mSno and
			// mShowTime through the show-time bar.
			mSno = mShowTime.getShowSeqNo();
			mSeatType = mShowTime.getSrc();
		}
	}
	
	/**
	 * 界面数据赋值，显示的时候从另外一个页面传递过来的参数
	 */
	private void setView() {
		mMask.getError().setVisibility(View.GONE);
		mCinemaName.setText(mCinemaTitle);
		mMovieShows.setText(
		mShowTime.getTime() + " " + 
		mShowTime.getHallName() + " " +
		mShowTime.getShowType() + " " +
		mShowTime.getLang() + " " +
		"￥" + (double)mShowTime.getPrice() / 100
		);
		mSeatNo.setText("选定座位："+"最多可以选4个座位");
	}
	
	/**
	 * 异步请求数据
	 *
	 */
	private class RequestDataTask extends AsyncTask<Void, Void, String > {

		@Override
		protected String doInBackground(Void... params) {
			return getRemoteData();
		}
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(String result) {
			// The mask and the old map are cleared before parsing, so a reply with no seats leaves
			// an empty container with only the toast.
			mMask.setVisibility(View.GONE);
			mSeatContainer.removeAllViews();
			mSeatList = (ArrayList<Seat>) SeatParser.parseSeat(result);
			// A result with no seats, whether from an empty reply or a request that returned null,
			// is reported as a network error.
			if (null == mSeatList || mSeatList.size() == 0) {
				CommonUtils.showToastMessage(CinemaSeatActivity.this, "网络错误，请稍后重试！");
				return;
			}
			// The same SeatView is refilled and added back; removeAllViews above detached it, so
			// addView does not fail on a view that already has a parent.
			mSeatView.setSeatData(mSeatList);
			mSeatContainer.addView(mSeatView);
		}
		
	}
	
	/**
	 * 获取远程座位数据
	 * @return  远程座位数据
	 */
	private String getRemoteData() {
		String result = null;
		String url = "http://m.api.movies.example/seats/inquire?";
		url += "siteType=" + mSeatType;
		url += "&cid=" + mCinemaId;
		url += "&sno=" + mSno;
		// The sign is the MD5 of siteType, cinema id and sequence number joined by |, in the same
		// order as the query parameters.
		url += "&sign=" + CommonUtils.md5(mSeatType+"|"+mCinemaId+"|"+mSno);
		LogUtil.d("<--- SeatCinemaUrl --->"+url);
		try {
			// This is a synchronous call, so it is made only from doInBackground; any exception is
			// printed and null is returned.
			result = ServiceManager.getNetworkService().getSync(url, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 设置场次布局可见性
	 */
	public void setShowTimeLayoutVisible(boolean visible) {
		if(visible) {
			mShowTimeBarView.setVisibility(View.VISIBLE);
			mShowTimeBarLayout.setVisibility(View.VISIBLE);
		} else {
			mShowTimeBarView.setVisibility(View.GONE);
			mShowTimeBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the show-time layer first, then the notes dialog, and only then finishes;
		// the key is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mShowTimeBarLayout.getVisibility() == View.VISIBLE) {
				setShowTimeLayoutVisible(false);
			} else if (mNotesDialog.isShowing()){
				mNotesDialog.dismiss();
				} else {
					finish();
				}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
