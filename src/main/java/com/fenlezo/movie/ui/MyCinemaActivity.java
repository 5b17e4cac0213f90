/*
 * Lists the signed-in user's favourite cinemas and lets the user toggle a cinema's favourite state
 * from the list. setList has to run before firstRequest, because it sets the request URL, built
 * from the logged-in user's id, and puts the list view in favourite mode. Every change made here
 * also sets CinemasActivity's flag, so that screen can refresh its own favourites.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.ui.adapters.MovieCinemaListAdapter;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CinemaListView;
import com.fenlezo.movie.utils.PreferencesUtils;

public class MyCinemaActivity extends BaseActivity {
    private CinemaListView mCinemaList;
    private Cinema mCinema;
    private BaseTitleBar mTitle;
    private MovieCinemaListAdapter mCinemaListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_me_cinema);
        mTitle=(BaseTitleBar)findViewById(R.id.view_me_cinema_title);
        mCinemaList = (CinemaListView)findViewById(R.id.view_me_cinema_list);
        mTitle.setTitle(getString(R.string.app_cinema_me_title));
        // Session2.getLoginUser() is dereferenced inside setList, so this screen expects a
        // logged-in user when it is created.
        setList();
        mCinemaList.firstRequest();
        mCinemaListAdapter=mCinemaList.getAdapter();
        mCinemaListAdapter.setAttentionListener(new GetAttention());
    }

    public class GetAttention implements MovieCinemaListAdapter.GetAttentionListener{
        public void onclick(Cinema cinema){
            // Remembers the tapped cinema; if the user is not logged in, only the login screen is
            // opened, with request code 5, and no favourite is changed.
            mCinema=cinema;
            if(!Session2.isLogin()){
                Intent intent=new Intent(MyCinemaActivity.this,UserLoginActivity.class);
                startActivityForResult(intent, 5);
            }else {
                CinemasActivity.notifyMyCinema(true);
                mCinemaList.favoriteCinema(mCinema);
            }
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen, the list re-marks the cinema stored under "cinemaId", and
        // "isFavorite" is reset to 0.
        CinemasActivity.notifyMyCinema(true);
        mCinemaList.favoriteSelect(PreferencesUtils.getInt("cinemaId"));
        PreferencesUtils.putInt("isFavorite", 0);
    }
    public void  setList(){
        String url = "http://m.api.example/sub/movie21"
                + "?cmd=GET_favorite"
                + "&userId=" + Session2.getLoginUser().getId();
        mCinemaList.setUrl(url);
        mCinemaList.isMovieCinema(false);
        mCinemaList.setFavorite(true);

    }
}
