/*
 * Exercises the cinema screens against the stub server: the nearest-first list with its deal and
 * all tabs, area filter, paging and pull-to-refresh, favourites from the list, the detail and My
 * Cinemas, the cinemas showing a movie, and the cinema map. Location comes from a faked last-known
 * network fix that fix sets before each test, and the CinemasActivity static flags are reset,
 * because freshApp does not cover that class. The helpers reach into the CinemaListView and its
 * adapter to read rows, lay the window out at 480x800 so lists and views bind and have sizes, and
 * synthesize touches for schedule tabs, pulls and map taps.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.beans.Cinema;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.parser.AreasParser;
import com.fenlezo.movie.parser.CinemaParser;
import com.fenlezo.movie.parser.ShowParser;
import com.fenlezo.movie.parser.ShowTimeParser;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaMapActivity;
import com.fenlezo.movie.ui.CinemaSeatActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.CinemasActivity;
import com.fenlezo.movie.ui.MeActivity;
import com.fenlezo.movie.ui.MovieCinemaActivity;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.MyCinemaActivity;
import com.fenlezo.movie.ui.UserLoginActivity;
import com.fenlezo.movie.ui.adapters.MovieCinemaListAdapter;
import com.fenlezo.movie.ui.extendsview.AreaBarView;
import com.fenlezo.movie.ui.extendsview.CinemaGalleryView;
import com.fenlezo.movie.ui.extendsview.CinemaListView;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshExpandableListView;
import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

/** Issue 8: the cinemas tab, favourites, cinema detail, my cinemas, cinemas showing a movie and the map. */
public class CinemasTest extends AppTest
{
	/**
	 * Latitude and longitude pairs for fix; the distances asserted in the list follow from them.
	 */
	private static final double[] CHAOYANG = { 39.9219, 116.4436 };
	private static final double[] HAIDIAN = { 39.9593, 116.2981 };

	@Before
	public void freshFlags()
	{
		// The flags live on a static class that survives between tests, so each test starts with
		// all three false.
		CinemasActivity.notifyChangeCity(false);
		CinemasActivity.notifyUserLogin(false);
		CinemasActivity.notifyMyCinema(false);
		fix(CHAOYANG);
	}

	@Test
	public void browseNearestFirstDealOrAllAndPullToRefresh()
	{
		CinemasActivity a = launchList(CinemasActivity.class, null);
		// The address text appearing means locating has finished and the first page is loaded.
		waitFor(() -> "中国北京市朝阳区工体北路1号".equals(text(a, R.id.tv_location_address)));
		assertEquals(10, adapter(a).getGroupCount());
		// Each row reads title, distance, lowest price and ticket type, joined by bars.
		assertEquals("工体星空影院|0.84km|￥35起|手机购票", row(a, 0));
		assertEquals("三里屯光影影城|1.61km|￥25起|选座购票", row(a, 1));
		// A row recycled for a cinema that comes without deal info shows no price of the one before.
		View recycled = adapter(a).getGroupView(0, false, null, listView(a));
		adapter(a).getList().add(CinemaParser.getCinemaDeal("{\"id\":99,\"title\":\"无优惠影院\"}"));
		// Index 10 is the added cinema, right after the ten the first page holds.
		adapter(a).getGroupView(10, false, recycled, listView(a));
		assertEquals(View.GONE, recycled.findViewById(R.id.tv_cinema_price).getVisibility());

		assertTrue(!titles(a).contains("成府路小剧场影院")); // it has no deals
		click(a, R.id.rb_cinema_full);
		waitFor(() -> titles(a).contains("成府路小剧场影院"));
		click(a, R.id.rb_cinema_buy);
		waitFor(() -> !titles(a).contains("成府路小剧场影院"));

		fix(HAIDIAN); // the user moved; pulling the list locates again and reloads nearest first
		pull(a);
		waitFor(() -> text(a, R.id.tv_location_address).contains("海淀区") && row(a, 0).startsWith("苏州街光华影院"));
		// The row itself is the assertion message, so a failure shows what was bound.
		assertTrue(row(a, 0), row(a, 0).contains("|1.9km|"));
	}

