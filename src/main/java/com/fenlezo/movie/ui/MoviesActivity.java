/*
 * Shows the movie listings for the saved city, as a gallery or a list that the user flips between
 * with a 3D rotation. Loading always goes through requestMovies: it shows a loading mask, restores
 * the stored display mode, and runs CompositeTask. CompositeTask fetches banners first and then
 * requests the movie list, which ConsumerImpl hands to both views. City changes come from three
 * places: the static mCityChange flag that other screens set, the result of the city picker, and a
 * location lookup that offers to switch city. On a mobile network the first load may ask the user
 * to switch to list mode.
 */
package com.fenlezo.movie.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.data.DataRequest;
import com.fenlezo.android.framework.data.IConsumer;
import com.fenlezo.android.framework.location.MAddress;
import com.fenlezo.android.framework.location.MGeocoder;
import com.fenlezo.android.framework.location.MLocateFactory;
import com.fenlezo.android.framework.location.MLocationListener;
import com.fenlezo.android.framework.location.MLocationService;
import com.fenlezo.movie.R;
import com.fenlezo.movie.base.BaseActivity;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.City;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.conf.AppConfig;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CompositeParser;
import com.fenlezo.movie.parser.MovieParser;
import com.fenlezo.movie.tables.CityTable;
import com.fenlezo.movie.task.CompositeDataTask;
import com.fenlezo.movie.ui.animation.Rotate3dAnimation;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.MovieGalleryView;
import com.fenlezo.movie.ui.extendsview.MovieListView;
import com.fenlezo.movie.utils.MMAlert;
import com.fenlezo.movie.utils.NetStatusUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class MoviesActivity extends BaseActivity
    implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    public static final int SHOW_GALLERY = 0;
    public static final int SHOW_LIST = 1;
    public static final int SHOW_TYPE_NOW = 0;
    public static final int SHOW_TYPE_LATTER = 1;
    /**
     * Static so other screens can mark the city as changed while this one is in the background;
     * onResume reads it and clears it.
     */
    protected static boolean mCityChange = false;
    private TextView mCurrentCity;
    private RadioGroup mMovieShowType;
    private Button mMovieShowMode;
    private ViewFlipper mMovieContainer;
    private ActivityMaskView mMaskView;
    /**
     * Which listing is shown, SHOW_TYPE_NOW or SHOW_TYPE_LATTER; it is passed to both views and to
     * the analytics label.
     */
    private int mShowType = SHOW_TYPE_NOW;
    private MovieGalleryView mMovieGalleryView;
    private MovieListView mMovieListView;
    /**
     * Index of the ViewFlipper child being shown, SHOW_GALLERY (0) or SHOW_LIST (1); the toggle
     * relies on it staying in that range.
     */
    private int mContainerIndex = SHOW_GALLERY;
    /**
     * Banners converted to Movie entries so the gallery can mix them with real movies; rebuilt on
     * every CompositeTask result.
     */
    private List<Movie> mGalleryBanners;
    private List<Banner> mListBanners;
    /**
     * Set only after a movie list has parsed, so the mode button does nothing while loading or
     * after an error.
     */
    private boolean isSwitchView = false;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layer_movies);
        mCurrentCity = ((TextView)findViewById(R.id.tv_city));
        mMovieShowType = ((RadioGroup)findViewById(R.id.rg_show_type));
        mMovieShowMode = ((Button)findViewById(R.id.btn_show_mode));
        mMovieContainer = ((ViewFlipper)findViewById(R.id.vf_movie_container));
        mMaskView = ((ActivityMaskView)findViewById(R.id.v_movies_mask));
        mMovieListView = ((MovieListView)findViewById(R.id.v_movie_list_view));
        mMovieGalleryView = ((MovieGalleryView)findViewById(R.id.v_movie_gallery_view));
        mMovieShowMode.setOnClickListener(this);
        mCurrentCity.setOnClickListener(this);
        mMovieShowType.setOnCheckedChangeListener(this);

        // Shows the saved city name right away; locateCity may prompt for a different city later,
        // once the location and geocoding callbacks return.
        mCurrentCity.setText(Settings.getCityName());
        locateCity();
        // Every path through this call ends in requestMovies, so it is also what starts the first
        // load.
        checkShowTypeWithNetwork();
    }

    // On NETWORK_TYPE_MOBILE with no list preference yet, offer to switch to the list mode
    private void checkShowTypeWithNetwork() {
        int network_type = NetStatusUtils.getNetworkType();
        int config_type = PreferencesUtils.getInt("no_main");
        if (network_type  == NetStatusUtils.NETWORK_TYPE_MOBILE) {
            // The positive button saves list mode before calling requestMovies. requestMovies runs
            // getConfigShow, which re-reads the stored mode and resets mContainerIndex from it, so
            // the saved choice decides what is shown. The negative button loads with the current
            // setting.
            if (config_type == AppConfig.NO_MAIN_PLACARD || config_type == -1) {
                MMAlert.showAlert(this, R.string.app_tip, R.string.app_net_type_tip,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mContainerIndex = SHOW_LIST;
                                mMovieContainer.setDisplayedChild(mContainerIndex);
                                Settings.saveMainKey(AppConfig.NO_MAIN_LIST);
                                requestMovies();
                            }
                        }, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestMovies();
                    }
                });
            }
            else
                requestMovies();
        }
        else {
            requestMovies();
        }
    }

    /**
     * Derives the displayed child from the stored "no_main" value; any value other than
     * NO_MAIN_LIST, including an unset one, gives the gallery.
     */
    private void getConfigShow() {
        int config_type = PreferencesUtils.getInt("no_main");
        if (config_type == AppConfig.NO_MAIN_LIST) {
            mContainerIndex = SHOW_LIST;
        }
        else {
            mContainerIndex = SHOW_GALLERY;
        }
        mMovieContainer.setDisplayedChild(mContainerIndex);
        setShowModeBg();
    }

    protected void onResume() {
        super.onResume();
        // Clearing the flag before reloading means the next resume does not fetch again unless
        // another screen sets it again.
        if (mCityChange) {
            mCurrentCity.setText(Settings.getCity().getName());
            notifyChangeCity(false);
            requestMovies();
        }

        analytic();
    }

    private void analytic() {
        // Values are one-based; for example, the current listing in gallery mode gives
        // "n:movielistmain,type:1,time:1". The "time" field carries the container index.
        StringBuilder label = new StringBuilder("n:movielistmain");
        label.append(",type:").append(mShowType + 1);
        label.append(",time:").append(mContainerIndex + 1);
        Analytics.onEvent(this, "ui_resume", label.toString());
    }

    private void setCanRefreshData() {
        mMaskView.getError().setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Returning true for every event, including ACTION_DOWN, keeps the gesture coming
                // to this view, so the later UP or CANCEL arrives and triggers the retry.
                switch (action) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        requestMovies();
                }
                return true;
            }
        });
    }

    private void setShowModeBg() {
        // The button shows the mode you would switch to: a list icon while the gallery is visible,
        // and the reverse.
        if (mContainerIndex == SHOW_GALLERY)
            mMovieShowMode.setBackgroundResource(R.drawable.app_list_mode);
        else
            mMovieShowMode.setBackgroundResource(R.drawable.app_gallery_mode);
    }

    public static void notifyChangeCity(boolean change) {
        mCityChange = change;
    }

    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.tv_city:
                Intent intent = new Intent(this, ChangeCityActivity.class);
                startActivityForResult(intent, AppConfig.SETTING_CITY);
                break;
            case R.id.btn_show_mode:
                if (isSwitchView) {
                    // Toggles between the two children: 0 becomes 1 and 1 becomes (1+1)%2 = 0. The
                    // first half of the flip rotates from -180 to -90 degrees, and SwapViews
                    // finishes it.
                    mContainerIndex = (++mContainerIndex) % 2;
                    applyRotation(mContainerIndex, -180, -90);
                    setShowModeBg();
                    Settings.saveMainKey(mContainerIndex == SHOW_LIST ? AppConfig.NO_MAIN_LIST : AppConfig.NO_MAIN_PLACARD);
                }
                break;
        }
    }

    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // Stays true for unknown ids, so the views then get the current type again; for the two
        // known buttons it is true only when the type actually changes.
        boolean changeType = true;
        switch (checkedId) {
            case R.id.btn_current_shows:
                changeType = mShowType != SHOW_TYPE_NOW;
                mShowType = SHOW_TYPE_NOW;
                break;
            case R.id.btn_future_shows:
                changeType = mShowType != SHOW_TYPE_LATTER;
                mShowType = SHOW_TYPE_LATTER;
                break;
        }

        // Only pushes the type into both views; no new request is made here.
        if (changeType) {
            mMovieGalleryView.setShowType(mShowType);
            mMovieListView.setShowType(mShowType);
        }
    }

    private void requestMovies() {
        // Blocks the mode toggle until fresh data arrives, and hides the container behind the
        // loading mask.
        isSwitchView = false;
        mMaskView.setVisibility(View.VISIBLE);
        mMaskView.refresh();
        mMaskView.hideError();
        mMovieContainer.setVisibility(View.GONE);
        getConfigShow();
        new CompositeTask().execute();
    }

    private final class ConsumerImpl implements IConsumer
    {
        public void onDataResponse(String response)
        {
            List<Movie> movies = MovieParser.getMovieList(response);
            // A null parse result is treated like an empty response: the mask shows its no-data
            // state, and tapping it retries.
            if (movies != null) {
                isSwitchView = true;
                mMaskView.setVisibility(View.GONE);
                mMovieContainer.setVisibility(View.VISIBLE);
                // The banner lists were filled by CompositeTask.contentResult before this request
                // was sent, so they belong to the same load.
                mMovieGalleryView.setMovies(movies, mGalleryBanners, mShowType);
                mMovieListView.setMovies(movies, mListBanners, mShowType);
            }
            else {
                mMaskView.showDataNull();
                setCanRefreshData();
            }
        }

        public void onDataError(String errorInfo, Throwable e)
        {
            mMaskView.showNetError();
            setCanRefreshData();
        }
    }

    private void applyRotation(int position, float start, float end) {
        // Rotates about the container's centre with depth 310 over 400 ms, accelerating into the
        // edge-on angle where the child is swapped. With the 400 ms in SwapViews, a full flip
        // takes 800 ms.
        final float centerX = mMovieContainer.getWidth() / 2.0F;
        final float centerY = mMovieContainer.getHeight() / 2.0F;
        Rotate3dAnimation rotation =
                new Rotate3dAnimation(start, end, centerX, centerY, 310.0F, true);
        rotation.setDuration(400);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(position));
        mMovieContainer.startAnimation(rotation);
    }

    private final class DisplayNextView
            implements Animation.AnimationListener
    {
        private final int mPosition;

        private DisplayNextView(int position)
        {
            mPosition = position;
        }

        public void onAnimationStart(Animation animation)
        {
        }

        public void onAnimationEnd(Animation animation)
        {
            // Posting defers the child swap and the second animation until after this callback
            // returns, rather than starting a new animation inside the end of the current one.
            mMovieContainer.post(new SwapViews(mPosition));
        }

        public void onAnimationRepeat(Animation animation)
        {
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The label is refreshed whatever the resultCode. Reloading depends only on
        // Settings.isChangeCity. onActivityResult runs before onResume, so clearing the own flag
        // here stops onResume from loading a second time.
        if (requestCode == AppConfig.SETTING_CITY) {
            mCurrentCity.setText(Settings.getCity().name);
            if (Settings.isChangeCity()) {
                notifyChangeCity(false);
                CinemasActivity.notifyChangeCity(true);
                TicketsActivity.notifyChangeCity(true);
                requestMovies();
            }
        }
    }

    private final class SwapViews
      implements Runnable
    {
        private int mPosition;

      public SwapViews(int position)
      {
        mPosition = position;
      }

      public void run()
      {
        final float centerX = mMovieContainer.getWidth() / 2.0F;
        final float centerY = mMovieContainer.getHeight() / 2.0F;
        // The child is swapped while the container is edge-on at -90 degrees, then it decelerates
        // back to 0 so the new view faces the user.
        mMovieContainer.setDisplayedChild(mPosition);

        Rotate3dAnimation rotation =
            new Rotate3dAnimation(-90, 0, centerX, centerY, 310.0F, false);
        rotation.setDuration(400);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        mMovieContainer.startAnimation(rotation);
      }
    }

    public void locateCity() {
        MLocationService service = MLocationService.create(this);
        // Uses the two location providers listed; each fix is reverse-geocoded and matched by
        // locality name against CityTable.
        service.setLocateTypes(MLocateFactory.LocateType.amap_location,
                MLocateFactory.LocateType.baidu_location).setMLocationListener(new MLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                MGeocoder geocoder = MGeocoder.createInstance(MoviesActivity.this);
                geocoder.geocode(location, new MGeocoder.OnResultListener() {
                    @Override
                    public void onResult(MAddress address) {
                        if (address != null) {
                            CityTable cityTable = CityTable.getInstance();
                            City city = cityTable.getCityByName(address.locality);
                            if (city != null) {
                                // Prompts only when the geocoded city is known and differs from
                                // the saved one; a null address or an unmatched name is ignored
                                // silently.
                                if (city.getId() != Settings.getCityId()) {
                                    locationTip(city);
                                }
                            }
                        }
                    }
                });
            }
        }).submit();
    }

    /**
     * The prompt text embeds the located city's name. The confirm button saves the city, reloads
     * this screen and flags the cinema and ticket screens; with a null negative listener, the
     * other button just dismisses the dialog.
     */
    private void locationTip(final City city) {
        MMAlert.showAlert(MoviesActivity.this, getString(R.string.app_tip),
                "GPS定位到您当前在" + city.name + "\n需要切换城市吗?",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCurrentCity.setText(city.getName());
                        Settings.saveCity(city.getId(), city.getName());
                        MoviesActivity.this.requestMovies();
                        CinemasActivity.notifyChangeCity(true);
                        TicketsActivity.notifyChangeCity(true);
                    }
                }, null);
    }

    @Override
    public void onBackPressed() {
        onBackTip();
    }

    /**
     * Runs in two stages: banners are parsed first, and only then is the movie list requested.
     * This ensures both banner fields are set before ConsumerImpl reads them.
     */
    public class CompositeTask extends CompositeDataTask {

        @Override
        public void contentResult(String respString) {
            List<Banner> splashBanners = CompositeParser.getSplashBanner(respString);
            mGalleryBanners = new ArrayList<Movie>();
            // The null check in the loop condition leaves mGalleryBanners empty, never null, when
            // no splash banners are parsed; each banner's largeImg becomes the entry image.
            for (int i = 0; splashBanners != null && i < splashBanners.size(); i++) {
                Movie banner = new Movie();
                banner.setBanner(true);
                banner.setData(splashBanners.get(i).data);
                banner.setTitle(splashBanners.get(i).title);
                banner.setImage(splashBanners.get(i).largeImg);
                banner.setAction(splashBanners.get(i).action);
                mGalleryBanners.add(banner);
            }
            mListBanners = CompositeParser.getBanners(respString);
            getMovies();
        }

        private void getMovies() {
            String params = "http://m.api.example/sub/movie21"
                    + "?cmd=GET_MOVIE_LIST&image=andm1,ands1&cityId=" + Settings.getCity().id;
            DataRequest.create().setParams(params).setConsumer(new ConsumerImpl()).submit();
        }
    }

}
