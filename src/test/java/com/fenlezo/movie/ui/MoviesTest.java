/*
 * Exercises the Movies tab and the movie detail screens end to end under Robolectric by launching
 * activities, waiting for their asynchronous loads and reading what is on screen. shown() lays out
 * a view tree at a fixed 480×800 and joins the text of every visible TextView in brackets, so
 * assertions look for "[text]" pieces. The network() helper sets the active connection type, which
 * decides whether the list-mode offer appears. openDetail goes from the list to a movie's detail
 * and keeps the Movies tab in the field list so that a test can read it again. Further tests feed
 * malformed JSON to the parsers and build Banner objects in code to cover the error and
 * unknown-action paths.
 */
package com.fenlezo.movie.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.movie.AppTest;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.Movie;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.CommentParser;
import com.fenlezo.movie.parser.MovieParser;
import com.fenlezo.movie.tables.CityTable;
import com.fenlezo.movie.ui.adapters.MovieListAdapter;
import com.fenlezo.movie.ui.modou.CompositeUtils;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.time.Duration;
import java.util.ArrayList;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class MoviesTest extends AppTest
{
	@Test
	public void browseNowAndComingInGalleryAndList()
	{
		MoviesActivity movies = openMovies();
		Gallery gallery = (Gallery) movies.findViewById(R.id.gallery_movies);
		// shown() lays the screen out before each step, so the gallery has children to select
		// from.
		for (int i = 0; i < 4; i++) // past the four banners
		{
			shown(movies);
			gallery.setSelection(gallery.getSelectedItemPosition() + 1, false);
		}
		String shown = shown(movies);
		assertTrue(shown, shown.contains("[星际归途]") && shown.contains("家影院正在上映"));

		toList(movies);
		assertTrue(openMovies().findViewById(R.id.v_movie_list_view).isShown()); // the mode is kept
		shown = shown(movies);
		assertTrue(shown, shown.contains("[星际归途]") && shown.contains("[长街少年]") && !shown.contains("[山海行者]"));
		// The coming tab's rows show a want-to-see count ending in "人想看]" instead of the
		// now-showing titles.
		click(movies, R.id.btn_future_shows);
		shown = shown(movies);
		assertTrue(shown, shown.contains("[山海行者]") && shown.contains("人想看]") && !shown.contains("[星际归途]"));
	}

	@Test
	public void mobileNetworkOffersTheListAndTheModeIsKept()
	{
		openMovies(); // first on Wi-Fi, then the device moves to mobile data
		// The first open on Wi-Fi shows no offer, so the mobile-data launch is the first time the
		// list mode is offered.
		network(ConnectivityManager.TYPE_MOBILE);
		MoviesActivity movies = launch(MoviesActivity.class, null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> movies.findViewById(R.id.vf_movie_container).isShown());
		assertTrue(movies.findViewById(R.id.v_movie_list_view).isShown());
		assertEquals(1202, PreferencesUtils.getInt("no_main"));

		// The same dialog object is still the latest after a relaunch, which shows the offer is
		// not made a second time.
		Object offer = ShadowDialog.getLatestDialog();
		MoviesActivity again = launch(MoviesActivity.class, null);
		assertTrue(offer == ShadowDialog.getLatestDialog());
		waitFor(() -> again.findViewById(R.id.vf_movie_container).isShown());
		assertTrue(again.findViewById(R.id.v_movie_list_view).isShown());
	}

	@Test
	public void bannersOpenTheirTargets()
	{
		MoviesActivity movies = openMovies();
		Gallery gallery = (Gallery) movies.findViewById(R.id.gallery_movies);
		shown(movies);
		// Position 0 of the gallery is the first banner, and it opens that movie's detail.
		gallery.performItemClick(gallery.getSelectedView(), 0, 0);
		MovieDetailActivity detail = follow(movies, MovieDetailActivity.class);
		waitFor(() -> !detail.findViewById(R.id.v_movie_detail_mask).isShown());
		assertTrue(shown(detail), shown(detail).contains("[星际归途]") && shown(detail).contains("[导演：林远舟]"));

		toList(movies);
		// Each row gives the list header's banner page, the screen it should start, the extra to
		// check and that extra's value.
		Object[][] expected = { { MovieDetailActivity.class, "movie_id", "1001" }, { MovieDetailActivity.class, "movie_id", "1002" },
				{ TicketsDetailActivity.class, "dealId", "D102" },
				{ AdvertisementWebViewActivity.class, "url", "http://w.ticketapp.example/deal/D104" } };
		for (int i = 0; i < expected.length; i++)
		{
			Intent next = clickBanner(movies, i);
			assertEquals(((Class<?>) expected[i][0]).getName(), next.getComponent().getClassName());
			assertEquals(expected[i][2], next.getStringExtra((String) expected[i][1]));
		}
	}

	@Test
	public void otherCityIsOfferedAndOkReloadsTheMovies()
	{
		// The simulated fix is placed in another city. CityTable must be initialised before the
		// Movies tab opens, or the tab cannot match the fix to a city.
		Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
		shanghai.setLatitude(31.2304);
		shanghai.setLongitude(121.4737);
		shanghai.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(shanghai);
		CityTable.getInstance().initData(); // as the app's start (LaunchActivity) does
		MoviesActivity movies = openMovies();
		toList(movies);
		String before = shown(movies);
		// The city offer appears only after the location is checked, which happens after the list
		// is shown, so the test waits for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(shown(tip.getWindow().getDecorView()).contains("GPS定位到您当前在上海"));
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> movies.findViewById(R.id.vf_movie_container).isShown());
		assertEquals("上海", text(movies, R.id.tv_city));
		// Accepting the offer switches to city id 2. The changed list text proves the movies were
		// loaded again for that city.
		assertEquals(2, Settings.getCityId());
		String after = shown(movies);
		assertTrue(after, after.contains("[星际归途]") && !after.equals(before));
		assertEquals("D201", clickBanner(movies, 2).getStringExtra("dealId")); // the new city's deal banner
	}

	@Test
	public void detailShowsCreditsStillsAndBothReviewTabs()
	{
		MovieDetailActivity detail = openDetail(false, 1);
		String shown = shown(detail);
		for (String s : new String[] { "[星际归途]", "[导演：林远舟]", "[演员：陈北辰,苏晚晴,贺明川]", "[类型：科幻/冒险]",
				"[时长：136分钟]", "[看过]", "[选影院购票]", "[一艘迷航的考察船在深空醒来，船员们必须在燃料耗尽前找到回家的航线。]", "[影评]",
				"[网友点评]", "[来自光影周刊]", "[视效一流，但配角塑造略显单薄。]" })
		{
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// The stills row holds four images for this movie.
		assertEquals(4, ((AdapterView<?>) detail.findViewById(R.id.lv_movie_image_list)).getAdapter().getCount());
		click(detail, R.id.btn_customer_comment);
		shown = shown(detail);
		assertTrue(shown, shown.contains("[3份评论]") && shown.contains("[139****2001]") && !shown.contains("[来自光影周刊]"));
	}

	@Test
	public void stillsPageFromTheTappedOne()
	{
		MovieDetailActivity detail = openDetail(false, 1);
		AdapterView<?> stills = (AdapterView<?>) detail.findViewById(R.id.lv_movie_image_list);
		// Tapping child 2 opens the large gallery at position 2, the third still, whose file name
		// ends in _3.
		stills.performItemClick(stills.getChildAt(2), 2, 2);
		MovieImageActivity big = follow(detail, MovieImageActivity.class);
		Gallery gallery = (Gallery) big.findViewById(R.id.view_movie_image_gallery);
		assertEquals(4, gallery.getCount());
		assertEquals(2, gallery.getSelectedItemPosition());
		assertTrue(((String) gallery.getSelectedItem()).endsWith("/still_1001_3.png"));
		shown(big);
		// Tapping the selected large image hides the title bar.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		assertFalse(big.findViewById(R.id.ll_movie_image_title).isShown());
	}

	@Test
	public void posterPlaysTheTrailer()
	{
		MovieDetailActivity detail = openDetail(false, 1);
		click(detail, R.id.img_movie_detail_image);
		VideoFrequencyActivity video = follow(detail, VideoFrequencyActivity.class);
		assertEquals("http://m.api.movieapp.example/video/trailer_1001.mp4",
				shadowOf((VideoView) video.findViewById(R.id.vv_movie_video)).getVideoPath());
	}

	@Test
	public void wantToSeeNeedsLoginAndIsKept()
	{
		// Without a login, tapping want-to-see starts the login screen for a result instead of
		// sending the request.
		MovieDetailActivity detail = openDetail(true, 1);
		click(detail, R.id.btn_desirous_look);
		ShadowActivity.IntentForResult toLogin = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		login();
		HttpParams params = ServiceManager.getNetworkService().getHttpClient().getParams();
		// The proxy is set on the HTTP client shared through ServiceManager, so the detail
		// screen's request uses it. It must be removed before the retry.
		params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("127.0.0.1", 9)); // the request fails
		// Returning RESULT_OK from the login screen makes the detail screen send the want-to-see
		// request.
		shadowOf(detail).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		waitFor(() -> detail.getString(R.string.app_net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(detail.findViewById(R.id.btn_desirous_look).isClickable());
		params.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
		click(detail, R.id.btn_desirous_look);
		waitFor(() -> "添加成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(detail.findViewById(R.id.btn_desirous_look).isClickable());

		MovieDetailActivity again = openDetail(true, 1);
		// The field list now holds the Movies tab opened by the second openDetail, whose row shows
		// the count that includes the new vote.
		assertTrue(shown(list), shown(list).contains("5601人想看]"));
		assertFalse(again.findViewById(R.id.btn_desirous_look).isClickable());
	}

	@Test
	public void postAReviewNeedsARatingAndReloadsTheReviews()
	{
		// Logging in first lets the seen button go straight to the review screen.
		login();
		MovieDetailActivity detail = openDetail(false, 1);
		click(detail, R.id.btn_looked);
		ShadowActivity.IntentForResult toReview = shadowOf(detail).getNextStartedActivityForResult();
		MyFilmReviewActivity review = launch(MyFilmReviewActivity.class, toReview.intent);
		((EditText) review.findViewById(R.id.et_movie_review_master)).setText("星空太美了");
		click(review, R.id.tv_movie_review_submit);
		// A submit without a rating is refused with a toast, and the review screen stays open.
		assertEquals("评分不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(review.isFinishing());

		((RatingBar) review.findViewById(R.id.rb_movie_review_rating)).setRating(4.5f);
		click(review, R.id.tv_movie_review_submit);
		waitFor(review::isFinishing);
		assertEquals(review.getString(R.string.film_review_success), ShadowToast.getTextOfLatestToast());
		// Passing the review screen's result back makes the detail screen reload its reviews, so
		// the count goes from 3 to 4.
		shadowOf(detail).receiveResult(toReview.intent, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		click(detail, R.id.btn_customer_comment);
		waitFor(() -> shown(detail).contains("[4份评论]"));
		assertTrue(shown(detail), shown(detail).contains("[星空太美了]"));
		assertFalse(detail.findViewById(R.id.btn_looked).isClickable());
	}

	@Test
	public void malformedDataTakesTheErrorPaths()
	{
		// A single bad entry voids the whole movie list, whether it is a non-object element or a
		// word where a number belongs. PushParser instead keeps the entries before a bad one.
		assertNull(MovieParser.getMovieList(""));
		assertNull(MovieParser.getMovieList("{\"id\":1001}"));
		assertNull(MovieParser.getMovieList("[{\"id\":1001,\"title\":\"a\"},2]"));
		assertNull(MovieParser.getMovieList("[{\"id\":1001,\"bestDeal\":\"cheap\"}]"));
		assertEquals("a", MovieParser.getMovieList("[{\"id\":1001,\"title\":\"a\"}]").get(0).getTitle());
		assertNull(MovieParser.getMovie("[]"));
		// Rows of movies without a rating, or with a word for one, bind with no stars.
		MovieListAdapter rows = new MovieListAdapter(Application.getInstance());
		rows.setList(new ArrayList<Movie>(MovieParser.getMovieList("[{\"title\":\"a\",\"iscoming\":1},{\"title\":\"b\",\"rating\":\"暂无\"}]")));
		// Row 0's view is handed back as the convertView for row 1, so binding must overwrite the
		// recycled row with "b" without a rating.
		assertEquals("b", ((TextView) rows.getView(1, rows.getView(0, null, null), null).findViewById(R.id.tv_movie_list_name)).getText().toString());
		// A review without an author leaves the parsed comments null.
		assertNull(CommentParser.parseComment("[{\"comment\":\"no author\"}]").getComments());
		assertNull(CommentParser.parseCustomerComment("{\"count\":1,\"items\":[{\"comment\":\"x\"}]}").getComments());

		// A push intent for an unknown movie id must end on the error mask rather than a
		// half-filled detail.
		Intent unknown = new Intent().putExtra("push_flag", true).putExtra("movie_id", "9999");
		MovieDetailActivity detail = launch(MovieDetailActivity.class, unknown);
		waitFor(() -> detail.findViewById(R.id.img_activity_mask_error).isShown());
		assertTrue(detail.findViewById(R.id.v_movie_detail_mask).isShown());
	}

	@Test
	public void cinemaBannersOpenTheCinemaAndItsDeals()
	{
		MoviesActivity movies = openMovies();
		Banner cinema = new Banner();
		cinema.action = Banner.BANNER_ACTION_CINEMA_DETAIL;
		// cinemaId is read as an int extra and is checked as 1 below.
		cinema.data = "1";
		CompositeUtils.setCompositeOnClick(movies, cinema);
		Intent next = shadowOf(movies).getNextStartedActivity();
		assertEquals(CinemaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("cinemaId", 0));
		cinema.action = Banner.BANNER_ACTION_CINEMA_TICKETS;
		CompositeUtils.setCompositeOnClick(movies, cinema);
		next = shadowOf(movies).getNextStartedActivity();
		assertEquals(CinemaTicketsActivity.class.getName(), next.getComponent().getClassName());
		// The tickets URL ends with the deal-list command for city 1 and cinema 1.
		assertTrue(next.getStringExtra("url").endsWith("cmd=GET_DEAL_LIST&format=BRIEF&cityId=1&cinemaId=1"));
		cinema.action = 5; // an action this version does not know opens nothing
		CompositeUtils.setCompositeOnClick(movies, cinema);
		assertNull(shadowOf(movies).getNextStartedActivity());
	}

	/** Opens the Movies tab on Wi-Fi (no list mode is offered) and waits for its movies. */
	private static MoviesActivity openMovies()
	{
		network(ConnectivityManager.TYPE_WIFI);
		MoviesActivity movies = launch(MoviesActivity.class, null);
		// The container is shown only after the movies have loaded, so it marks the end of
		// loading.
		waitFor(() -> movies.findViewById(R.id.vf_movie_container).isShown());
		return movies;
	}

	private static void network(int type)
	{
		ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network with a connected one of the given type, which MoviesActivity
		// reads when it starts.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Taps the list header's banner at the given page; returns the screen it starts. */
	private static Intent clickBanner(MoviesActivity movies, int page)
	{
		ViewPager pager = (ViewPager) movies.findViewById(R.id.vp_ad_view_pager);
		// The page is set without smooth scrolling, so the pager's scroll position is final after
		// shown() lays it out.
		pager.setCurrentItem(page, false);
		shown(movies);
		for (int c = 0; c < pager.getChildCount(); c++)
		{
			// The pager also keeps neighbouring pages as children, so the one whose left edge
			// matches the scroll is the page in view.
			if (pager.getChildAt(c).getLeft() == pager.getScrollX())
			{
				pager.getChildAt(c).performClick();
			}
		}
		// Null when the tap started nothing.
		return shadowOf(movies).getNextStartedActivity();
	}

	/** Flips the Movies tab to its list with the mode button (unless the list is the kept mode). */
	private static void toList(MoviesActivity movies)
	{
		// The list may already be showing when the list mode was kept from an earlier launch.
		if (!movies.findViewById(R.id.v_movie_list_view).isShown())
		{
			click(movies, R.id.btn_show_mode);
			// One second of main-looper time lets the delayed switch to the list run before the
			// check.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(movies.findViewById(R.id.v_movie_list_view).isShown());
	}

	/** The Movies tab that openDetail went through. */
	private MoviesActivity list;

	/** Opens the detail of a row of the Movies list (now showing or coming) and waits for its reviews. */
	private MovieDetailActivity openDetail(boolean coming, int row)
	{
		MoviesActivity movies = list = openMovies();
		toList(movies);
		if (coming)
		{
			click(movies, R.id.btn_future_shows);
		}
		// This local list hides the field and is the ListView itself.
		ListView list = (ListView) movies.findViewById(R.id.lv_movie_list_view);
		shown(movies);
		// row is a child index, so the row must be among the children laid out at 800 pixels high.
		list.performItemClick(list.getChildAt(row), row, 0);
		MovieDetailActivity detail = follow(movies, MovieDetailActivity.class);
		// The spinner hides once the reviews have loaded.
		waitFor(() -> !detail.findViewById(R.id.pro_movie_comment_loading).isShown());
		return detail;
	}

	private static String shown(Activity a)
	{
		return shown(a.getWindow().getDecorView());
	}

	/** The texts on the screen after a layout pass, each in brackets. */
	private static String shown(View root)
	{
		// A fixed 480×800 layout makes lists and galleries create their children even though no
		// window draws them. Content below 800 pixels is therefore not reported.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb)
	{
		// Any view that is not VISIBLE is skipped along with its whole subtree, so hidden tabs
		// contribute no text.
		if (v.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Empty texts add nothing, so a visible TextView holding "a" adds "[a]" and an empty one
		// adds no brackets.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
		{
			sb.append('[').append(((TextView) v).getText()).append(']');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
		{
			collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}
}
