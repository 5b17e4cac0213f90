/*
 * Lists ticket deals for the current city by giving TicketsListView a URL built from the city id.
 * SettingsActivity sets the static mCityChange flag through notifyChangeCity, and onResume clears
 * that flag and rebuilds the list. Back presses go to onBackTip.
 */
package com.fenlezo.movie.ui;

import android.os.Bundle;
import android.view.View;

import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.TicketsListView;

public class TicketsActivity extends BaseActivity {
	
	private BaseTitleBar mTitle;
	private TicketsListView mTicketsList;
	private String mUrl;
	private String mTitleName;
	/**
	 * Static so other screens can flag a city change while this activity is paused or not yet
	 * created.
	 */
	protected static boolean mCityChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layer_tickets);
		
		mTitle = (BaseTitleBar) findViewById(R.id.view_tickets_title);
		mTicketsList = (TicketsListView) findViewById(R.id.view_tickets_list_view);
		
		this.mTitleName = getString(R.string.app_navi_ticket);
		
		setList();
		setTitle();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(mCityChange){
			// The flag is cleared before the reload so the next resume does not load again.
			TicketsActivity.notifyChangeCity(false);
			setList();
		}
	}
	
    public static void notifyChangeCity(boolean change) {
        mCityChange = change;
    }
	
	private void setList() {
		// Rebuilt on each call, so it always uses the city id Settings holds at that moment.
		mUrl = "http://m.api.ticketapp.example/sub/movie21?cmd=GET_DEAL_LIST&cityId=" + Settings.getCity().id + "&format=BRIEF";
		mTicketsList.setUrl(mUrl);
		mTicketsList.setIsMy(false);
		mTicketsList.loadData();
	}
	
	public void setTitle() {
		mTitle.setTitle(mTitleName);
		// The title comes from app_navi_ticket, so the back button is hidden only when that string
		// equals app_tickets_title.
		if (mTitleName .equals(getString(R.string.app_tickets_title))) {
			mTitle.getTitleBack().setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back goes to onBackTip instead of the default finish.
		onBackTip();
	}
}
