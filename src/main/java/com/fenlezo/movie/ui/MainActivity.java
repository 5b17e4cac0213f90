/*
 * Hosts four tab activities (movies, cinemas, tickets, me) in a TabHost and switches between them
 * from a RadioGroup of navigation buttons. Each tab is registered under a string tag, and
 * onCheckedChanged maps the radio button ids to those tags. Once the tabs are set up, an update
 * check is started.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseTabActivity;
import com.fenlezo.movie.task.UpdateTask;

/**
 * app主界面
 */
public class MainActivity extends BaseTabActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Static, so all instances share these references and the latest onCreate overwrites them.
     */
    private static TabHost mTabHost;
    private static RadioGroup mNaviTab;

    private Intent mMoviesIntent;
    private Intent mCinemasIntent;
    private Intent mTicketsIntent;
    private Intent mMeIntent;

    /**
     * Tags tie each radio button to its tab; the same strings must be used in addTab and
     * setCurrentTabByTag.
     */
    private static final String INDEX_MOVIE = "index_movie";
    private static final String INDEX_CINEMA = "index_cinema";
    private static final String INDEX_TICKET = "index_ticket";
    private static final String INDEX_ME = "index_me";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layer_main);

        mTabHost = this.getTabHost();

        mNaviTab = (RadioGroup) this.findViewById(R.id.rg_index_navi);
        mNaviTab.setOnCheckedChangeListener(this);

        // Tabs are added in this order, so the movies tab is the one a TabHost shows first.
        mMoviesIntent = new Intent(this, MoviesActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_MOVIE).setIndicator(
                getString(R.string.app_naiv_movie)).setContent(mMoviesIntent));

        mCinemasIntent = new Intent(this, CinemasActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_CINEMA).setIndicator(
                getString(R.string.app_navi_cinema)).setContent(mCinemasIntent));

        mTicketsIntent = new Intent(this, TicketsActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_TICKET).setIndicator(
                getString(R.string.app_navi_ticket)).setContent(mTicketsIntent));

        mMeIntent = new Intent(this, MeActivity.class);
        mTabHost.addTab(mTabHost.newTabSpec(INDEX_ME).setIndicator(getString(R.string.app_navi_me))
                .setContent(mMeIntent));

        // Runs once per onCreate, after all four tabs are in place.
        UpdateTask.checkoutUpdate(this, false);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.btn_navi_movie:
            mTabHost.setCurrentTabByTag(INDEX_MOVIE);
            break;
        case R.id.btn_navi_cinema:
            mTabHost.setCurrentTabByTag(INDEX_CINEMA);
            break;
        case R.id.btn_navi_ticket:
            mTabHost.setCurrentTabByTag(INDEX_TICKET);
            break;
        case R.id.btn_navi_me:
            mTabHost.setCurrentTabByTag(INDEX_ME);
            break;

        // Unknown ids leave the current tab unchanged.
        default:
            break;
        }
    }

}
