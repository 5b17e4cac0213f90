/*
 * Lets the user pick a city from a sectioned list: the saved city, the city found by location,
 * popular cities from CityTable, and an entry that opens the full city list. A location fix is
 * reverse-geocoded, its locality matched by name in CityTable, and the whole section list rebuilt
 * into the adapter. Picking a city saves it through Settings and closes; when launched from the
 * guide, MainActivity is started first. Choosing the full-list entry opens CityAllActivity for a
 * result, and any return from it closes this screen too.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.fenlezo.android.framework.location.MAddress;
import com.fenlezo.android.framework.location.MGeocoder;
import com.fenlezo.android.framework.location.MLocateFactory;
import com.fenlezo.android.framework.location.MLocationListener;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.City;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.tables.CityTable;
import com.fenlezo.movie.ui.adapters.CityListAdapter;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CityHeaderListView;

import java.util.ArrayList;
import java.util.List;

public class ChangeCityActivity extends BaseActivity{
	
	/**
	 * These names mark placeholder City objects in the list; the click handler tells them apart
	 * from real cities only by comparing names.
	 */
	private static final String ALL_CITY = "全部城市";
	private static final String LOCATION_ERROR = "定位失败";
	private static final String LOCATION_ING = "正在定位中...";
	
	private BaseTitleBar mTitle;
	private CityHeaderListView mListView;
	private CityListAdapter mCityAdapter;
	/**
	 * Null until setCityList puts in a locating placeholder; later replaced by the matched city or
	 * a location-failed placeholder.
	 */
	private City mCity;
	private List<Object> list;
	private MGeocoder mGeocoder;
	private MLocationService mLocationService;
	private List<City> cityList;
	private List<List<Object>> mCityList;
	/**
	 * 0 when the extra is absent, which never equals the guide marker, so the normal
	 * save-and-close path is taken.
	 */
	private int mFromAppGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_city);
        mTitle=(BaseTitleBar) findViewById(R.id.view_city_title);
        mListView = (CityHeaderListView) findViewById(R.id.view_city_list);
        mCityAdapter = new CityListAdapter();
        // The list is built before locating starts, so the GPS section first shows the locating
        // placeholder.
        setCityList();
        mCityAdapter.setList(mCityList);
        mListView.setAdapter(mCityAdapter);
        mListView.setDivider(getResources().getDrawable(R.color.light_gray));
        mListView.setDividerHeight(1);
        mListView.setVerticalFadingEdgeEnabled(false);

		getFromValue();
		setListener();
		setLocation();
		setTitle();		
	}

	public void setListener() {
		mCityAdapter.setCityOnclickListener(new CityListAdapter.GetCityOnclickListener() {
			
			@Override
			public void setOnclick(City city) {
				// Taps on the locating or failed placeholders do nothing.
				if (city.getName().equals(LOCATION_ERROR) || city.getName().equals(LOCATION_ING )) {
					return;
				}
				if (city.getName().equals(ALL_CITY)) {
					Intent it = new Intent(ChangeCityActivity.this,CityAllActivity.class);
					// SELECT_CITY_ALL is matched in onActivityResult.
					startActivityForResult(it, AppConfig.SELECT_CITY_ALL);

				} else {
				// 从引导页进入时先打开主界面
				if (mFromAppGuide == AppConfig.APP_GUIDE_VALUE) {
						startActivity(new Intent(ChangeCityActivity.this,
								MainActivity.class));
					// Saves the choice so Settings.getCity returns it on the next read.
					Settings.saveCity(city.getId(), city.getName());
						finish();
				} else {
				Settings.saveCity(city.getId(), city.getName());
					finish();
				}
				}
			
			}
		});
		
		mTitle.getTitleBack().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setTitle() {
		mTitle.setTitle(getString(R.string.app_city_title));
	}

	private void getFromValue() {
		Intent intent = getIntent();
		if (intent != null) {
			mFromAppGuide = intent.getIntExtra("app_guide", 0);
		}
		
	}

	/**
	 * 定位当前城市
	 */
	public void setLocation() {
		mLocationService = MLocationService.create(this);
		// Sources are given as amap first, then baidu.
		mLocationService.setLocateTypes(MLocateFactory.LocateType.amap_location,MLocateFactory.LocateType.baidu_location);
		mLocationService.setMLocationListener(new MLocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// A null fix puts the failed placeholder in the GPS section and redraws.
				if (location == null)
				{
					mCity = new City();
					mCity.setName(LOCATION_ERROR);
					setCityList();
					mCityAdapter.setList(mCityList);
					mCityAdapter.notifyDataSetChanged();
				} else {
					mGeocoder = MGeocoder.createInstance(ChangeCityActivity.this);
					mGeocoder.geocode(location, new MGeocoder.OnResultListener() {
						@Override
						public void onResult(MAddress address) {
							// 匹配城市级地址
							if (address != null && !StringUtil.isEmpty(address.locality)) {
								// A locality missing from CityTable, like an empty or null
								// address, ends as the failed placeholder.
								mCity = CityTable.getInstance().getCityByName(
										address.locality);
								if (mCity == null) {
									mCity = new City();
									mCity.setName(LOCATION_ERROR);
								}
							} else {
								mCity = new City();
								mCity.setName(LOCATION_ERROR);
							}
							// The whole structure is rebuilt, so the saved-city section is also
							// re-read from Settings on each update.
							setCityList();
							mCityAdapter.setList(mCityList);
							mCityAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		});
		mLocationService.submit();
	}

    private void setCityList(){
        // Each section is a list whose element 0 is the header string and the rest are City
        // entries; three popular cities give ["热门城市", c1, c2, c3].
        mCityList = new ArrayList<List<Object>>();
        cityList = CityTable.getInstance().getPopularCity();
        ////////////////当前选中城市///////////////////////////////
        list = new ArrayList<Object>();
        list.add("当前选中城市");
        list.add(Settings.getCity());
        mCityList.add(list);
        ////////////////当前定位城市///////////////////////////////
        list = new ArrayList<Object>();
        list.add("GPS定位您所在的城市");
        // Only a null mCity is replaced, so a located or failed result survives later rebuilds.
        if (mCity == null) {
        	mCity = new City();
        	mCity.setName(LOCATION_ING);
        }
        list.add(mCity);
        mCityList.add(list);
        /////////////////热门城市//////////////////////////
        list = new ArrayList<Object>();
        list.add("热门城市");
        for(City city : cityList){
        	list.add(city);
        }
        mCityList.add(list);
        /////////////////全部城市//////////////////////////
        list = new ArrayList<Object>();
        // The full-list section has an empty header and one placeholder City named ALL_CITY.
        list.add("");
        City allCity = new City();
        allCity.setName(ALL_CITY);
        list.add(allCity);
        mCityList.add(list);
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
    		final Intent data) {
    	// Only the request code is checked; resultCode and data are not read, so any return from
    	// the full list closes this screen.
    	if (requestCode == AppConfig.SELECT_CITY_ALL) {
    		if (mFromAppGuide == AppConfig.APP_GUIDE_VALUE) {
    			startActivity(new Intent(ChangeCityActivity.this,MainActivity.class
						));
				finish();
			} else {
				finish();
			}
    	}
    	
    }
    
    @Override
    public void onBackPressed() {
    	// Back closes without saving a city and without opening MainActivity, even when launched
    	// from the guide.
    	finish();
    }

}