	@Test
	public void areaBarFiltersByDistrictAndBusinessArea()
	{
		CinemasActivity a = launchList(CinemasActivity.class, null);
		click(a, R.id.tv_cinema_area);
		AreaBarView bar = (AreaBarView) a.findViewById(R.id.view_cinema_area);
		// Three entries are expected: the all-areas entry and two districts.
		waitFor(() -> bar.getLeftAdapter() != null && bar.getLeftAdapter().getCount() == 3);
		assertEquals("所有区域|朝阳区|海淀区", names(bar.getLeftListView()));

		// "All areas" on the right, before any district is picked, lists every cinema (not areaId=0).
		tapRow(a, bar.getRightListView(), 0);
		// The list shows again once the bar has closed and the reload is done.
		waitFor(() -> listView(a).getVisibility() == View.VISIBLE);
		assertEquals(10, adapter(a).getGroupCount());
		assertEquals(View.GONE, a.findViewById(R.id.rl_cinema_area_filter).getVisibility());

		click(a, R.id.tv_cinema_area);
		tapRow(a, bar.getLeftListView(), 2);
		assertEquals("海淀区全境|中关村|五道口", names(bar.getRightListView()));
		tapRow(a, bar.getRightListView(), 0); // the whole district
		waitFor(() -> adapter(a).getGroupCount() == 5);
		// Picking the district's whole area lists its five cinemas.
		assertEquals("[五道口学院影城, 中关村影视中心, 清华园胶片馆, 海龙数码影城, 苏州街光华影院]", titles(a).toString());

		click(a, R.id.tv_cinema_area);
		tapRow(a, bar.getRightListView(), 1); // one business area
		waitFor(() -> adapter(a).getGroupCount() == 3);
		assertEquals("[中关村影视中心, 海龙数码影城, 苏州街光华影院]", titles(a).toString());
		click(a, R.id.rb_cinema_full); // the other tab keeps the area
		waitFor(() -> listView(a).getVisibility() == View.VISIBLE);
		assertEquals("[中关村影视中心, 海龙数码影城, 苏州街光华影院]", titles(a).toString());
	}

	@Test
	public void pagingFooterEndsOnTheLastPage()
	{
		CinemasActivity a = launchList(CinemasActivity.class, null);
		click(a, R.id.rb_cinema_full);
		waitFor(() -> titles(a).contains("成府路小剧场影院"));
		// After the first page the footer still shows loading, since more pages may follow.
		assertEquals(a.getString(R.string.app_list_foot_loading), footer(a));
		scrollToEnd(a);
		// 13 is the ten of the first page plus three on the second.
		waitFor(() -> adapter(a).getGroupCount() == 13);
		assertEquals(a.getString(R.string.app_list_foot_end), footer(a));
		scrollToEnd(a); // no third page is asked for
		assertEquals(13, adapter(a).getGroupCount());

		// Exactly ten cinemas show this movie: the empty second page still ends the list.
		Intent i = new Intent().putExtra("movie_id", 1001).putExtra("movie_name", "星际归途");
		MovieCinemaActivity m = launchList(MovieCinemaActivity.class, i);
		assertEquals(10, adapter(m).getGroupCount());
		scrollToEnd(m);
		// The footer only changes to the end text after the empty second page comes back.
		waitFor(() -> m.getString(R.string.app_list_foot_end).equals(footer(m)));
		assertEquals(10, adapter(m).getGroupCount());
	}

