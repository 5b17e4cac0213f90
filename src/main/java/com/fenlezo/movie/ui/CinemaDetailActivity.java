/*
 * Shows one cinema's details, loaded from the movie API by the id in the "cinemaId" extra. From
 * this screen the user can call the cinema, see it on a map, browse its ticket deals, pick a
 * showtime for seat selection, and add or remove it as a favorite. onCreate binds the views, puts
 * the mask in its loading state, reads the extras, issues the request and wires the listeners. The
 * IConsumer callbacks then parse the response into mCinemaDetail, which the later handlers read.
 * Favorite toggles go through favoriteCinema, whose network callback passes a status code to
 * favoriteBack to update the flag, the icon and the stored preferences.
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.data.DataRequest;
import com.fenlezo.android.framework.data.IConsumer;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CinemaParser;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.CinemaAddressView;
import com.fenlezo.movie.ui.extendsview.CinemaGalleryView;
import com.fenlezo.movie.ui.extendsview.MovieScheduleView;
import com.fenlezo.movie.ui.extendsview.ShowPriceView;
import com.fenlezo.movie.ui.modou.CinemaUtils;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PhoneUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CinemaDetailActivity extends BaseActivity implements View.OnClickListener, IConsumer {

    private BaseTitleBar mBaseTitleBar;
    private CinemaGalleryView mCinemaGalleryView;
    private CinemaAddressView mCinemaAddress;
    /**
     * Parsed response. It stays null until onDataResponse succeeds and is replaced on every
     * reload; the click and schedule handlers read it.
     */
    private Cinema mCinemaDetail;
    /**
     * Id taken from the intent. It is sent in the request URL, in analytics events and to
     * preferences after a favorite is removed.
     */
    private int mCinemaID;
    private TextView mTicketNum, mGuide;
    private RelativeLayout mRelativeLayout;
    private ShowPriceView mPriceView;
    /**
     * True when started with "push_flag". Both back paths then launch MainActivity before
     * finishing.
     */
    public boolean isPush;
    private ActivityMaskView mMask;
    private RelativeLayout mPriceLayout;
    private ImageView mTitleRight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_cinemal_detail);
        mCinemaGalleryView = (CinemaGalleryView) findViewById(R.id.view_cinema_detail);
        mBaseTitleBar = (BaseTitleBar) findViewById(R.id.bt_cinema_detail_title);
        mCinemaAddress = (CinemaAddressView) findViewById(R.id.view_cinema_address);
        mTicketNum = (TextView) findViewById(R.id.tv_cinema_detail_num);
        mPriceView = (ShowPriceView) findViewById(R.id.view_cinema_price);
        mGuide = (TextView) findViewById(R.id.tv_cinema_detail_guide);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.rl_cinema_deal);
        mMask = (ActivityMaskView) findViewById(R.id.view_cinema_detail_mask);
        mTitleRight = mBaseTitleBar.getTitleRightImg();
        // The right-hand image of the title bar serves as the favorite toggle, and setTitle later
        // picks its icon.
        mTitleRight.setVisibility(ImageView.VISIBLE);
        // The mask starts in its loading state, and onDataResponse or onDataError replaces it.
        mMask.refresh();
        // getFromValue must run before loadData, because getUrl reads mCinemaID. A missing
        // "cinemaId" extra leaves it 0, and 0 is still sent.
        getFromValue();
        loadData();
        setListeners();
    }

    public void setListeners() {
        mCinemaAddress.getMap().setOnClickListener(this);
        mCinemaAddress.getTel().setOnClickListener(this);
        mRelativeLayout.setOnClickListener(this);
        mTitleRight.setOnClickListener(this);
        mBaseTitleBar.getTitleBack().setOnClickListener(this);
        // Retry from the error mask shows progress again and reissues the same request; getUrl
        // adds a fresh timestamp.
        mMask.getError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMask.refresh();
                loadData();
            }
        });
        // Seat selection opens only when the cinema has is_seating 1 and the showtime has a
        // sequence number. With is_seating 1 but no number, a toast is shown instead. Any other
        // is_seating value makes the tap do nothing.
        mCinemaGalleryView.getMovieScheduleView()
                .setOnScheduleListener(new MovieScheduleView.OnScheduleClickListener() {
                    @Override
                    public void onScheduleClick(View v, ShowTime showTime, List<ShowTime> showTimes) {
                        if (mCinemaDetail.getIs_seating() == 1
                                && !StringUtil.isEmpty(showTime.getShowSeqNo())) {
                            Intent showSeatIntent = new Intent(CinemaDetailActivity.this,
                                    CinemaSeatActivity.class);
                            showSeatIntent.putExtra("show_time", showTime);
                            showSeatIntent.putExtra("cinema", mCinemaDetail);
                            // The list is cast to Serializable for the extra, so the runtime list
                            // must implement it or the cast throws ClassCastException.
                            showSeatIntent.putExtra("show_times", (Serializable) showTimes);
                            startActivity(showSeatIntent);
                        } else if (mCinemaDetail.getIs_seating() == 1
                                && StringUtil.isEmpty(showTime.getShowSeqNo())) {
                            CommonUtils.showToastMessage(CinemaDetailActivity.this,
                                    "暂不支持选座");
                        }
                    }
                });
    }

    /**
     * Runs only after a successful parse. The icon reflects is_favorite at that moment, and
     * favoriteBack keeps it in step afterwards.
     */
    public void setTitle() {
        if (mCinemaDetail != null) {
            mBaseTitleBar.setTitle(mCinemaDetail.getTitle());
            if (mCinemaDetail.isIs_favorite()) {
                mTitleRight.setImageResource(R.drawable.app_cinema_detail_favorite);
            } else {
                mTitleRight.setImageResource(R.drawable.app_cinema_detail_unshrinking);
            }
        }
    }

    public void getFromValue() {
        Intent intent = getIntent();
        if (intent != null) {
            mCinemaID = intent.getIntExtra("cinemaId", 0);
            isPush = intent.getBooleanExtra("push_flag", false);
        }
    }

    /**
     * Each section is made visible only when its data is present. A section with no data keeps the
     * visibility it has in the layout.
     */
    public void setCinemaDetail() {
        if (mCinemaDetail != null) {
            if (mCinemaDetail.getMovies() != null && mCinemaDetail.getMovies().size() != 0) {
                mCinemaGalleryView.setVisibility(View.VISIBLE);
                mCinemaGalleryView.setCinemaMovies(mCinemaDetail.getMovies());
            }
            if (!StringUtil.isEmpty(mCinemaDetail.getAddress())) {
                mCinemaAddress.setVisibility(View.VISIBLE);
                mCinemaAddress.setAddress(mCinemaDetail.getAddress());
            }
            if (mCinemaDetail.getDealInfo() != null && mCinemaDetail.getDealInfo().size() != 0) {
                mRelativeLayout.setVisibility(View.VISIBLE);
                mTicketNum
                        .setText(CinemaUtils.getDealCount(mCinemaDetail.getDealInfo()) + "种优惠电影票");
                // The deal row was just shown, and it is hidden again when no deal yields a best
                // price, for example when every deal is type 3 or priced 0.
                if (StringUtil.isEmpty(getBestDealPrice())) {
                    mRelativeLayout.setVisibility(View.GONE);
                } else {
                    mPriceView.setPrice(getBestDealPrice());
                }
            }
            if (!StringUtil.isEmpty(mCinemaDetail.getGuide())) {
                mGuide.setVisibility(View.VISIBLE);
                mGuide.setText(mCinemaDetail.getGuide());
            }
            // An empty phone number swaps the phone icon. onClick also skips the call in that
            // case.
            if (StringUtil.isEmpty(mCinemaDetail.getTel())) {
                mCinemaAddress.getTel().setImageResource(R.drawable.app_adapt_cinema_tel);
            }
        }
    }

    // Lowest non-zero price among deals other than type 3, in yuan; empty if none
    private String getBestDealPrice() {
        // Requires getDealInfo to be non-null, which setCinemaDetail checks before calling.
        // Example: deals priced 3500 (type 1), 2800 (type 3) and 0 (type 2) leave initPrice at
        // 3500, giving "35.0". The 2800 deal is skipped for its type and the 0 deal for its price.
        List<Deal> deals = mCinemaDetail.getDealInfo();
        String sPrice = "";
        if (deals.size() > 0) {
            // 100000000 acts as a sentinel: if it survives the loop, no deal qualified and the
            // empty string is returned.
            int initPrice = 100000000;
            for (int j = 0; j < deals.size(); j++) {
                if (deals.get(j).getType() != 3 && deals.get(j).getPrice() != 0) {
                    if (initPrice >= deals.get(j).getPrice()) {
                        initPrice = deals.get(j).getPrice();
                    }
                }
            }
            if (initPrice == 100000000)
                sPrice = "";
            else
                sPrice = (initPrice / 100.00) + "";
        }
        return sPrice;
    }

    /**
     * The cinema id is always included and the user id only when logged in. A millisecond
     * timestamp goes last, so each call yields a distinct URL. The logged URL is captured before
     * the timestamp is added.
     */
    public String getUrl() {
        String url = "http://m.api.moviedeals.example/sub/movie21?cmd=GET_ONE_CINEMA&cinemaId="
                + mCinemaID + "&image=ands1";
        if (Session2.isLogin()
                && !(url.indexOf("&userId") > -1)) {
            url = url + "&userId=" + Session2.getLoginUser().getId();
        }
        LogUtil.d("cinema deal url ===============================> " + url);
        url += "&date=" + System.currentTimeMillis();
        return url;
    }

    /**
     * The request is asynchronous: the result arrives through onDataResponse or onDataError on
     * this activity, which acts as the consumer.
     */
    public void loadData() {
        DataRequest.create().setConsumer(this).setParams(getUrl()).submit();
    }

    @Override
    public void onDataResponse(String data) {
        // A null parse result is shown as the no-data state. Otherwise the progress indicator is
        // hidden and the sections and title are filled from the same object.
        mCinemaDetail = CinemaParser.getCinemaDeal(data);
        if (mCinemaDetail == null) {
            mMask.showDataNull();
        } else {
            mMask.hideProBar();
            setCinemaDetail();
            setTitle();
        }
    }

    @Override
    public void onDataError(String data, Throwable throwable) {
        // A toast, and the mask's error view, whose tap retries.
        CommonUtils.showToastMessage(this, getString(R.string.app_net_error));
        mMask.hideProBar();
        mMask.showNetError();
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front, and only the map and deal cases use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_cinema_detail_tel:
                if (!StringUtil.isEmpty(mCinemaDetail.getTel())) {
                    PhoneUtils.phoneCall(CinemaDetailActivity.this, mCinemaDetail.getTel());
                }
                break;
            // Passes a one-element list plus "cinema_is" true. CinemaMapActivity uses that flag to
            // reopen a detail screen for its first cinema on back, which is why this screen
            // finishes here.
            case R.id.img_cinema_detail_map:
                intent.setClass(CinemaDetailActivity.this, CinemaMapActivity.class);
                List<Cinema> cinemaList = new ArrayList<Cinema>();
                cinemaList.add(mCinemaDetail);
                Bundle bundle = new Bundle();
                bundle.putSerializable("cinemaList", (ArrayList<Cinema>) cinemaList);
                intent.putExtra("cinema_is", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.img_title_back:
                if (isPush) {
                    startActivity(new Intent(CinemaDetailActivity.this, MainActivity.class));
                }
                finish();
                break;
            // Toggling needs a loaded cinema and a logged-in user. Without a login, the login
            // screen starts with request code 5, and onActivityResult resumes the toggle after a
            // successful login.
            case R.id.img_title_right:
                if (mCinemaDetail != null) {
                    if (Session2.isLogin()) {
                        favoriteCinema(mCinemaDetail);
                    } else {
                        startActivityForResult(new Intent(CinemaDetailActivity.this, UserLoginActivity.class), 5);
                    }
                }
                break;
            case R.id.rl_cinema_deal:
                intent.setClass(CinemaDetailActivity.this, CinemaTicketsActivity.class);
                // The deal list URL combines the current city from Settings with this cinema's id.
                // CinemaTicketsActivity receives it ready-built, together with the cinema title.
                String dealUrl = "http://m.api.moviedeals.example/sub/movie21?cmd=GET_DEAL_LIST"
                        + "&format=BRIEF"
                        + "&cityId="
                        + Settings.getCity().id
                        + "&cinemaId="
                        + mCinemaDetail.getId();
                intent.putExtra("url", dealUrl);
                intent.putExtra("title", mCinemaDetail.getTitle());
                startActivity(intent);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 5 with LOGIN_SUCCESS retries the favorite toggle. Any other result leaves the
        // favorite state unchanged.
        if (requestCode == 5 && resultCode == AppConfig.LOGIN_SUCCESS) {
            favoriteCinema(mCinemaDetail);
            CinemasActivity.notifyUserLogin(true);
        }
    }

    // 影院收藏
    public void favoriteCinema(final Cinema mCinema) {
        // The request kind depends on the current is_favorite flag: a cinema not yet a favorite
        // sends an add, and a favorite sends a remove. Both carry the logged-in user's id and the
        // cinema id.
        String format, url = "";
        if (!mCinema.isIs_favorite()) {
            format = "http://m.api.moviedeals.example/sub/movie21?cmd=SET_FAVORITE&type=cinema&operation=add&userId=%s&objectId=%s";
            url = String.format(format, Session2.getLoginUser().getId(), mCinema.getId());
        } else {
            format = "http://m.api.moviedeals.example/sub/movie21?cmd=FAVORITE&type=cinema&operation=remove&userId=%s&objectId=%s";
            url = String.format(format, Session2.getLoginUser().getId(), mCinema.getId());
        }
        ServiceManager.getNetworkService().get(url, new NetworkService.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                // Only HTTP 200 is handled. Any other status produces no toast and no state
                // change.
                if (status == 200) {
                    if (!mCinema.isIs_favorite()) {
                        // The callback rereads is_favorite, which only favoriteBack changes, so it
                        // still matches the request that was sent. For an add, body "1" means
                        // success and "2" means the limit was reached; anything else is a failure.
                        if (result.equals("1")) {
                            favoriteBack(AppConfig.FAVORITE_SESSION);
                        } else if (result.equals("2")) {// 收藏已达到上限
                            favoriteBack(AppConfig.FAVORITE_FULL);
                        } else {
                            favoriteBack(AppConfig.FAVORITE_LOST);
                        }
                    } else {// 取消收藏
                        // A remove counts as successful only when the body is the JSON string ok
                        // with its quotes included.
                        if (result.equals("\"ok\"")) {
                            favoriteBack(AppConfig.CANCEL_FAVORITE_SESSION);
                        } else {
                            favoriteBack(AppConfig.CANCEL_FAVORITE_LOST);
                        }
                    }
                }
            }
        });
    }

    public void favoriteBack(int status) {
        // The analytics event fires for every outcome, failures included.
        Analytics.onEvent(CinemaDetailActivity.this, "favc", "cid:" + mCinemaID);
        switch (status) {
            case AppConfig.FAVORITE_SESSION:
                CommonUtils.showToastMessage(this, getString(R.string.app_cinema_favorite_session));
                // On success the flag is flipped and the icon updated. The cinema id is written to
                // preferences along with "isFavorite" set to 1 for added or 2 for removed,
                // overwriting whichever cinema was stored before.
                mCinemaDetail.setIs_favorite(!mCinemaDetail.isIs_favorite() ? true : false);// 收藏
                mTitleRight.setImageResource(R.drawable.app_cinema_detail_favorite);
                PreferencesUtils.putInt("cinemaId", mCinemaDetail.getId());
                PreferencesUtils.putInt("isFavorite", 1);
                break;
            case AppConfig.CANCEL_FAVORITE_SESSION:
                CommonUtils.showToastMessage(this, getString(R.string.app_cinema_cancel_favorite_session));
                mTitleRight.setImageResource(R.drawable.app_cinema_detail_unshrinking);
                mCinemaDetail.setIs_favorite(mCinemaDetail.isIs_favorite() ? false : true);// 取消收藏
                PreferencesUtils.putInt("cinemaId", mCinemaID);
                PreferencesUtils.putInt("isFavorite", 2);
                break;
            case AppConfig.FAVORITE_LOST:
                CommonUtils.showToastMessage(this, getString(R.string.app_cinema_favorite_lost));
                break;
            case AppConfig.FAVORITE_FULL:
                CommonUtils.showToastMessage(this, getString(R.string.app_cinema_favorite_full));
                break;
            case AppConfig.CANCEL_FAVORITE_LOST:
                CommonUtils.showToastMessage(this, getString(R.string.app_cinema_cancel_favorite_lost));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors the title-bar back button, so both exits behave the same.
        if (isPush) {
            startActivity(new Intent(CinemaDetailActivity.this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent(this, "ui_resume", "n:cinema,mid:" + mCinemaID);
    }
}
