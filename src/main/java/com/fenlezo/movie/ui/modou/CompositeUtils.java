/*
 * Opens the screen that a tapped banner points to. It picks the activity from banner.action and
 * passes banner.data as that screen's URL or id, together with banner.title where the screen shows
 * one.
 */
package com.fenlezo.movie.ui.modou;

import android.content.Context;
import android.content.Intent;

import com.fenlezo.movie.YingApplication;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.AdvertisementWebViewActivity;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;

public class CompositeUtils {
    /**
     * 根据 banner 的 action 跳转到对应页面
     */
    public static void setCompositeOnClick(Context mContext, Banner banner) {
        if (banner == null) {
            return;
        }
        Intent intent = new Intent();
        // Every screen launched from here gets push_flag set to true.
        intent.putExtra("push_flag", true);
        switch (banner.action) {
            case Banner.BANNER_ACTION_URL:
                intent.putExtra("url", banner.data);
                intent.putExtra("title", banner.title);
                // Most cases build the Intent on the application context, and only cinema detail
                // uses the caller's. All of them launch through mContext.startActivity.
                intent.setClass(YingApplication.getInstance(), AdvertisementWebViewActivity.class);
                break;
            case Banner.BANNER_ACTION_TICKET_DETAIL:
                intent.putExtra("dealId", banner.data);
                intent.setClass(YingApplication.getInstance(), TicketsDetailActivity.class);
                break;
            case Banner.BANNER_ACTION_MOVIE_DETAIL:
                intent.putExtra("movie_id", banner.data);
                intent.setClass(YingApplication.getInstance(), MovieDetailActivity.class);
                break;
            case Banner.BANNER_ACTION_CINEMA_DETAIL:
                intent.setClass(mContext, CinemaDetailActivity.class);
                // banner.data must be a decimal integer here; otherwise Integer.parseInt throws
                // NumberFormatException and nothing is started.
                intent.putExtra("cinemaId", Integer.parseInt(banner.data));
                intent.putExtra("title", banner.title);
                break;
            case Banner.BANNER_ACTION_CINEMA_TICKETS:
                // The deal-list address is built from the currently selected city's id and the
                // cinema id in banner.data.
                String url = "http://m.api.dealsite.example/sub/movie21?cmd=GET_DEAL_LIST&format=BRIEF&cityId="
                        + Settings.getCity().id + "&cinemaId=" + banner.data;
                intent.putExtra("url", url);
                intent.putExtra("title", banner.title);
                intent.setClass(YingApplication.getInstance(), CinemaTicketsActivity.class);
                break;
            default:
                // An action this version does not know has no screen to open.
                return;
        }
        mContext.startActivity(intent);
    }
}
