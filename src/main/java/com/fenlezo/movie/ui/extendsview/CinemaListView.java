/*
 * Shows a pull-to-refresh expandable list of cinemas, fetched page by page from a URL that gets
 * the device position, the logged-in user and the current city appended. Startup runs in this
 * order: firstRequest loads banners, rebuilds the views and adds the banner header when there are
 * banners, then setLocation gets a position fix, which calls loadData, which fires the paged
 * request. Results come back through CinemaPageResponse, which updates the shared cinemaList, the
 * footer state and the adapter. The favourite calls send a network request and then reorder that
 * same cinemaList in place.
 */
package com.fenlezo.movie.ui.extendsview;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.location.MAddress;
import com.fenlezo.android.framework.location.MGeocoder;
import com.fenlezo.android.framework.location.MLocateFactory;
import com.fenlezo.android.framework.location.MLocationListener;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.PageRequest;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CinemaParser;
import com.fenlezo.movie.parser.CompositeParser;
import com.fenlezo.movie.task.CompositeDataTask;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaMapActivity;
import com.fenlezo.movie.ui.adapters.MovieCinemaListAdapter;
import com.fenlezo.movie.utils.CommonUtils;
import com.fenlezo.movie.utils.PreferencesUtils;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshBase;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Before firstRequest runs, callers must call setUrl, isMovieCinema and setFavorite. inflate reads
 * mMovieCinema when it wires listeners, and getUrl reads mUrl.
 */
public class CinemaListView extends LinearLayout implements AbsListView.OnScrollListener {
    private MovieCinemaListAdapter mCinemaListAdapter;
    private LocationBarView mLocationBar;
    private PullToRefreshExpandableListView mPullToRefreshList;
    private ActivityMaskView mMask;
    private AdvertisementView mHeaderView;
    private ListFooterView mFooterView;

    private Context mContext;
    /**
     * The working URL. setLocation rebuilds it from mPrimevalUrl, and getUrl appends further
     * parameters to it.
     */
    private String mUrl;
    private String mPrimevalUrl;

    private boolean mHasHead = false;
    private MLocationService mLocationService;
    /**
     * Stays 0.0 until the first position fix arrives, so a request made before any fix sends
     * lat=0.0&lng=0.0.
     */
    private double lat = 0.0d;
    private double lon = 0.0d;

    private MGeocoder mGeocoder;
    private MAddress mAddress;
    /**
     * Holds the accumulated list from the latest page response. It stays null until the first
     * successful page, and the map click and the error mask check for that null.
     */
    private List<Cinema> cinemaList;

    private CinemaPageRequest mRequest;
    private ExpandableListView mActualListView;
    private boolean mMovieCinema = false;
    public boolean isAlertShow = false;
    private boolean mIsFavorite = false;
    /**
     * A one-shot flag set by pull-to-refresh. It tells loadData to keep the list visible instead
     * of showing the mask spinner.
     */
    private boolean isRefresh = false;

    public CinemaListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CinemaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void init() {
        mFooterView = new ListFooterView(mContext);
        mHeaderView = new AdvertisementView(mContext);
        mCinemaListAdapter = new MovieCinemaListAdapter(mContext);

        // Every page request reports back to CinemaPageResponse, which owns the footer and list
        // updates.
        mRequest = new CinemaPageRequest();
        mRequest.setCacheTime(1000);
        mRequest.setPageResponseListener(new CinemaPageResponse());
    }