	@Test
	public void favouriteFromTheListWhileLoggedOutLeadsToLogin()
	{
		// The controller is kept so the activity can later be taken through pause, stop and
		// restart.
		ActivityController<CinemasActivity> c = Robolectric.buildActivity(CinemasActivity.class,
				new Intent(Application.getInstance(), CinemasActivity.class)).setup();
		CinemasActivity a = c.get();
		waitFor(() -> listView(a) != null && adapter(a).getGroupCount() == 10);
		String last = titles(a).get(9);
		// While logged out, the favourite button leads to the login screen instead of a request.
		attention(a, 9).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		UserLoginActivity screen = launch(UserLoginActivity.class, login);
		((EditText) screen.findViewById(R.id.et_me_user_login_name)).setText(Accounts.DEMO_PHONE);
		((EditText) screen.findViewById(R.id.et_me_user_login_password)).setText(Accounts.DEMO_PASSWORD);
		click(screen, R.id.tv_me_user_login);
		waitFor(() -> screen.isFinishing());
		// Whatever result the login screen set is fed back, and the list then sends the favourite
		// it was asked for.
		shadowOf(a).receiveResult(login, shadowOf(screen).getResultCode(), null);
		sleep(300); // the favourite request (sent at once) reaches the server before the list reload
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()) && titles(a).get(0).equals(last)
				&& listView(a).getVisibility() == View.VISIBLE);
		// A favourite row's button shows the cancel drawable.
		assertEquals(R.drawable.app_cinema_cancel, shadowOf(attention(a, 0).getBackground()).getCreatedFromResId());

		// The detail screen adds the nearest cinema; back on the list it joins the favourites on top.
		ExpandableListView lv = listView(a);
		// Flat position headers plus one is the second group, which is the nearest cinema now that
		// the favourite sits first.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		CinemaDetailActivity d = follow(a, CinemaDetailActivity.class);
		waitFor(() -> "工体星空影院".equals(text(d, R.id.tv_title_content)));
		click(d, R.id.img_title_right);
		waitFor(() -> image(d, R.id.img_title_right) == R.drawable.app_cinema_detail_favorite);
		// Taking the list through stop and restart, as coming back from the detail screen would,
		// makes it show the favourite added there.
		c.pause().stop().restart().start().resume();
		assertEquals("[工体星空影院, " + last + "]", titles(a).subList(0, 2).toString());

		// Removing the farther one puts it back in its place by distance: here the last row.
		attention(a, 1).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(last, titles(a).get(9));
		assertEquals(R.drawable.app_cinema_attention, shadowOf(attention(a, 9).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.app_cinema_cancel, shadowOf(attention(a, 0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void cinemaDetailShowsMoviesScheduleAddressDealsAndGuide()
	{
		CinemasActivity list = launchList(CinemasActivity.class, null);
		ExpandableListView lv = listView(list);
		// With no favourites yet, headers plus one is the second row, which is why the
		// nearest-but-one cinema opens.
		lv.performItemClick(null, lv.getHeaderViewsCount() + 1, 0);
		CinemaDetailActivity a = follow(list, CinemaDetailActivity.class);
		waitFor(() -> "三里屯光影影城".equals(text(a, R.id.tv_title_content)));
		assertEquals("星际归途", text(a, R.id.tv_cinema_detail_title));
		assertEquals("北京市朝阳区三里屯路19号院5号楼", text(a, R.id.tv_cinema_detail_adr));
		assertEquals("3种优惠电影票", text(a, R.id.tv_cinema_detail_num));
		assertEquals("地铁10号线团结湖站A口出，步行约10分钟", text(a, R.id.tv_cinema_detail_guide));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_cinema_detail_seating).getVisibility());

		ShowTime show = tapTomorrowsFirstShow(a, (View) a.findViewById(R.id.view_cinema_schedule));
		assertTrue(show.getShowSeqNo(), show.getShowSeqNo().startsWith("1-1001-"));

		// A movie without an image is left out of the gallery; the gallery's second movie shows its own title.
		((CinemaGalleryView) a.findViewById(R.id.view_cinema_detail)).setCinemaMovies(CinemaParser.getCinemaDeal("{\"movies\":["
				+ "{\"title\":\"无图\",\"showtimes\":[]},{\"title\":\"甲\",\"image\":\"a\",\"showtimes\":[]},"
				+ "{\"title\":\"乙\",\"image\":\"b\",\"showtimes\":[]}]}").getMovies());
		((Gallery) a.findViewById(R.id.gallery_cinema_movies)).setSelection(1);
		// Laying out makes the gallery apply its selection and update the title.
		layout(a);
		assertEquals("乙", text(a, R.id.tv_cinema_detail_title));

		click(a, R.id.img_cinema_detail_tel);
		assertEquals("tel:010-5550-0101", shadowOf(a).getNextStartedActivity().getDataString());
		click(a, R.id.rl_cinema_deal);
		Intent deals = shadowOf(a).getNextStartedActivity();
		assertEquals(CinemaTicketsActivity.class.getName(), deals.getComponent().getClassName());
		// The deals screen gets a URL naming the city and this cinema.
		assertTrue(deals.getStringExtra("url"), deals.getStringExtra("url").contains("cmd=GET_DEAL_LIST&format=BRIEF&cityId=1&cinemaId=1"));
		click(a, R.id.img_cinema_detail_map);
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(CinemaMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, ((Cinema) ((List<?>) map.getSerializableExtra("cinemaList")).get(0)).getId());
		// Opening the map finishes the detail screen.
		assertTrue(a.isFinishing());
	}

	@Test
	public void favouriteFromTheDetail()
	{
		CinemaDetailActivity a = launch(CinemaDetailActivity.class, new Intent().putExtra("cinemaId", 3));
		waitFor(() -> "国贸环球影城".equals(text(a, R.id.tv_title_content)));
		click(a, R.id.img_title_right);
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// login() uses its own login screen; the detail screen only receives result 2 by hand,
		// after which it sends its pending favourite.
		login();
		shadowOf(a).receiveResult(login, 2, null);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.app_cinema_detail_favorite, image(a, R.id.img_title_right));

		click(a, R.id.img_title_right);
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.app_cinema_detail_unshrinking, image(a, R.id.img_title_right));
	}

	@Test
	public void myCinemasListsFavouritesAndRemovingOneDropsItsRow() throws Exception
	{
		login();
		// Favourites are added straight through the server API, not through the UI.
		favourite(1);
		favourite(9);
		MeActivity me = launch(MeActivity.class, null);
		click(me, R.id.tv_me_cinema);
		MyCinemaActivity a = follow(me, MyCinemaActivity.class);
		waitFor(() -> adapter(a).getGroupCount() == 2);
		assertEquals("[三里屯光影影城, 五道口学院影城]", titles(a).toString());
		// My Cinemas hides the location bar.
		assertEquals(View.GONE, a.findViewById(R.id.view_cinema_location).getVisibility());

		attention(a, 0).performClick();
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[五道口学院影城]", titles(a).toString());
	}

	@Test
	public void cinemasShowingAMovieLeadToSeatsAndDeals()
	{
		MovieDetailActivity detail = launch(MovieDetailActivity.class,
				new Intent().putExtra("movie_id", "1001").putExtra("push_flag", true));
		waitFor(() -> "星际归途".equals(text(detail, R.id.tv_title_content)));
		click(detail, R.id.btn_show_cinemas);
		MovieCinemaActivity a = follow(detail, MovieCinemaActivity.class);
		waitFor(() -> adapter(a).getGroupCount() == 10);
		assertEquals("星际归途", text(a, R.id.tv_title_content));
		assertTrue(row(a, 0), row(a, 0).startsWith("三里屯光影影城|1.61km|￥25起|选座购票"));
		assertTrue(titles(a).toString(), !titles(a).contains("工体星空影院")); // it does not show this movie

		ExpandableListView lv = listView(a);
		// The flat position right after the headers is group 0; clicking it expands that group.
		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		assertTrue(lv.isGroupExpanded(0));
		layout(a);
		assertEquals("3种电影票￥25元起，快去抢购！", text(a, R.id.tv_movie_cinema_tickets));
		lv.setSelection(lv.getHeaderViewsCount() + 1); // the child row on top: bound before its group row
		layout(a);
		assertEquals("3种电影票￥25元起，快去抢购！", text(a, R.id.tv_movie_cinema_tickets));
		lv.setSelection(0);
		layout(a);
		// Back to the top so the expanded group's schedule is on screen for the taps.
		ShowTime show = tapTomorrowsFirstShow(a, a.findViewById(R.id.view_movie_cinema_show));
		assertTrue(show.getShowSeqNo(), show.getShowSeqNo().startsWith("1-1001-"));

		click(a, R.id.tv_movie_cinema_tickets);
		Intent deals = shadowOf(a).getNextStartedActivity();
		assertEquals(CinemaTicketsActivity.class.getName(), deals.getComponent().getClassName());
		assertTrue(deals.getStringExtra("url"), deals.getStringExtra("url").contains("movieid=1001&cityId=1&cinemaId=1"));
	}

	@Test
	public void mapShowsPinsAndTheTappedPinsBubbleOpensTheCinema()
	{
		CinemasActivity list = launchList(CinemasActivity.class, null);
		click(list, R.id.view_cinema_location);
		CinemaMapActivity a = follow(list, CinemaMapActivity.class);
		MapView map = (MapView) a.findViewById(R.id.map_cinema_list_map);
		// Waiting for both overlays means the pins have been added.
		waitFor(() -> map.getOverlays().size() == 2);
		layout(a);
		List<Cinema> cinemas = adapter(list).getList();
		assertEquals(11, ((ItemizedOverlay<?>) map.getOverlays().get(0)).size()); // the ten cinemas and the user
		// The map view's centre in pixels, where a tapped pin is expected to end up.
		Point centre = new Point(map.getWidth() / 2, map.getHeight() / 2);

		// Cinema 9's point is projected to pixels and the tap lands 5 px above it, on the pin.
		Point pin = map.getProjection().toPixels(point(cinemas.get(9)), null);
		tap(map, pin.x, pin.y - 5);
		Cinema tapped = null; // the tapped pin's cinema is moved to the centre
		// Whichever cinema now projects to the centre is the tapped one, so the check holds even
		// if pins overlap.
		for (Cinema c : cinemas)
		{
			if (centre.equals(map.getProjection().toPixels(point(c), null)))
			{
				tapped = c;
			}
		}
		assertTrue(tapped != null);
		tap(map, centre.x, centre.y - 50); // the bubble above the pin
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CinemaDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(tapped.getId(), next.getIntExtra("cinemaId", 0));
		// Opening the detail screen finishes the map.
		assertTrue(a.isFinishing());
	}

	@Test
	public void parsersOnBadInputDetailErrorsAndAFullFavouriteList() throws Exception
	{
		// Empty text, non-JSON and a wrongly typed field all give null, while an empty array gives
		// an empty list.
		assertNull(CinemaParser.getCinemaList(""));
		assertNull(CinemaParser.getCinemaList("<html>"));
		assertNull(CinemaParser.getCinemaList("[{\"id\":1,\"movies\":5}]"));
		assertEquals(0, CinemaParser.getCinemaList("[]").size());
		// The expected 0|A|0|0 means a non-numeric id is read as 0, the title is trimmed, a
		// boolean is_seating gives 0 and an empty dealInfo gives an empty list.
		Cinema c = CinemaParser.getCinemaDeal("{\"id\":\"x\",\"title\":\" A \",\"is_seating\":true,\"dealInfo\":[]}");
		assertEquals("0|A|0|0", c.getId() + "|" + c.getTitle() + "|" + c.getIs_seating() + "|" + c.getDealInfo().size());
		// A show entry with only its type makes the whole list null.
		assertNull(ShowParser.getShowList("[{\"type\":\"tomorrow\"}]"));
		List<ShowTime> times = ShowTimeParser.getShowTimeList("[{\"time\":\"10:00\",\"showType\":\"3\"},{\"price\":\"x\"}]");
		// IMAX||0 means showType 3 is shown as IMAX, a missing showType as empty text and a
		// non-numeric price as 0.
		assertEquals("IMAX||0", times.get(0).getShowType() + "|" + times.get(1).getShowType() + "|" + times.get(1).getPrice());
		assertEquals(1, AreasParser.parserArea(3).size()); // a city without districts: only "all areas"
		assertNull(AreasParser.parserArea(999));

		// An unknown cinema: a toast and the retry mask, not an endless spinner.
		CinemaDetailActivity d = launch(CinemaDetailActivity.class, new Intent().putExtra("cinemaId", 999));
		waitFor(() -> d.getString(R.string.app_net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, d.findViewById(R.id.img_activity_mask_error).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.pro_activity_mask_bar).getVisibility());

		login();
		// Ten favourites fill the user's list, so the next one is refused.
		for (int id = 1; id <= 10; id++)
		{
			favourite(id);
		}
		CinemaDetailActivity full = launch(CinemaDetailActivity.class, new Intent().putExtra("cinemaId", 11));
		waitFor(() -> "东直门午夜影院".equals(text(full, R.id.tv_title_content)));
		click(full, R.id.img_title_right);
		waitFor(() -> "收藏的影院已达上限".equals(ShadowToast.getTextOfLatestToast()));
		// A refused favourite leaves the icon unchanged.
		assertEquals(R.drawable.app_cinema_detail_unshrinking, image(full, R.id.img_title_right));
	}

	@Test
	public void withoutAFixAndWithAnEmptyList()
	{
		fix(null); // no provider gives a fix: each one times out
		CinemasActivity a = launch(CinemasActivity.class, null);
		waitFor(() -> listView(a) != null); // the banner request is answered; locating starts
		// The main looper's clock is moved on 41 s, so every provider timeout fires without
		// waiting in real time.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(41));
		waitFor(() -> adapter(a).getGroupCount() == 10);
		assertEquals(a.getString(R.string.pull_location_error), text(a, R.id.tv_location_address));
		assertEquals("三里屯光影影城||￥25起|选座购票", row(a, 0)); // no distances: in the server's order

		// No cinema shows a coming movie; the map of that empty list shows just the user.
		fix(CHAOYANG);
		MovieCinemaActivity m = launch(MovieCinemaActivity.class, new Intent().putExtra("movie_id", 1005).putExtra("movie_name", "山海行者"));
		// An empty list shows the error mask.
		waitFor(() -> m.findViewById(R.id.img_activity_mask_error) != null && m.findViewById(R.id.img_activity_mask_error).isShown());
		click(m, R.id.view_cinema_location);
		CinemaMapActivity map = follow(m, CinemaMapActivity.class);
		MapView mv = (MapView) map.findViewById(R.id.map_cinema_list_map);
		waitFor(() -> mv.getOverlays().size() == 2);
		// The only item left is the user's own position.
		assertEquals(1, ((ItemizedOverlay<?>) mv.getOverlays().get(0)).size());
	}

	// --- helpers ---

	private static void fix(double[] at)
	{
		LocationManager lm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// Only the network provider is faked; null removes its last fix.
		if (at == null)
		{
			shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
			return;
		}
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(at[0]);
		l.setLongitude(at[1]);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
	}

	/** Launches a cinema list screen and waits for its first page. */
	private static <T extends Activity> T launchList(Class<T> type, Intent intent)
	{
		T a = launch(type, intent);
		waitFor(() -> listView(a) != null && adapter(a).getGroupCount() > 0);
		return a;
	}

	private static CinemaListView cinemaList(Activity a)
	{
		// Finds the list under whichever id the screen uses: the cinemas tab, a movie's cinemas,
		// or My Cinemas.
		View v = a.findViewById(R.id.view_cinema_list);
		v = v != null ? v : a.findViewById(R.id.view_movie_cinema_list);
		return (CinemaListView) (v != null ? v : a.findViewById(R.id.view_me_cinema_list));
	}

	private static MovieCinemaListAdapter adapter(Activity a)
	{
		return cinemaList(a).getAdapter();
	}

	private static ExpandableListView listView(Activity a)
	{
		View v = a.findViewById(R.id.lv_cinema_matter);
		// Null until the pull-to-refresh view exists, which the waitFor conditions rely on.
		return v == null ? null : ((PullToRefreshExpandableListView) v).getRefreshableView();
	}

	private static List<String> titles(Activity a)
	{
		List<String> titles = new ArrayList<String>();
		for (Cinema c : adapter(a).getList())
		{
			titles.add(c.getTitle());
		}
		return titles;
	}

	/** The texts a cinema row shows: title, distance, price and ticket type. */
	private static String row(Activity a, int group)
	{
		// With no view to reuse, every call binds a fresh row, so nothing is left over from an
		// earlier bind.
		View v = adapter(a).getGroupView(group, false, null, listView(a));
		return ((TextView) v.findViewById(R.id.tv_cinema_title)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_cinema_interval)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.tv_cinema_price)).getText() + "|"
				+ ((TextView) v.findViewById(R.id.img_cinema_type)).getText();
	}

	private static View attention(Activity a, int group)
	{
		// The button comes from a fresh bind of the group, and clicking it acts on that group's
		// cinema.
		return adapter(a).getGroupView(group, false, null, listView(a)).findViewById(R.id.tv_cinema_attention);
	}

	private static int image(Activity a, int id)
	{
		// The resource id the ImageView's drawable was loaded from.
		return shadowOf(((android.widget.ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String names(ListView lv)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
		{
			// The area adapters hold Area beans.
			sb.append(i > 0 ? "|" : "").append(((com.fenlezo.movie.beans.Area) lv.getAdapter().getItem(i)).getName());
		}
		return sb.toString();
	}

	private static void layout(Activity a)
	{
		// The decor view is measured and laid out at a fixed 480x800, so lists, the gallery and
		// the map bind their visible children and have sizes to compute touch points from.
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void tapRow(Activity a, ListView lv, int position)
	{
		layout(a);
		shadowOf(lv).performItemClick(position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String footer(Activity a)
	{
		ExpandableListView lv = listView(a);
		// Selecting the last flat position brings the footer into view, so layout binds its text.
		lv.setSelection(lv.getCount() - 1);
		layout(a);
		return text(a, R.id.more_view_id);
	}

	/** Scrolls to the list's end and lets it come to rest, as a fling to the bottom does. */
	private static void scrollToEnd(Activity a)
	{
		ExpandableListView lv = listView(a);
		lv.setSelection(lv.getCount() - 1);
		layout(a);
		// The paging check runs on this idle callback, so it is called directly after the jump.
		cinemaList(a).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** Drags the list down by more than its header and lets go. */
	private static void pull(Activity a)
	{
		layout(a);
		View ptr = a.findViewById(R.id.lv_cinema_matter);
		int[] at = new int[2];
		ptr.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		int x = at[0] + 100;
		int y = at[1] + 300;
		// The finger moves 400 px down from its start, more than the header, and stays there for
		// one more event before lifting.
		int[] ys = { y, y + 40, y + 200, y + 400, y + 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
		{
			// The events are 20 ms apart, the way a drag would be.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], x, ys[i], 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void tap(View v, int x, int y)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Taps the "tomorrow" tab of a schedule, then its first time; returns the show the seat screen gets. */
	private static ShowTime tapTomorrowsFirstShow(Activity a, View schedule)
	{
		layout(a);
		// The schedule is treated as five-column cells of width w and rows of w/2+5: at 480 px
		// wide, w is 96 and h is 53, so the first DOWN at (144, 26) hits the second tab and the
		// second at (48, 79) hits the first time of the next row.
		int w = schedule.getWidth() / 5;
		int h = w / 2 + 5;
		schedule.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w * 3 / 2, h / 2, 0));
		schedule.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h * 3 / 2, 0));
		Intent seat = shadowOf(a).getNextStartedActivity();
		assertEquals(CinemaSeatActivity.class.getName(), seat.getComponent().getClassName());
		return (ShowTime) seat.getSerializableExtra("show_time");
	}

	private static GeoPoint point(Cinema c)
	{
		// GeoPoint takes microdegrees: 39.9219 becomes 39921900.
		return new GeoPoint((int) (c.getLat() * 1E6), (int) (c.getLng() * 1E6));
	}

	private static void sleep(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new AssertionError(e);
		}
	}

	/** Adds a favourite cinema of the logged-in user on the server. */
	private static void favourite(int cinemaId) throws Exception
	{
		// Calls the server's favourite command directly for the logged-in user, so the test needs
		// no screen.
		URL url = new URL("http://m.api.example/sub/movie21?cmd=SET_FAVORITE&type=cinema&operation=add&userId="
				+ Session2.getLoginUser().getId() + "&objectId=" + cinemaId);
		try (InputStream in = url.openStream())
		{
			// The server answers 1 for an added favourite.
			assertEquals("1", new String(in.readAllBytes(), "UTF-8"));
		}
	}
}
