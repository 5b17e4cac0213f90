/*
 * Lists the cinemas that honour one deal, sorted around the user's current position. onCreate
 * reads the deal id from the launching intent, then a location lookup runs; each fix builds the
 * request URL from the saved city, the deal id and the coordinates, and submits a DataRequest with
 * this activity as consumer. onDataResponse parses the reply into mCinemaList and hands it to the
 * expandable list adapter, or switches the mask to an empty or error state. Tapping the error view
 * repeats the whole locate-then-request path, and the title's right image opens a map of the
 * loaded cinemas.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenlezo.android.framework.data.DataRequest;
import com.fenlezo.android.framework.data.IConsumer;
import com.fenlezo.android.framework.location.MLocateFactory;
import com.fenlezo.android.framework.location.MLocationListener;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CinemaParser;
import com.fenlezo.movie.ui.adapters.AdaptCinemaListAdapter;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.utils.CommonUtils;

import java.util.ArrayList;

public class AdaptCinemaActivity extends BaseActivity implements IConsumer {
	
	private AdaptCinemaListAdapter mListAdapter;
	private ExpandableListView mList;
	private ActivityMaskView mMask;
	private BaseTitleBar mTitle;
	/**
	 * Null when the intent has no "dealId" extra, in which case string concatenation puts the text
	 * null into the URL.
	 */
	private String mDealId;
	private MLocationService mLocationService;
	/**
	 * Set only inside the location callback, which then calls loadData to read it.
	 */
	private String mUrl;
	/**
	 * Stays null until the first non-empty reply is parsed; the map button checks it before use.
	 */
	private ArrayList<Cinema> mCinemaList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_adapt_cinema);
		
		mTitle = (BaseTitleBar) findViewById(R.id.view_adapt_cinema_title);
		mList = (ExpandableListView) findViewById(R.id.el_adapt_cinema_list);
		mMask = (ActivityMaskView) findViewById(R.id.view_adapt_cinema_mask);
		
		mListAdapter = new AdaptCinemaListAdapter(this);
		mList.setAdapter(mListAdapter);
		// A null indicator removes the default expand arrow, and divider height 0 drops the row
		// separators.
		mList.setGroupIndicator(null);
		mList.setDividerHeight(0);
		
		// The deal id is read first so it is already set when the asynchronous location callback
		// calls getUrl.
		getFromValue();
		setLocation();
		setTitle();
		setListeners();
	}
	
	private void setTitle(){
		mTitle.setTitle(getString(R.string.app_cinema_adapt_title));
		mTitle.getTitleRightImg().setImageResource(R.drawable.app_location_map);
		mTitle.getTitleRightImg().setVisibility(View.VISIBLE);
	}
	
	private void setListeners(){
		mList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Keeps at most one group open: expanding group 2 of 4 collapses groups 0, 1 and 3
				// if they are expanded.
				for(int i=0; i < mListAdapter.getGroupCount(); i++){
					if(i!=groupPosition){
						if(mList.isGroupExpanded(i))
							mList.collapseGroup(i);
					}
				}
			}
		});
		
		mMask.getError().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLocation();
			}
		});
		
		mTitle.getTitleRightImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    // The map opens only with at least one cinema, passing the list as a Serializable
			    // extra plus a flag marking this screen as the caller; otherwise a toast says the
			    // cinema list is empty.
			    if(mCinemaList != null && mCinemaList.size() !=0 ){
			        Intent intent = new Intent(AdaptCinemaActivity.this,CinemaMapActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("cinemaList", mCinemaList);
                    intent.putExtras(mBundle);
                    intent.putExtra("cinema_adapt_list", true);
                    startActivity(intent);
			    }else{
			        CommonUtils.showToastMessage(AdaptCinemaActivity.this, "影院为空，无法打开地图");
			    }
			}
		});
	}
	
	public void getFromValue(){
		Intent intent = getIntent();
		if(intent != null){
			mDealId = intent.getStringExtra("dealId");
		}
	}
	
	public void setLocation() {
		// Hides any previous error and shows the loading mask before each attempt; every call
		// creates a fresh location service.
		mMask.getError().setVisibility(View.GONE);
		mMask.refresh();
		mLocationService =  MLocationService.create(this);
		mLocationService.setLocateTypes(MLocateFactory.LocateType.baidu_location,MLocateFactory.LocateType.amap_location);
		mLocationService.setMLocationListener(new MLocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// A null fix is shown as a network error and no request is made.
				if(location == null){
					mMask.hideProBar();
					mMask.showNetError();
				}else{
					// For a fix at 31.2, 121.5 the URL ends with "&lat=31.2&lng=121.5" after the
					// city and deal parameters.
					mUrl = getUrl() + "&lat="+location.getLatitude()+"&lng="+location.getLongitude();
					loadData();
				}
			}
		});
		mLocationService.submit();
	}
	
	private void loadData(){
		// The reply arrives in onDataResponse, or in onDataError if the request fails.
		DataRequest.create().setConsumer(this).setParams(mUrl).submit();
	}
	
	private String getUrl(){
		StringBuilder sb = new StringBuilder();
		sb.append("http://m.api.movie.example/sub/movie21");
		sb.append("?cmd=GET_CINEMA_BY_DEAL");
		sb.append("&cityId="+Settings.getCity().id);
		sb.append("&dealId="+mDealId);
		return sb.toString();
	}

	@Override
	public void onDataResponse(String data) {
		// An empty reply is treated the same as a failed request.
		if(StringUtil.isEmpty(data)){
			mMask.hideProBar();
			mMask.showNetError();
		}else{
			mMask.hideProBar();
			mCinemaList = (ArrayList<Cinema>) CinemaParser.getCinemaList(data);
			// With zero cinemas the adapter keeps whatever it held before and the mask shows its
			// no-data view.
			if(mCinemaList.size() > 0){
				mListAdapter.setList(mCinemaList);
				mListAdapter.notifyDataSetChanged();
			}else{
				mMask.showDataNull();
			}	
		}
	}

	@Override
	public void onDataError(String errorUrl, Throwable error) {
		mMask.hideProBar();
		mMask.showNetError();
	}
}
