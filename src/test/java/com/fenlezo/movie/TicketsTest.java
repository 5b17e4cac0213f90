/*
 * Exercises the Tickets tab and the screens reached from it: paged deal lists with
 * pull-to-refresh, deal detail and buying, cinemas that accept a deal, sorted by distance,
 * campaign and web pages, banner entry, and the empty or failed states shown by ActivityMaskView.
 * ticketsTab takes the intent the Main screen's tab host would load, and tests launch
 * TicketsActivity from it directly. Deal lists load asynchronously, so each test waits for the
 * expected row count before it touches rows. The helpers read rows and the footer through the
 * adapter, open banners the same way the banner strip does, simulate a location, and send
 * synthetic touches.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.movie.beans.Banner;
import com.fenlezo.movie.beans.Deal;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.parser.DealParser;
import com.fenlezo.movie.ui.ActionActivity;
import com.fenlezo.movie.ui.AdaptCinemaActivity;
import com.fenlezo.movie.ui.AdvertisementWebViewActivity;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaMapActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.MainActivity;
import com.fenlezo.movie.ui.OrderActivity;
import com.fenlezo.movie.ui.SettingsActivity;
import com.fenlezo.movie.ui.TicketsActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;
import com.fenlezo.movie.ui.adapters.TicketsListAdapter;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.modou.CompositeUtils;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The Tickets tab: deal lists, a deal, the cinemas that take it, campaign and web pages. */
public class TicketsTest extends AppTest
{
	@Test
	public void dealListShowsTenAPageAndRefreshes()
	{
		TicketsActivity tab = launch(TicketsActivity.class, ticketsTab());
		ListView list = deals(tab);
		// The first page holds ten deals. Until it arrives, the adapter count is still zero.
		waitFor(() -> rows(list) == 10);
		assertEquals("团购", text(tab, R.id.tv_title_content));
		View first = row(list, 0);
		assertEquals("光影通兑券 2D/3D 任选一张", text(first, R.id.tv_tickets_list_title));
		assertEquals("35", text(first, R.id.tv_integer_price));
		assertEquals("￥80", text(first, R.id.tv_tickets_list_price_ori));
		assertEquals("4.4折", text(first, R.id.tv_tickets_list_discount));
		// Row 0 (the partner deal, later shown without a buy button) reads 查看详情, while row 1 reads
		// 立即购买.
		assertEquals("查看详情", text(first, R.id.tv_tickets_list_buy));
		assertEquals("立即购买", text(row(list, 1), R.id.tv_tickets_list_buy));
		// Row 3 is the campaign deal that campaignAndWebPages opens. Its campaign marker is
		// visible.
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.img_tickets_list_ploy).getVisibility());
		// While further pages may exist, the footer shows the loading text.
		assertEquals("正在加载…", footer(list));

		// Dragging the list to its end asks for page two, which is empty: the footer says so.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lays the rows out
		// Moving upward from y = 400 to y = -300 scrolls the list to its end, which requests page
		// two. That page is empty, so the count stays at ten.
		drag(list, 400, 300, 200, 100, 0, -100, -200, -300);
		waitFor(() -> "已经是最后一页了".equals(footer(list)));
		assertEquals(10, rows(list));

		// Back at the top, pulling the list down reloads page one.
		drag(list, 0, 200, 400, 600, 800);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.view_tickets_list);
		drag(pull, 10, 30, 600);
		assertEquals("正在刷新…", ((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		// The label returning to 下拉可以刷新 means the refresh ended. The reload is page one again, so
		// there are still ten rows.
		waitFor(() -> "下拉可以刷新".equals(((TextView) pull.findViewById(R.id.pull_to_refresh_text)).getText().toString()));
		assertEquals(10, rows(list));

		// Back asks before leaving the app.
		tab.onBackPressed();
		// Pressing Back on the tab shows a confirmation dialog instead of leaving.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("确定要退出吗"));

		// A pull whose request fails (the host is out of reach) ends its refresh too.
		CinemaTicketsActivity off = launch(CinemaTicketsActivity.class, new Intent()
				.putExtra("url", "http://offline.example/deals?cityId=1").putExtra("title", "团购"));
		ActivityMaskView mask = (ActivityMaskView) off.findViewById(R.id.view_include_tickets_mask);
		// The host in this URL cannot be reached, so the mask's error view shows first. A pull
		// then checks that a failed refresh also returns the label to its idle text.
		waitFor(() -> mask.getError().getVisibility() == View.VISIBLE);
		PullToRefreshListView offPull = (PullToRefreshListView) off.findViewById(R.id.view_tickets_list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		drag(offPull, 10, 30, 600);
		assertEquals("正在刷新…", ((TextView) offPull.findViewById(R.id.pull_to_refresh_text)).getText().toString());
		waitFor(() -> "下拉可以刷新".equals(((TextView) offPull.findViewById(R.id.pull_to_refresh_text)).getText().toString()));
	}

	@Test
	public void cityChangeReloadsAndAnEmptyListOffersRetry()
	{
		// The controller is kept so the tab can be paused and resumed after the city changes.
		ActivityController<TicketsActivity> controller = Robolectric
				.buildActivity(TicketsActivity.class, ticketsTab()).setup();
		TicketsActivity tab = controller.get();
		ListView list = deals(tab);
		waitFor(() -> rows(list) == 10);

		// Settings → city screen, which saves the picked city (天津 has no deals) and returns.
		SettingsActivity settings = launch(SettingsActivity.class, null);
		click(settings, R.id.rl_me_setting_city);
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.fenlezo.movie.ui.ChangeCityActivity", pick.getComponent().getClassName());
		// The city screen is not run, so the test saves 天津 (city 3), as the picker would, before
		// returning RESULT_OK.
		Settings.saveCity(3, "天津");
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, null);
		// The resume is what makes the tab reload for the new city. Without it, the old ten rows
		// would remain.
		controller.pause().resume();

		ActivityMaskView mask = (ActivityMaskView) tab.findViewById(R.id.view_include_tickets_mask);
		waitFor(() -> mask.getError().getVisibility() == View.VISIBLE);
		// An empty answer shows the app_data_null drawable. Failures elsewhere use app_net_error,
		// and the drawable's resource id tells the two apart.
		assertEquals(R.drawable.app_data_null, shadowOf(mask.getError().getBackground()).getCreatedFromResId());
		assertEquals(0, rows(list));
		// With zero deals, position 0 is the footer. Its first child is hidden, so no loading text
		// shows under an empty list.
		assertEquals(View.GONE, ((ViewGroup) row(list, 0)).getChildAt(0).getVisibility()); // the footer

		// Tapping the mask asks again: the spinner shows, then the same empty answer.
		tap(mask.getError());
		// The tap switches straight to the spinner and hides the error. After the repeated empty
		// answer, the spinner hides and the error shows again.
		assertEquals(View.VISIBLE, mask.getProgressBar().getVisibility());
		assertEquals(View.GONE, mask.getError().getVisibility());
		waitFor(() -> mask.getError().getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, mask.getProgressBar().getVisibility());
	}

	@Test
	public void cinemaDealsFromCinemaDetailAndBanner()
	{
		Intent in = new Intent();
		in.putExtra("cinemaId", 3);
		CinemaDetailActivity cinema = launch(CinemaDetailActivity.class, in);
		// The cinema's deal row becomes visible only after the cinema has loaded, so the test
		// waits before clicking it.
		waitFor(() -> cinema.findViewById(R.id.rl_cinema_deal).getVisibility() == View.VISIBLE);
		click(cinema, R.id.rl_cinema_deal);
		CinemaTicketsActivity deals = follow(cinema, CinemaTicketsActivity.class);
		ListView list = deals(deals);
		waitFor(() -> rows(list) == 2);
		assertEquals("国贸环球影城", text(deals, R.id.tv_title_content));
		assertEquals("国贸片区 2D 电影票", text(row(list, 0), R.id.tv_tickets_list_title));
		assertEquals("周三半价观影活动", text(row(list, 1), R.id.tv_tickets_list_title));
		// When the screen is opened normally, Back only finishes it and starts nothing. The banner
		// case below differs.
		click(deals, R.id.img_title_back);
		assertTrue(deals.isFinishing());
		assertNull(shadowOf(deals).getNextStartedActivity());

		// From a banner (push_flag): Back opens Main.
		CinemaTicketsActivity pushed = follow(banner(cinema, 4, "9", "五道口学院影城 优惠票"), CinemaTicketsActivity.class);
		waitFor(() -> rows(deals(pushed)) == 3);
		assertEquals("五道口学院影城 优惠票", text(pushed, R.id.tv_title_content));
		click(pushed, R.id.img_title_back);
		assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pushed.isFinishing());
	}

	@Test
	public void dealDetailFromARowOrByIdThenBuy()
	{
		TicketsActivity tab = launch(TicketsActivity.class, ticketsTab());
		ListView list = deals(tab);
		waitFor(() -> rows(list) == 10);
		// Row 1 is deal D102. performItemClick sends position 1 and id 1, the same values a real
		// tap on that row would send.
		list.performItemClick(row(list, 1), 1, 1);
		TicketsDetailActivity detail = follow(tab, TicketsDetailActivity.class);
		assertEquals("影票通", text(detail, R.id.tv_title_content));
		assertEquals("国贸片区 2D 电影票", text(detail, R.id.tv_tickets_detail_title));
		assertEquals("￥39", text(detail, R.id.tv_tickets_detail_price));
		assertEquals("￥70", text(detail, R.id.tv_tickets_detail_price_ori));
		assertEquals("5.6折", text(detail, R.id.tv_tickets_detail_discount));
		// The expiry date is matched by pattern only (yyyy-mm-dd), so the test does not depend on
		// a fixed date.
		assertTrue(text(detail, R.id.tv_tickets_detail_expire).matches("有效期：\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_tickets_detail_remain).getVisibility());
		click(detail, R.id.tv_tickets_detail_buy);
		Intent buy = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), buy.getComponent().getClassName());
		// The whole Deal goes to OrderActivity as a serializable extra, together with order_type
		// "ticket".
		assertEquals("D102", ((Deal) buy.getSerializableExtra("deal")).getId());
		assertEquals("ticket", buy.getStringExtra("order_type"));

		// A banner names only the deal id: the screen fetches it, and Back opens Main.
		TicketsDetailActivity byId = follow(banner(tab, 1, "D104", "周三半价观影活动"), TicketsDetailActivity.class);
		waitFor(() -> text(byId, R.id.tv_tickets_detail_title).equals("周三半价观影活动"));
		assertEquals("光影会", text(byId, R.id.tv_title_content));
		assertEquals("立即参加", text(byId, R.id.tv_tickets_detail_buy));
		assertEquals("剩余：120张", text(byId, R.id.tv_tickets_detail_remain));
		click(byId, R.id.img_title_back);
		assertEquals(MainActivity.class.getName(), shadowOf(byId).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cinemasThatTakeADealNearTheFix()
	{
		TicketsActivity tab = launch(TicketsActivity.class, ticketsTab());
		ListView list = deals(tab);
		waitFor(() -> rows(list) == 10);
		list.performItemClick(row(list, 1), 1, 1);
		TicketsDetailActivity detail = follow(tab, TicketsDetailActivity.class);
		assertEquals("适用影院", text(detail, R.id.tv_title_right));
		click(detail, R.id.tv_title_right);
		// The location is supplied after the click but before follow brings up the cinema screen,
		// so the screen already has a position when it starts loading.
		fix(39.93, 116.45); // near 三里屯
		AdaptCinemaActivity cinemas = follow(detail, AdaptCinemaActivity.class);
		ExpandableListView groups = (ExpandableListView) cinemas.findViewById(R.id.el_adapt_cinema_list);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
		// Groups are sorted by distance from that point, so group 0 is the nearest cinema, 2.48 km
		// away.
		View nearest = groups.getExpandableListAdapter().getGroupView(0, false, null, groups);
		assertEquals("国贸环球影城", text(nearest, R.id.tv_adapt_cinema_title));
		assertEquals("2.48KM", text(nearest, R.id.tv_adapt_cinema_distance));
		View child = groups.getExpandableListAdapter().getChildView(0, 0, true, null, groups);
		assertEquals("北京市朝阳区建国门外大街1号商城B1层", text(child, R.id.tv_adapt_cinema_add));

		child.findViewById(R.id.img_adapt_cinema_tel).performClick();
		Intent call = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:010-5550-0103", call.getDataString());
		child.findViewById(R.id.img_adapt_cinema_map).performClick();
		Intent map = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(CinemaMapActivity.class.getName(), map.getComponent().getClassName());
		// The map button on one child passes a list holding just that cinema. The title-bar button
		// passes all four cinemas, and cinema_adapt_list is set to true.
		assertEquals(1, ((List<?>) map.getSerializableExtra("cinemaList")).size());
		click(cinemas, R.id.img_title_right);
		map = shadowOf(cinemas).getNextStartedActivity();
		assertEquals(4, ((List<?>) map.getSerializableExtra("cinemaList")).size());
		assertTrue(map.getBooleanExtra("cinema_adapt_list", false));
	}

	@Test
	public void campaignAndWebPages()
	{
		TicketsActivity tab = launch(TicketsActivity.class, ticketsTab());
		ListView list = deals(tab);
		waitFor(() -> rows(list) == 10);
		// Row 3 is the campaign deal. Its button reads 立即参加 and opens ActionActivity, not an
		// order.
		list.performItemClick(row(list, 3), 3, 3);
		TicketsDetailActivity campaign = follow(tab, TicketsDetailActivity.class);
		assertEquals("立即参加", text(campaign, R.id.tv_tickets_detail_buy));
		click(campaign, R.id.tv_tickets_detail_buy);
		ActionActivity action = follow(campaign, ActionActivity.class);
		assertEquals("光影会", text(action, R.id.tv_title_content));
		assertEquals("http://w.ticketapp.example/deal/D104", shadowOf(web(action)).getLastLoadedUrl());
		click(action, R.id.img_title_back);
		// ActionActivity opened from the detail screen just finishes on Back and starts nothing.
		assertTrue(action.isFinishing());
		assertNull(shadowOf(action).getNextStartedActivity());

		list.performItemClick(row(list, 0), 0, 0);
		TicketsDetailActivity partner = follow(tab, TicketsDetailActivity.class);
		// The partner deal hides the buy button. Its examine link opens the deal's page in
		// AdvertisementWebViewActivity, titled 格子团.
		assertEquals(View.GONE, partner.findViewById(R.id.tv_tickets_detail_buy).getVisibility());
		click(partner, R.id.tv_tickets_detail_examine);
		AdvertisementWebViewActivity page = follow(partner, AdvertisementWebViewActivity.class);
		assertEquals("格子团", text(page, R.id.tv_title_content));
		assertEquals("http://w.ticketapp.example/deal/D101", shadowOf(web(page)).getLastLoadedUrl());

		// A campaign banner (push_flag): Back opens Main.
		AdvertisementWebViewActivity pushed = follow(banner(tab, 0, "http://w.ticketapp.example/deal/D104", "周三半价"),
				AdvertisementWebViewActivity.class);
		assertEquals("周三半价", text(pushed, R.id.tv_title_content));
		assertEquals("http://w.ticketapp.example/deal/D104", shadowOf(web(pushed)).getLastLoadedUrl());
		pushed.onBackPressed();
		assertEquals(MainActivity.class.getName(), shadowOf(pushed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(pushed.isFinishing());
	}

	@Test
	public void failedAndEmptyAnswersShowTheMask()
	{
		// No fix: the cinemas screen shows the network mask; with a fix, tapping it loads the list.
		Intent in = new Intent();
		in.putExtra("dealId", "D103");
		AdaptCinemaActivity cinemas = launch(AdaptCinemaActivity.class, in);
		ActivityMaskView mask = (ActivityMaskView) cinemas.findViewById(R.id.view_adapt_cinema_mask);
		// With no location available, the looper is advanced 45 seconds. By then the screen is
		// expected to show the network-error mask.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertEquals(View.VISIBLE, mask.getError().getVisibility());
		assertEquals(R.drawable.app_net_error, shadowOf(mask.getError().getBackground()).getCreatedFromResId());
		click(cinemas, R.id.img_title_right);
		// With no cinemas loaded, the map button shows only a toast and starts nothing.
		assertEquals("影院为空，无法打开地图", ShadowToast.getTextOfLatestToast());
		fix(39.98, 116.31);
		// Once a location exists, a click on the error view retries the load. A successful load
		// hides the mask.
		mask.getError().performClick();
		ExpandableListView groups = (ExpandableListView) cinemas.findViewById(R.id.el_adapt_cinema_list);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 4);
		assertEquals(View.GONE, mask.getError().getVisibility());

		// A deal no cinema takes.
		in.putExtra("dealId", "D999");
		ActivityMaskView none = (ActivityMaskView) launch(AdaptCinemaActivity.class, in).findViewById(R.id.view_adapt_cinema_mask);
		waitFor(() -> none.getError().getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.app_data_null, shadowOf(none.getError().getBackground()).getCreatedFromResId());

		// An unknown deal id (the server answers 404): the detail screen shows the empty mask.
		Intent id = new Intent();
		id.putExtra("dealId", "D999");
		id.putExtra("push_flag", true);
		TicketsDetailActivity detail = launch(TicketsDetailActivity.class, id);
		ActivityMaskView gone = (ActivityMaskView) detail.findViewById(R.id.view_include_tickets_mask);
		waitFor(() -> gone.getError().getVisibility() == View.VISIBLE);
		// The content layout is INVISIBLE, not GONE, so it keeps its space while the mask covers
		// it.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.v_ticket_layout).getVisibility());
		click(detail, R.id.tv_tickets_detail_buy);
		// With no deal loaded, the buy button starts nothing.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void dealParserRefusesBadInput()
	{
		// getDealList returns null for null input, for an object where an array is expected, and
		// for any array containing one malformed value. No partial list is returned.
		assertNull(DealParser.getDealList(null));
		assertNull(DealParser.getDealList("{\"id\":\"D1\"}"));
		// One bad value drops the whole list.
		assertNull(DealParser.getDealList("[{\"id\":\"D1\",\"price\":100},{\"id\":\"D2\",\"price\":\"cheap\"}]"));
		assertNull(DealParser.parserDeal("not json"));
		List<Deal> ok = DealParser.getDealList("[{\"id\":\"D1\",\"price\":3500,\"discount\":440,\"remain\":-2}]");
		assertEquals(3500, ok.get(0).getPrice());
		assertEquals(440, ok.get(0).getDisCount());
		// Values are kept as given: a negative remain of -2 comes back unchanged.
		assertEquals(-2, ok.get(0).getRemain());

		// A row recycled for a deal with only an id shows nothing of the deal before.
		TicketsListAdapter rows = new TicketsListAdapter(Application.getInstance());
		rows.setList(new ArrayList<Deal>(DealParser.getDealList("[{\"id\":\"D1\",\"title\":\"a\",\"price\":3500,"
				+ "\"discount\":440,\"priceOri\":8000},{\"id\":\"D2\"}]")));
		// Row 1 is built on the view made for row 0. D2 has only an id, so title, discount and
		// original price must be blank ("||" is three empty texts joined) and the price block
		// hidden. If the adapter left a field unset, D1's text would show instead.
		View row = rows.getView(1, rows.getView(0, null, null), null);
		assertEquals("||", text(row, R.id.tv_tickets_list_title) + "|" + text(row, R.id.tv_tickets_list_discount) + "|"
				+ text(row, R.id.tv_tickets_list_price_ori));
		assertEquals(View.GONE, row.findViewById(R.id.view_tickets_list_price).getVisibility());
	}

	// --- helpers ---

	/** The Main screen's Tickets tab: the screen it hosts (Robolectric's TabHost only keeps the intent). */
	private static Intent ticketsTab()
	{
		// Robolectric's TabHost keeps only the tab's intent, so the Tickets screen is launched
		// from that intent instead of being hosted.
		MainActivity main = launch(MainActivity.class, null);
		click(main, R.id.btn_navi_ticket);
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		assertEquals(TicketsActivity.class.getName(), tab.getComponent().getClassName());
		return tab;
	}

	private static ListView deals(Activity a)
	{
		// The deal rows live in the inner ListView wrapped by PullToRefreshListView.
		return ((PullToRefreshListView) a.findViewById(R.id.view_tickets_list)).getRefreshableView();
	}

	/** Deal rows in the list (footer left out). */
	private static int rows(ListView list)
	{
		// Header and footer views are subtracted from the adapter count. For example, 11 entries
		// with one footer give 10 rows. A missing adapter counts as zero.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount()
				- list.getHeaderViewsCount();
	}

	private static View row(ListView list, int i)
	{
		// Passing no convertView builds a fresh row each time, so checks do not depend on which
		// rows are on screen.
		return list.getAdapter().getView(i, null, list);
	}

	private static String footer(ListView list)
	{
		// The footer is the adapter's last position, count - 1.
		return text(row(list, list.getAdapter().getCount() - 1), R.id.more_view_id);
	}

	private static String text(View v, int id)
	{
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static android.webkit.WebView web(Activity a)
	{
		return (android.webkit.WebView) a.findViewById(R.id.webview);
	}

	/** Opens a banner as the Movies tab's banner strip does; returns the screen it started from. */
	private static Activity banner(Activity from, int action, String data, String title)
	{
		Banner b = new Banner();
		b.action = action;
		b.data = data;
		b.title = title;
		// CompositeUtils starts the screen for the banner from the given activity, so the returned
		// activity is the one whose started intent follow then picks up.
		CompositeUtils.setCompositeOnClick(from, b);
		return from;
	}

	private static void fix(double lat, double lng)
	{
		LocationManager lm = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		// The location carries the current time, and the network provider is enabled before the
		// location is delivered to listeners.
		loc.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(loc);
	}

	private static void tap(View v)
	{
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The touch goes down and up at (5, 5), 50 ms apart, a short press that counts as a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/** A finger drag through the given heights that rests before it lifts (so nothing flings). */
	private static void drag(View v, float... ys)
	{
		// Each move comes 50 ms after the previous one, and the lift waits a further 350 ms at the
		// last height. For eight heights, the moves end at t + 350 and the lift comes at t + 700.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
		for (int i = 1; i < ys.length; i++)
		{
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * ys.length + 300, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
	}
}
