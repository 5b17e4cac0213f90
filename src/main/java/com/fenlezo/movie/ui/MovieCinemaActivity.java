/*
 * Shows the cinemas for one movie, chosen by the "movie_id" intent extra, and lets the user filter
 * them by area through an overlay panel. onCreate binds the views, wires the listeners, builds the
 * request URL with setList and starts the first load. Choosing an area stores the choice in fields
 * that setList reads, then the list reloads. Favoriting a cinema requires a login first, and the
 * chosen cinema waits in mCinema until the login result comes back.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.R;
import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.adapters.MovieCinemaListAdapter;
import com.fenlezo.movie.ui.extendsview.AreaBarView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CinemaListView;

public class MovieCinemaActivity extends BaseActivity{

	private BaseTitleBar mTitle;
	
	private CinemaListView mList;
	private AreaBarView mAreaBar;
	private RelativeLayout mAreaLayout;
	private Cinema mCinema;
	private MovieCinemaListAdapter mCinemaListAdapter;
	
	private boolean isArea = false;
	private boolean isAllArea = false;
	private int mAreaID;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_movie_cinema);
		
		mTitle = (BaseTitleBar)findViewById(R.id.view_movie_cinema_title);
		mList = (CinemaListView)findViewById(R.id.view_movie_cinema_list);
		mAreaBar = (AreaBarView)findViewById(R.id.view_movie_cinema_area);
		mAreaLayout = (RelativeLayout)findViewById(R.id.rl_movie_cinema_area_filter);
		// Drawable alpha runs from 0 to 255, so 120 makes the overlay backdrop about half
		// see-through.
		mAreaLayout.getBackground().setAlpha(120);
		setTitle();
		setListener();
		setList();
		mList.firstRequest();
	}
	
	private void setTitle(){
		mTitle.setTitle(getIntent().getStringExtra("movie_name"));
		mTitle.getTitleRight().setVisibility(View.VISIBLE);
		mTitle.getTitleRight().setText(R.string.app_movie_cinema_area);
		mTitle.getTitleRight().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.app_drop_down, 0);
	}
	
	private void setListener(){
		mAreaLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch above the top of the area bar closes the overlay; for example, with a
				// 1920 px screen and a 600 px bar, any touch with raw Y below 1320 closes it.
				// Returning true consumes every touch on the backdrop.
				int bottom_distence = YingApplication.mDisplayMetrics.heightPixels - mAreaBar.getHeight();
				if(event.getRawY() < bottom_distence){
					setAreaLayoutVisible(false);
				}
				return true;
			}
		});
		mAreaBar.setAreaListener(new AreaBarView.GetAreaListener() {
			
			@Override
			public void getArea(int areaID, boolean isAllArea) {
				isArea = true;
				MovieCinemaActivity.this.isAllArea = isAllArea;
				mAreaID = areaID;
				setAreaLayoutVisible(false);
				// setList must run before loadData so the reload uses the URL with the new area.
				setList();
				mList.loadData();
			}
		});
		mTitle.getTitleRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setAreaLayoutVisible(true);
			}
		});
		
		mCinemaListAdapter = mList.getAdapter();
		mCinemaListAdapter.setAttentionListener(new GetAttention());
		
	}
	
	public void setAreaLayoutVisible(boolean isVisible){
		if(isVisible){
			// The current city id is passed on each opening, so the bar follows city changes.
			mAreaBar.setCityId(Settings.getCity().id);
			mAreaBar.setVisibility(View.VISIBLE);
			mAreaLayout.setVisibility(View.VISIBLE);
		}else{
			mAreaBar.setVisibility(View.GONE);
			mAreaLayout.setVisibility(View.GONE);
			
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(mAreaLayout.getVisibility() == View.VISIBLE){
				setAreaLayoutVisible(false);
			}else{				
				finish();
			}
			return true;
		}
		// Only Back is consumed; other keys, like volume, go on to the system.
		return super.onKeyDown(keyCode, event);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the login screen opened by GetAttention
		if(requestCode == 5 && resultCode == AppConfig.LOGIN_SUCCESS){
			mList.loadData();
			mList.favoriteCinema(mCinema);
		}
	}
	
	public class GetAttention implements MovieCinemaListAdapter.GetAttentionListener{

		@Override
		public void onclick(Cinema cinema) {
			// Kept in a field so onActivityResult can still favorite this cinema once the login
			// returns.
			mCinema = cinema;
			if(!Session2.isLogin()){
				startActivityForResult(new Intent(MovieCinemaActivity.this, UserLoginActivity.class), 5);
			}else{
				mList.favoriteCinema(mCinema);
			}
		}
		
	}
	

	public void setList(){
		// Without the extra, the movie id defaults to 0.
		String url = "http://m.api.example/sub/movie21?cmd=GET_MOVIE_CINEMAS&movieId=" + getIntent().getIntExtra("movie_id", 0);
		if(isArea){
			// An id of -1 adds no filter. Otherwise isAllArea picks the parameter, so id 12 with
			// isAllArea true appends "&areaId=12".
			if(mAreaID != -1){
				if(isAllArea){
					url += "&areaId=" + mAreaID;
				}else{
					url += "&bizAreaId=" + mAreaID;
				}
				// Resetting the flag means a later setList call without a new pick leaves out the
				// area filter.
				isArea = false;
			}
		}
		mList.setUrl(url);
		mList.isMovieCinema(true);
	}
	
}
