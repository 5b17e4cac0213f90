/*
 * Shows the cinemas passed in the "cinemaList" extra on a map, together with the user's current
 * position. onCreate sets up the map and title, reads the extras and starts a location request.
 * When a fix arrives, init centres the map and builds two overlays: a marker overlay holding each
 * cinema followed by the user's own marker, and a tip overlay that shows a bubble for the tapped
 * marker. Tapping a cinema bubble opens its detail screen unless "cinema_adapt_list" was set.
 * Leaving the map reopens the detail screen when it was entered from one with "cinema_is".
 */
package com.fenlezo.movie.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapController;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;
import com.mapbar.android.maps.OverlayItem;
import com.fenlezo.android.framework.location.MLocateFactory;
import com.fenlezo.android.framework.location.MLocationListener;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseMapActivity;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.BaseTitleBar;
import com.fenlezo.movie.ui.extendsview.TipOverlay;

import java.util.ArrayList;
import java.util.List;

public class CinemaMapActivity extends BaseMapActivity {

    private MapView mMapView;
    private MapController mMapController;
    private ArrayList<Cinema> mCinemas;
    private List<Overlay> mMapOverlays;
    private MarkerOverlay mMarkerOverlay;
    private TipOverlay mTipOverlay;
    private BaseTitleBar mTitle;
    private ActivityMaskView mMask;
    /**
     * Set from "cinema_is" and cleared in goBackIntent before the detail screen is reopened.
     */
    private boolean isCinema_detail;
    /**
     * Set from "cinema_adapt_list". It switches marker subtitles from phone number to address and
     * makes bubble taps only close the bubble.
     */
    private boolean isCinema_adapt;
    private MLocationService mLocationService;
    private GeoPoint mGeoPoint;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layer_cinema_map_layout);
        mTitle = (BaseTitleBar) findViewById(R.id.view_cinema_map_title);
        mMapView = (MapView) findViewById(R.id.map_cinema_list_map);
        mMask = (ActivityMaskView) findViewById(R.id.view_cinema_map_mask);
        mMapView.setBuiltInZoomControls(true);
        mMapController = mMapView.getController();
        // Initial zoom only; init recentres the map once a location arrives.
        mMapController.setZoom(8);
        setTitle();
        getFromValue();
        setLocation();
        setListener();
    }


    private void setTitle() {
        mTitle.setTitle(getString(R.string.app_cinema_map_title));
    }

    private void getFromValue() {
        if (getIntent() != null) {
            mCinemas = (ArrayList<Cinema>) getIntent().getSerializableExtra("cinemaList");
            isCinema_detail = getIntent().getBooleanExtra("cinema_is", false);
            isCinema_adapt = getIntent().getBooleanExtra("cinema_adapt_list", false);
        }
    }

    private void setListener() {
        mTitle.getTitleBack().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBackIntent();
            }
        });

        // Retry restarts the whole location request with a newly created service.
        mMask.getError().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLocation();
            }
        });
    }

    @Override
    public void onBackPressed() {
        goBackIntent();
    }

    private void goBackIntent() {
        // The detail screen passes a one-element list when it sets "cinema_is", so index 0 is that
        // cinema.
        if (isCinema_detail) {
            isCinema_detail = false;
            Intent intent = new Intent(CinemaMapActivity.this, CinemaDetailActivity.class);
            intent.putExtra("cinemaId", mCinemas.get(0).getId());
            intent.putExtra("title", mCinemas.get(0).getTitle());
            startActivity(intent);
        }
        finish();
    }

    private void setLocation() {
        mMask.refresh();
        mLocationService = MLocationService.create(this);
        mLocationService.setLocateTypes(MLocateFactory.LocateType.amap_location, MLocateFactory.LocateType.baidu_location);
        mLocationService.setMLocationListener(new MLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // A null location shows the network-error mask, whose tap calls setLocation again.
                // Markers are drawn only after a fix, even when cinemas were supplied.
                if (location == null) {
                    mMask.hideProBar();
                    mMask.showNetError();
                } else {
                    mMask.hideProBar();
                    double lat = location.getLatitude();
                    double lon = location.getLongitude();
                    CinemaMapActivity.this.init(lat, lon);
                }
            }
        });
        mLocationService.submit();
    }


    private void init(double latitude, double longitude) {
        // Degrees become integer microdegrees: 39.9 becomes 39900000, and the cast truncates
        // anything beyond six decimals.
        mGeoPoint = new GeoPoint((int) (latitude * 1E6),
                (int) (longitude * 1E6));

        // With cinemas present the map centres on the first one; otherwise it centres on the user.
        if (mCinemas != null && mCinemas.size() > 0) {
            GeoPoint mCenter = new GeoPoint(
                    (int) (mCinemas.get(0).getLat() * 1E6),
                    (int) (mCinemas.get(0).getLng() * 1E6));
            mMapController.setCenter(mCenter);
        } else {
            mMapController.setCenter(mGeoPoint);
        }
        // A NullPointerException while building the overlays is only logged, which leaves the map
        // without markers.
        try {
            mMapOverlays = mMapView.getOverlays();
            mMarkerOverlay = new MarkerOverlay(getResources()
                    .getDrawable(R.drawable.app_cinema_map_location));
            mTipOverlay = new TipOverlay(this, getResources().getDrawable(R.drawable.app_cinema_map_bubble_bg));
            mTipOverlay.setToCinemaDetail(new TipOverOnclick());
            setMarkers();
        } catch (NullPointerException ex) {
            LogUtil.e(ex);
        }
    }

    private void setMarkers() {
        OverlayItem mCurrentOverlayItem;
        String mCurrentAddress = "";
        String mCurrentLocalName = getString(R.string.app_cinema_map_me_add);
        mCurrentOverlayItem = new OverlayItem(mGeoPoint, mCurrentLocalName, mCurrentAddress);

        if (mCinemas != null && mCinemas.size() > 0) {
            for (Cinema cinema : mCinemas) {
                GeoPoint mPoint = new GeoPoint((int) (cinema.getLat() * 1E6), (int) (cinema.getLng() * 1E6));
                OverlayItem mOverlayItem;
                if (isCinema_adapt) {
                    mOverlayItem = new OverlayItem(mPoint, cinema.getTitle(), cinema.getAddress());
                } else {
                    mOverlayItem = new OverlayItem(mPoint, cinema.getTitle(), getString(R.string.app_cinema_map_tel) + cinema.getTel());
                }
                mMarkerOverlay.addOverlay(mOverlayItem, CinemaMapActivity.this
                        .getResources().getDrawable(R.drawable.app_cinema_map_pin_green));
            }
        }
        // The user's own position is always the last item
        mMarkerOverlay.addOverlay(mCurrentOverlayItem, CinemaMapActivity.this
                .getResources().getDrawable(R.drawable.app_cinema_map_location));
        mMapOverlays.add(mMarkerOverlay);
        mMapOverlays.add(mTipOverlay);
    }

    /**
     * Keeps its items in its own list, which createItem and size read. populate must run after
     * each change so the base class picks the items up.
     */
    class MarkerOverlay extends ItemizedOverlay<OverlayItem> {
        ArrayList<OverlayItem> itemList = new ArrayList<OverlayItem>();

        public MarkerOverlay(Drawable marker) {
            super(boundCenterBottom(marker));
        }

        @Override
        protected OverlayItem createItem(int i) {
            return itemList.get(i);
        }

        @Override
        public int size() {
            return itemList.size();
        }

        @Override
        public boolean onTap(GeoPoint p, MapView mapView) {
            // A tap that hits no marker closes the bubble, and the tap is consumed either way.
            if (!super.onTap(p, mapView)) {
                mTipOverlay.clean();
            }
            return true;
        }

        @Override
        protected boolean onTap(int i) {
            mTipOverlay.clean();
            OverlayItem mMarkerItem = itemList.get(i);
            setFocus(mMarkerItem);
            // Cinemas were added in list order with the user last, so any index i below size()-1
            // is mCinemas' index i. With three cinemas, size is 4: indices 0 to 2 get their
            // cinema, and index 3 gets a bubble with a null cinema.
            if (i < size() - 1) {
                Cinema mCinema = mCinemas.get(i);
                mTipOverlay.addOverlay(mMarkerItem, mCinema);
            } else {
                mTipOverlay.addOverlay(mMarkerItem, null);
            }
            mMapController.animateTo(mMarkerItem.getPoint());
            return true;
        }

        public void clearItems() {
            itemList.clear();
            populate();
        }

        /**
         * Null items are ignored. boundCenterBottom sets the marker's bounds so that its bottom
         * centre sits on the point.
         */
        public void addOverlay(OverlayItem item, Drawable marker) {
            if (item != null) {
                item.setMarker(marker);
                boundCenterBottom(marker);
                itemList.add(item);
                populate();
            }
        }
    }

    /**
     * cinemalist 跳转到 影院详情
     */
    private class TipOverOnclick implements TipOverlay.ToCinemaDetail {
        @Override
        public void tipOnclick(Cinema cinema) {
            // The user's bubble carries null, so a tap on it does nothing. Otherwise the detail
            // screen opens with the cinema's id, title and favorite flag, and the map finishes.
            if (cinema != null) {
                if (isCinema_adapt) {
                    mTipOverlay.clean();
                } else {
                    Intent intent;
                    intent = new Intent(CinemaMapActivity.this, CinemaDetailActivity.class);
                    intent.putExtra("cinemaId", cinema.getId());
                    intent.putExtra("title", cinema.getTitle());
                    intent.putExtra("isFavorite", cinema.isIs_favorite());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
}