    /**
     * Builds the view tree and returns it unattached. Callers add it themselves, as setLocation,
     * loadData and RequestAdvTask do.
     */
    public View inflate() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.include_cinema_list, null);
        mLocationBar = (LocationBarView) view.findViewById(R.id.view_cinema_location);
        mPullToRefreshList = (PullToRefreshExpandableListView) view.findViewById(R.id.lv_cinema_matter);
        mMask = (ActivityMaskView) view.findViewById(R.id.view_cinema_mask);

        mActualListView = mPullToRefreshList.getRefreshableView();
        mActualListView.setOnScrollListener(this);
        mActualListView.setDivider(getResources().getDrawable(R.color.light_gray));
        mActualListView.setDividerHeight(1);
        // Passing null removes the default expand arrow from group rows.
        mActualListView.setGroupIndicator(null);
        mActualListView.setVerticalFadingEdgeEnabled(false);
        mActualListView.setFooterDividersEnabled(false);

        // Listeners must be wired after the views are found, because setListeners dereferences the
        // list, the location bar, the mask and the header.
        setListeners();

        return view;
    }

    public MovieCinemaListAdapter getAdapter() {
        return mCinemaListAdapter;
    }

    /**
     * If the views have not been inflated yet, this rebuilds them first. It then asks the location
     * service for a fix, trying the two locate types in the order given.
     */
    public void setLocation() {
        if (mMask == null || mLocationBar == null || mPullToRefreshList == null || mActualListView == null) {
            removeAllViews();
            addView(inflate());
        }

        mMask.getError().setVisibility(GONE);
        mLocationService = MLocationService.create(mContext);
        mLocationService.setLocateTypes(MLocateFactory.LocateType.amap_location, MLocateFactory.LocateType.baidu_location);

        mLocationService.setMLocationListener(new MLocationListener() {

            @Override
            public void onLocationChanged(Location location) {
                // With no fix, data still loads using the last lat/lon, or 0.0 before any fix. The
                // network-error mask appears only when no list has been loaded yet.
                if (location == null) {
                    mLocationBar.getAddress().setText(R.string.pull_location_error);
                    loadData();
                    mMask.hideProBar();
                    if (cinemaList == null) {
                        mMask.showNetError();
                    }
                } else {
                    lat = location.getLatitude();
                    lon = location.getLongitude();
                    // The URL is rebuilt from the original URL, not appended to, so coordinates
                    // never pile up across refreshes. The date parameter makes each request URL
                    // unique.
                    mUrl = mPrimevalUrl + "&lat=" + lat + "&lng=" + lon;
                    mUrl += "&date=" + System.currentTimeMillis();
                    loadData();
                    // The address is geocoded after loadData starts, so the list request does not
                    // wait for the address text.
                    mGeocoder = MGeocoder.createInstance(mContext);
                    mGeocoder.geocode(location, new MGeocoder.OnResultListener() {

                        @Override
                        public void onResult(MAddress address) {
                            mAddress = address;
                            mLocationBar.getAddress().setText(address == null ? "" : address.formattedAddress);
                        }
                    });
                }
            }
        });
        mLocationService.submit();
    }

    /**
     * Resets the mask, attaches the header and footer, and reloads from page one with a freshly
     * built URL.
     */
    public void loadData() {
        if (mMask == null || mLocationBar == null || mPullToRefreshList == null || mActualListView == null) {
            removeAllViews();
            addView(inflate());
        }

        mMask.goneView();

        // On a pull-refresh the current list stays on screen and the flag is cleared for the next
        // call. Any other load hides the list behind the mask's progress view.
        if (isRefresh) {
            isRefresh = false;
        } else {
            mMask.refresh();
            mActualListView.setVisibility(GONE);
        }

        try {
            // The footer and header checks keep at most one of each attached. They run before
            // setAdapter because older ListView versions only accept header or footer views added
            // before the adapter is set.
            if (mActualListView.getFooterViewsCount() < 1)
                mActualListView.addFooterView(mFooterView);

            // The banner header is added only when banners exist and the list is not in favourite
            // mode. It is removed once mHasHead is cleared.
            if (mActualListView.getHeaderViewsCount() < 1 && (mHasHead) && !mIsFavorite)
                mActualListView.addHeaderView(mHeaderView);
            else if ((mActualListView.getHeaderViewsCount() >= 1) && !mHasHead)
                mActualListView.removeHeaderView(mHeaderView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mActualListView.setAdapter(mCinemaListAdapter);
        // Pull-to-refresh is turned off while a refresh or retry is running, and turned back on
        // here.
        mPullToRefreshList.setPullToRefreshEnabled(true);

        mRequest.setBaseUrl(getUrl());
        mRequest.reload();

        // The scroll is posted so it runs after the list has laid out its new adapter.
        mActualListView.post(new Runnable() {
            @Override
            public void run() {
                mActualListView.scrollTo(0, 0);
            }
        });

        if (!mIsFavorite)
            mLocationBar.setVisibility(VISIBLE);
    }

    /**
     * Appends lat/lng and userId only if they are missing. The cityId is always set to the current
     * city. When the URL already has &cityId=, everything from that point on is cut and replaced.
     * For example, "a&cityId=3&x=1" becomes "a&cityId=7" when the city id is 7.
     */
    private String getUrl() {
        if (mUrl.indexOf("&lat") <= -1) {
            mUrl += "&lat=" + lat + "&lng=" + lon;
        }
        if (Session2.isLogin()) {
            if (mUrl.indexOf("&userId") <= -1) {
                mUrl += "&userId=" + Session2.getLoginUser().getId();
            }
        }
        if (mUrl.indexOf("&cityId") <= -1) {
            mUrl += "&cityId=" + Settings.getCity().id;
        } else {
            mUrl = mUrl.substring(0, mUrl.indexOf("&cityId=")) + "&cityId=" + Settings.getCity().id;
        }

        return mUrl;
    }

    /**
     * Starts the banner request. Its result goes on to inflate the views and locate the device.
     */
    public void firstRequest() {
        new RequestAdvTask().execute();
    }

    /**
     * Sets both the working URL and the original URL that setLocation rebuilds from.
     */
    public void setUrl(String url) {
        this.mUrl = url;
        this.mPrimevalUrl = url;
    }

    public void isMovieCinema(boolean mIsCinema) {

        this.mMovieCinema = mIsCinema;
    }

    public void setFavorite(boolean favorite) {
        this.mIsFavorite = favorite;
    }

    public void setListeners() {
        // Cinema rows open the detail screen only when this is not a movie's cinema list.
        // Otherwise group clicks fall through to the default expand behaviour.
        if (!mMovieCinema)
            mActualListView.setOnGroupClickListener(new CinemaOnGroupClick());

        mActualListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other expanded group, so only one group is open at a time.
                for (int i = 0; i < mCinemaListAdapter.getGroupCount(); i++) {
                    if (i != groupPosition && mActualListView.isGroupExpanded(i)) {
                        mActualListView.collapseGroup(i);
                    }
                }
            }
        });

        mPullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPullToRefreshList.setLastUpdatedLabel(DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                mLocationBar.getAddress().setText(R.string.pull_location);
                // isRefresh is set before setLocation so that the loadData call triggered by the
                // fix keeps the list visible.
                isRefresh = true;
                mPullToRefreshList.setPullToRefreshEnabled(false);
                setLocation();
            }
        });

        mLocationBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The map needs the loaded list, so until the first page arrives this only shows a
                // toast.
                if (cinemaList == null) {
                    CommonUtils.showToastMessage(mContext, "网络不好，请稍后再试");
                    return;
                }
                Intent mapIntent = new Intent(mContext, CinemaMapActivity.class);
                Bundle mBundle = new Bundle();
                // The cast assumes cinemaList is an ArrayList so it can be passed as a
                // Serializable extra.
                mBundle.putSerializable("cinemaList", (ArrayList<Cinema>) cinemaList);
                mapIntent.putExtras(mBundle);
                mContext.startActivity(mapIntent);
            }
        });

        mHeaderView.setImageOnclick(new AdvertisementView.ImageOnclick() {

            @Override
            public void setOnclick() {
                // Clearing mHasHead keeps loadData from adding the banner back later.
                mActualListView.removeHeaderView(mHeaderView);
                mHasHead = false;
            }
        });

        // Tapping the error mask retries the whole locate-then-load sequence.
        mMask.getError().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLocationBar.getAddress().setText(R.string.pull_location);
                mPullToRefreshList.setPullToRefreshEnabled(false);
                setLocation();
            }
        });

    }

    class CinemaOnGroupClick implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            // For the last position this returns false, which leaves the click to the list's own
            // group handling. Other positions open the detail screen and consume the click.
            if (parent.getCount() - 1 <= groupPosition) {
                return false;
            }
            Intent intent = new Intent(mContext, CinemaDetailActivity.class);
            intent.putExtra("cinemaId", cinemaList.get(groupPosition).getId());
            intent.putExtra("title", cinemaList.get(groupPosition).getTitle());
            mContext.startActivity(intent);
            return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        try {
            // Requests the next page only when scrolling has stopped with the final row (the
            // footer) visible. An adapter holding a single item does not trigger paging, and
            // favourite mode never pages.
            if ((view.getAdapter() == null || view.getAdapter().getCount() > 1) && scrollState == SCROLL_STATE_IDLE
                    && view.getLastVisiblePosition() == view.getCount() - 1) {
                if (!mIsFavorite)
                    mRequest.nextPage();
            }
        } catch (Exception ex) {
            LogUtil.e(ex);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private class CinemaPageResponse implements PageRequest.IPageResponse<Cinema> {

        /**
         * Records whether the last response was the final page, so onStartRequest can refuse
         * further pages.
         */
        private boolean isLastPage;

        @Override
        public boolean onStartRequest(int pageNo) {
            // Once the last page is known, requests for page 2 and later are refused, but page 1
            // (a reload) always proceeds. The footer is removed and re-added so exactly one stays
            // at the end.
            if (pageNo > 1 && isLastPage)
                return false;
            else {
                if (mActualListView.getFooterViewsCount() >= 1)
                    mActualListView.removeFooterView(mFooterView);
                mActualListView.addFooterView(mFooterView);
            }
            return true;
        }

        @Override
        public void onPageResponse(List<Cinema> list, List<Cinema> listThisPage, int pageNo, boolean lastPage) {
            this.isLastPage = lastPage;
            mPullToRefreshList.onRefreshComplete();
            cinemaList = new ArrayList<Cinema>();
            cinemaList = list;
            if (cinemaList.size() == 0) {
                if (pageNo - 1 > 0) {
                    mFooterView.setNoData();
                } else
                    mMask.showDataNull();
            } else {
                // Footer state depends on the total count. For example, 7 cinemas on the last page
                // hides the footer, while 23 on the last page, or any count in favourite mode,
                // shows the last-page footer. Anything else keeps the loading footer for the next
                // page.
                if ((cinemaList.size() < 10 && lastPage))
                    mFooterView.setHide();
                else if ((cinemaList.size() >= 10 && lastPage) || mIsFavorite)
                    mFooterView.setLoadLastPage();
                else
                    mFooterView.setLoading();
            }

            mMask.hideProBar();
            mActualListView.setVisibility(View.VISIBLE);
            // The adapter is handed the same list object, so later favourite reordering changes
            // what it shows.
            mCinemaListAdapter.setList((ArrayList<Cinema>) cinemaList);
            mCinemaListAdapter.notifyDataSetChanged();

        }

        @Override
        public void onError(String errorMsg, Throwable e, int pageNo) {
            mPullToRefreshList.onRefreshComplete();
            mMask.hideProBar();
            mActualListView.setVisibility(View.VISIBLE);
            // A failure on a later page shows its message in the footer and keeps the loaded rows.
            // A failure on page 1 shows the network-error mask.
            if (pageNo - 1 > 0) {
                mFooterView.setNoData("网络不给力，获取不到信息");
            } else
                mMask.showNetError();
        }
    }

    private class RequestAdvTask extends CompositeDataTask {

        @Override
        public void contentResult(String tag) {
            // Rebuilds the views from scratch before deciding on the header, so a stale header
            // from an earlier load is dropped.
            removeAllViews();
            addView(inflate());
            List<Banner> bannerList = CompositeParser.getCinemaBanners(tag);
            if (bannerList != null && bannerList.size() > 0) {
                mHeaderView.setBannerList(mContext, bannerList, "clact");
                // Only a non-empty banner list starts the rotating header and sets mHasHead for
                // loadData.
                mHeaderView.setSwitchInterval(5000);
                mHeaderView.startCircleView();
                mHasHead = true;
            } else {
                mHasHead = false;
            }

            // Locating always follows the banner step, whatever the banner result.
            setLocation();
        }

    }

    private class CinemaPageRequest extends PageRequest<Cinema> {
        @Override
        protected List<Cinema> parseData(String data) {
            // Turns each page's raw response text into cinemas for PageRequest to accumulate.
            return CinemaParser.getCinemaList(data);
        }
    }

    /**
     * Picks the add or the remove request from the cinema's current flag. It needs a logged-in
     * user, because the user id goes into the URL.
     */
    public void favoriteCinema(final Cinema mCinema) {
        String favoriteUrl = "";
        if (!mCinema.isIs_favorite()) {
            favoriteUrl = "http://m.api.example/sub/movie21?cmd=SET_FAVORITE&type=cinema&operation=add&userId=" + Session2.getLoginUser().getId() + "&objectId=" + mCinema.getId();
        } else {
            favoriteUrl = "http://m.api.example/sub/movie21?cmd=FAVORITE&type=cinema&operation=remove&userId=" + Session2.getLoginUser().getId() + "&objectId=" + mCinema.getId();
        }

        ServiceManager.getNetworkService().get(favoriteUrl, new NetworkService.ICallback() {
            @Override
            public void onResponse(int state, String response) {
                // A non-200 state ends here with no toast and no list change.
                if (state != 200)
                    return;
                // The flag is read again inside the callback, which maps the response text to
                // result codes. When adding, "1" gives 1 and "2" gives 5 (list full), and anything
                // else gives 2. When removing, the quoted ok gives 3 and anything else gives 4.
                if (!mCinema.isIs_favorite()) {
                    if (response.equals("1")) {
                        // 收藏成功
                        favoriteBack(1, mCinema.getId());
                    } else if (response.equals("2")) {
                        // 收藏满
                        favoriteBack(5, mCinema.getId());
                    } else {
                        // 收藏失败
                        favoriteBack(2, mCinema.getId());
                    }
                } else {
                    if (response.equals("\"ok\"")) {
                        // 取消收藏成功
                        favoriteBack(3, mCinema.getId());
                    } else {
                        // 取消失败
                        favoriteBack(4, mCinema.getId());
                    }
                }
            }
        });
    }

    public void favoriteBack(int favoriteReturn, int mCinemaId) {
        // The analytics event is logged for every outcome, before the switch.
        Analytics.onEvent(getContext(), "favc", "cid:" + mCinemaId);
        // Only codes 1 and 3 change the list. Codes 2, 4 and 5 only show a toast, and any other
        // code only logs the event.
        switch (favoriteReturn) {
            case 1:// 收藏成功
                CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_cinema_favorite_session));
                addFavorite(mCinemaId);
                return;
            case 2:// 收藏失败
                CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_cinema_favorite_lost));
                return;
            case 3:// 取消收藏成功
                CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_cinema_cancel_favorite_session));
                cancelFavorite(mCinemaId);
                return;
            case 4:// 取消收藏失败
                CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_cinema_cancel_favorite_lost));
                return;
            case 5:// 收藏满
                CommonUtils.showToastMessage(mContext, mContext.getString(R.string.app_cinema_favorite_full));
                return;
        }
    }

    public void favoriteSelect(int mCinemaId) {
        // Applies a pending change stored under "isFavorite": 2 cancels, 1 adds, and any other
        // value does nothing.
        if (PreferencesUtils.getInt("isFavorite") == 2) {
            cancelFavorite(mCinemaId);
        } else if (PreferencesUtils.getInt("isFavorite") == 1) {
            addFavorite(mCinemaId);
        }
    }

    /**
     * Splits the list into favourites, with the target marked as one, and the rest. It sorts the
     * favourites and puts them in front. For example, favourites at distances 3 and 1 come first
     * as 1 then 3, followed by the non-favourites in their existing order.
     */
    private void addFavorite(int mCinemaId) {
        ArrayList<Cinema> mFavoriteList = new ArrayList<Cinema>();
        ArrayList<Cinema> mNoFavoriteList = new ArrayList<Cinema>();
        for (Cinema listCinema : cinemaList) {
            if (listCinema.isIs_favorite() || listCinema.getId() == mCinemaId) {
                listCinema.setIs_favorite(true);
                mFavoriteList.add(listCinema);
            } else {
                mNoFavoriteList.add(listCinema);
            }
        }
        Comparator<Cinema> comparator = new Comparator<Cinema>() {
            @Override
            public int compare(Cinema o1, Cinema o2) {
                // Sorts by ascending distance. Ties go to the cinema with fewer remaining shows.
                return (o1.getDistance() != o2.getDistance()) ? (o1.getDistance() - o2.getDistance()) : o1.getRemain_shows() - o2.getRemain_shows();
            }
        };
        Collections.sort(mFavoriteList, comparator);
        mNoFavoriteList.addAll(0, mFavoriteList);
        cinemaList = mNoFavoriteList;
        mCinemaListAdapter.setList((ArrayList<Cinema>) cinemaList);
        mCinemaListAdapter.notifyDataSetChanged();
    }

    private void cancelFavorite(int mCinemaId) {
        // The for-each breaks right after changing the list, which keeps the iterator from
        // throwing ConcurrentModificationException.
        for (Cinema listCinema : cinemaList) {
            if (listCinema.isIs_favorite() && listCinema.getId() == mCinemaId) {
                cinemaList.remove(listCinema);
                listCinema.setIs_favorite(false);
                for (int i = 0; i < cinemaList.size(); i++) {
                    // The cinema is reinserted just before the first non-favourite whose distance
                    // is at least its own. For example, cancelling X at distance 5 in [A fav 2, B
                    // 3, C 7] gives [A, B, X, C].
                    if (!cinemaList.get(i).isIs_favorite() && listCinema.getDistance() <= cinemaList.get(i).getDistance()) {
                        cinemaList.add(i, listCinema);
                        break;
                    }
                }
                // If there is no farther non-favourite, X goes to the end. In favourite mode it
                // stays out, so it drops off the favourites list.
                if (!cinemaList.contains(listCinema) && !mIsFavorite) {
                    cinemaList.add(listCinema);
                }
                break;
            }
        }
        // When the list ends up empty, as after cancelling the only favourite, the empty-data mask
        // is shown.
        if (cinemaList.size() == 0) {
            mMask.showDataNull();
        }
        mCinemaListAdapter.setList((ArrayList<Cinema>) cinemaList);
        mCinemaListAdapter.notifyDataSetChanged();
    }

}
