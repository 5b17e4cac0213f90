/*
 * Lists cinemas, either group-buy ones or all of them, optionally filtered by district or business
 * area, and lets a user follow a cinema after logging in. setList builds the request URL from
 * mBuy, isArea, isAllArea and mAreaID, and each filter change calls it before asking
 * CinemaListView to load. Other screens set the static flags through the notify methods; onResume
 * checks each flag, clears it and reloads. Following a cinema while logged out stores that cinema
 * and opens the login screen with request code 5, and onActivityResult completes the follow after
 * a successful login.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.R;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.adapters.MovieCinemaListAdapter;
import com.fenlezo.movie.ui.extendsview.AreaBarView;
import com.fenlezo.movie.ui.extendsview.CinemaListView;
import com.fenlezo.movie.utils.PreferencesUtils;

/**
 * 类描述：电影院列表
 *
 */
public class CinemasActivity extends BaseActivity implements View.OnClickListener{
	private RadioGroup mCinemaType; //当前是团购还是全部
	private RadioButton mCinemaBuy, //团购
	                              mCinemaFull; //全部
	private TextView mCinemaArea; // 当前选择的区域(click)
	private CinemaListView mCinemaList; // 影院列表
	private MovieCinemaListAdapter mCinemaListAdapter;
	private AreaBarView mAreaBar; // 地区选择
	private RelativeLayout mAreaLayout; // 地区选择布局
	/**
	 * These are static so other screens can set them while this activity is not in front; onResume
	 * reads and clears them.
	 */
	protected static boolean mCityChange = false, //城市改变了
	                                       mUserLogin = false, // 用户登录状态改变
	                                       mMyCinema = false; //  需要重新加载我的影院
	private int mAreaID; // 影院地址Id
	/**
	 * mAreaID defaults to 0 until an area is picked, and setList ignores it unless isArea is true.
	 */
	private boolean mBuy = true, // 是否是团购
	                       isArea = false, // 是否选了区域
	                       isAllArea = false; // 全部状态（取值又两种）
	private Cinema mCinema; //影院对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_cinemas);
		mCinemaType = (RadioGroup) findViewById(R.id.rg_cinema_type);
		mCinemaBuy = (RadioButton) findViewById(R.id.rb_cinema_buy);
		mCinemaFull = (RadioButton) findViewById(R.id.rb_cinema_full);
		mCinemaArea = (TextView) findViewById(R.id.tv_cinema_area);
		mCinemaList = (CinemaListView) findViewById(R.id.view_cinema_list);
		mAreaBar = (AreaBarView) findViewById(R.id.view_cinema_area);
		mAreaLayout = (RelativeLayout) findViewById(R.id.rl_cinema_area_filter);
		// Alpha 120 out of 255 dims the screen behind the area bar.
		mAreaLayout.getBackground().setAlpha(120);
		// Listeners, including the adapter's follow listener, are set before the first request.
		setListeners();
		setList();
		mCinemaList.firstRequest();
	}	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		//根据static标记判断从其他Activity返回时是否需要重新加载
		super.onResume();
		if (mCityChange) {
			// The flag is cleared first so the reload runs once per city change, and isArea is
			// reset so setList drops the old area filter.
			notifyChangeCity(false);
			// 地区发生改变清空上一次列表数据和所选区域
			isArea = false;
			setList();
			mCinemaList.firstRequest();
			setAreaLayoutVisible(false);
		}
		
		// A login or favorite change keeps the current filters and reloads through setLocation.
		if(mUserLogin) {
			notifyUserLogin(false);
			setList();
			mCinemaList.setLocation();
		}
		if(mMyCinema){
			notifyMyCinema(false);
			setList();
			mCinemaList.setLocation();
		}
		analytic();
	}
	
	/**
	 * 统计
	 */
	private void analytic(){
		StringBuilder sb = new StringBuilder("n:cinemalistmain");
		// Type is 1 for group-buy and 2 for all; e.g. group-buy with no area picked yields
		// n:cinemalistmain,type:1,area:0.
		sb.append(",type:").append(mBuy ? 1 : 2);
		sb.append(",area:").append(mAreaID);
		Analytics.onEvent(this, "ui_resume", sb.toString());
	}
	
	/**
	 * @param userLogin  设置是否是用户登陆
	 */
	public static void notifyUserLogin(boolean userLogin) {
		mUserLogin = userLogin;
	}
	
	/**
	 * @param myCinema   查看全部（多城市显示）
	 */
	public static void notifyMyCinema(boolean myCinema){
		mMyCinema = myCinema;
	}
	
	/**
	 * @param isChange  城市是否发生改变
	 */
	public static void notifyChangeCity(boolean isChange) {
		mCityChange = isChange;
	}
	
	/**
	 * 设置组件的监听事件
	 */
	public void setListeners() {
		mCinemaBuy.setOnClickListener(this);
		mCinemaFull.setOnClickListener(this);
		mCinemaArea.setOnClickListener(this);
		
		//点击区域选择框外面，隐藏选择布局
		mAreaLayout.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				// Touches above the area bar's top edge close the layer, and every touch is
				// consumed so the list beneath does not react.
				int height = YingApplication.mDisplayMetrics.heightPixels - mAreaBar.getHeight();
				if(event.getRawY() < height) {
					setAreaLayoutVisible(false);
				}
				return true;
			}
		});
		
		//get influence area whether change or not
		mAreaBar.setAreaListener(new AreaBarView.GetAreaListener() {
			public void getArea(int areaId,boolean isAll) {
				// isAll decides which query parameter setList uses for the id.
				isArea = true;
				isAllArea = isAll;
				mAreaID = areaId;
				setAreaLayoutVisible(false);
				setList();
				mCinemaList.loadData();
			}
		});
		mCinemaListAdapter = mCinemaList.getAdapter();
		mCinemaListAdapter.setAttentionListener(new GetAttention());
	}

	/**
	 * @param v
	 * 触发事件的view
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_cinema_buy:
			mBuy = true;
			setList();
			// The group-buy tab reloads through setLocation, while the all-cinemas tab reloads
			// through loadData.
			mCinemaList.setLocation();
			break;
		case R.id.rb_cinema_full:
			mBuy = false;
			setList();
			mCinemaList.loadData();
			break;
		case R.id.tv_cinema_area :
			setAreaLayoutVisible(true);
			break;
		}
	}
	
	/**
	 * 显示或隐藏区域选择布局
	 */
	public void setAreaLayoutVisible(boolean visible) {
		if (visible) {
			// The bar receives the current city each time it opens, so its districts follow a city
			// change.
			mAreaBar.setCityId(Settings.getCity().id); // 城市变更，城区和商圈的条件就要变更
			mAreaBar.setVisibility(View.VISIBLE);
			mAreaLayout.setVisibility(View.VISIBLE);
		} else {
			mAreaBar.setVisibility(View.GONE);
			mAreaLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键,关闭对话框
			//如果隐藏对话框直接显示Activity
			if (mAreaLayout.getVisibility() == View.VISIBLE) {
				setAreaLayoutVisible(false);
			} else {
				super.onBackTip();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/*
	 * 在登陆页面如果没有选择收藏
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// On return, the list reapplies the favorite for the stored cinemaId, and the isFavorite
		// preference is reset to 0.
		mCinemaList.favoriteSelect(PreferencesUtils.getInt("cinemaId"));
		PreferencesUtils.putInt("isFavorite", 0);
	}
	
	/*
	 * 登陆后点击了收藏按钮便处理收藏事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 5 matches the login request from GetAttention; mCinema is the cinema tapped before
		// login.
		if (requestCode == 5 && resultCode == AppConfig.LOGIN_SUCCESS) {
			mCinemaList.setLocation();
			mCinemaList.favoriteCinema(mCinema);
		}
	}
	
	/**
	 * 设置影院列表请求地址
	 *
	 */
	public void setList() {
		//全部电影院接口：GET_CINEMAS_LIST
		//团购电影院接口：GET_DEAL_CINEMAS
		String url = "http://m.api.movies.example/sub/movie21?cmd=GET_CINEMAS_LIST";
		if (mBuy) {// 团购
			url = "http://m.api.movies.example/sub/movie21?cmd=GET_DEAL_CINEMAS";
		}
		// An area id of -1 adds no filter. With isAllArea the id is sent as areaId, otherwise as
		// bizAreaId; e.g. group-buy, area 12, not all, gives cmd=GET_DEAL_CINEMAS&bizAreaId=12.
		if (isArea && mAreaID != -1) {// 这里就是isArea控制
			if (isAllArea) {
				url += "&areaId=" + mAreaID;
			} else {// 区域
				url += "&bizAreaId=" + mAreaID;
			}
		}
		mCinemaList.setUrl(url);
		mCinemaList.isMovieCinema(false);
	}
	
	public class GetAttention implements MovieCinemaListAdapter.GetAttentionListener {
		
		/**
		 * The cinema is kept in mCinema so onActivityResult can follow it once login succeeds; a
		 * user who is already logged in follows it at once.
		 */
		public void onclick(Cinema cinema) {
			mCinema = cinema;
			if (!Session2.isLogin()) {// 判断登录
				Intent i = new Intent(CinemasActivity.this, UserLoginActivity.class);
				startActivityForResult(i, 5);
			} else {
				mCinemaList.favoriteCinema(mCinema);
			}
		}
	}
}
