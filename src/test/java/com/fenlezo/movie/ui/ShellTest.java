/*
 * Robolectric tests that drive the app's first screens through helpers this class inherits
 * (launch, follow, waitFor, text). They act on real views with clicks, typed text, touch events
 * and simulated location fixes. Each test then checks which activity was started next, which one
 * is finishing, and what Settings and CityTable hold afterwards. Tests that read city lists call
 * CityTable.initData first, so the ids and names they assert are present. The private helpers
 * below wrap Robolectric shadows to read started intents, list rows and the current tab's intent.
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
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.movie.AppTest;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.City;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.tables.CityTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** Launch, guide, the two city pickers (with the located city), the main tabs and the exit dialog. */
public class ShellTest extends AppTest
{
	@Test
	public void firstRunOpensGuideNextRunMain() throws Exception
	{
		// On the first launch the splash hands over to the guide and finishes itself, and by then
		// the table knows 北京 as id 1.
		LaunchActivity first = launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(AppGuideActivity.class.getName(), next(first).getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertEquals(1, CityTable.getInstance().getCityByName("北京").getId());

		// A second launch in the same test goes to Main instead, so the first run is remembered
		// between launches.
		LaunchActivity again = launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());

		// Left and back within the second: Main starts once. Back during the second: it does not start.
		LaunchActivity returned = Robolectric.buildActivity(LaunchActivity.class).setup().pause().resume().get();
		// next consumes this one start, so the null check for returned at the end means Main was
		// not started a second time after the pause and resume.
		assertEquals(MainActivity.class.getName(), next(returned).getComponent().getClassName());
		ActivityController<LaunchActivity> left = Robolectric.buildActivity(LaunchActivity.class).setup();
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(returned).getNextStartedActivity());
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void guideLeadsToCityPickerWhosePickOpensMain()
	{
		CityTable.getInstance().initData();
		AppGuideActivity guide = launch(AppGuideActivity.class, null);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide_view_pager);
		// A tap on the first page starts nothing.
		lift(pager);
		assertNull("only the last page leads on", shadowOf(guide).getNextStartedActivity());
		// The pager is zero-based, so item 2 is the last page; false skips the scroll animation.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle(); // its layout pass moves the pages
		lift(pager);
		// peek leaves the intent queued, unlike getNextStartedActivity, which removes it.
		Intent toCity = shadowOf(guide).peekNextStartedActivity();
		// The picker is told it comes from the guide; the later test shows that a picker opened
		// without this starts no Main.
		assertEquals(100, toCity.getIntExtra("app_guide", 0));
		assertTrue(guide.isFinishing());

		ChangeCityActivity picker = follow(guide, ChangeCityActivity.class);
		// The click goes to the row's name view. Picking a city after the guide finishes the
		// picker, saves 上海 as id 2 and leads to Main.
		row((ListView) picker.findViewById(R.id.view_city_list), "上海").performClick();
		assertTrue(picker.isFinishing());
		assertEquals(2, Settings.getCity().getId());

		MainActivity main = follow(picker, MainActivity.class);
		// The current tab's intent opens the movies screen, whose city label shows the saved pick.
		Activity movies = launch(MoviesActivity.class, tabIntent(main));
		assertEquals("上海", text(movies, R.id.tv_city));
	}

	@Test
	public void cityPickedInFullListIsSavedAndShown()
	{
		CityTable.getInstance().initData();
		ChangeCityActivity picker = launch(ChangeCityActivity.class, null);
		// The 全部城市 row opens the full, searchable list.
		row((ListView) picker.findViewById(R.id.view_city_list), "全部城市").performClick();
		CityAllActivity all = follow(picker, CityAllActivity.class);
		((EditText) all.findViewById(R.id.edit_city_search)).setText("hang");
		ListView found = (ListView) all.findViewById(R.id.lv_city_list);
		// "hang" is a pinyin prefix of hangzhou, so the first match is 杭州; clicking it saves id 7
		// and closes the full list.
		found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
		assertTrue(all.isFinishing());
		assertEquals(7, Settings.getCity().getId());
		assertEquals("杭州", Settings.getCityName());

		// The picker gets a cancelled result for the full list it started. It still finishes, and
		// since it was not opened from the guide it starts no Main.
		shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(picker.isFinishing());
		assertNull("not after the guide: no Main", shadowOf(picker).getNextStartedActivity());

		fix(34.34, 108.94); // 西安: the located row names it
		// The reopened picker shows the saved 杭州 as row 1 and the located city as item 3. Item 3
		// fills in only after a fix is delivered, so it is polled.
		ChangeCityActivity reopened = launch(ChangeCityActivity.class, null);
		ListView list = (ListView) reopened.findViewById(R.id.view_city_list);
		assertEquals("杭州", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_city_name)).getText().toString());
		waitFor(() -> "西安".equals(((City) list.getAdapter().getItem(3)).getName()));
		fix(30.0, 125.0); // at sea, far from every city
		// A fresh picker at that spot finds no city, so item 3 becomes 定位失败.
		ListView again = (ListView) launch(ChangeCityActivity.class, null).findViewById(R.id.view_city_list);
		waitFor(() -> "定位失败".equals(((City) again.getAdapter().getItem(3)).getName()));
	}

	@Test
	public void searchByNameOrPinyinPrefixElseEmptyText()
	{
		CityTable.getInstance().initData();
		CityAllActivity all = launch(CityAllActivity.class, null);
		ListView sections = (ListView) all.findViewById(R.id.view_city_all_list);
		// Rows 0 and 2 carry the section letters A and B of the full list.
		assertEquals("A", header(sections, 0));
		assertEquals("B", header(sections, 2));
		EditText search = (EditText) all.findViewById(R.id.edit_city_search);
		ListView found = (ListView) all.findViewById(R.id.lv_city_list);
		View empty = all.findViewById(R.id.tv_search_empty);

		// SH matches shanghai, shenyang and shenzhen as pinyin prefixes, whatever the case, in
		// pinyin order. While results show, the sectioned list is gone and the empty text is
		// hidden.
		search.setText("SH");
		assertEquals("上海 沈阳 深圳", names(found.getAdapter()));
		assertEquals(View.GONE, sections.getVisibility());
		assertFalse(empty.isShown());
		// 州 ends each of these names, so a name matches anywhere in it, while pinyin must match
		// from the start.
		search.setText("州");
		assertEquals("广州 杭州 苏州 郑州", names(found.getAdapter()));
		// hz is the initials of hangzhou, not a prefix of it, so nothing matches and the empty
		// text shows the no-result string.
		search.setText("hz");
		assertEquals("", names(found.getAdapter()));
		assertTrue(empty.isShown());
		assertEquals(all.getString(R.string.app_search_none), ((TextView) empty).getText().toString());
		// Clearing the text brings back the sectioned list; isShown also requires every parent to
		// be visible.
		search.setText("");
		assertTrue("cleared: all cities again", sections.isShown());
		assertFalse(empty.isShown());
	}

	@Test
	public void tabSwitchSelectsThatTabsScreen()
	{
		MainActivity main = launch(MainActivity.class, null);
		// Buttons and screens are paired by index.
		int[] buttons = { R.id.btn_navi_cinema, R.id.btn_navi_ticket, R.id.btn_navi_me, R.id.btn_navi_movie };
		Class<?>[] screens = { CinemasActivity.class, TicketsActivity.class, MeActivity.class, MoviesActivity.class };
		for (int i = 0; i < buttons.length; i++)
		{
			((RadioButton) main.findViewById(buttons[i])).performClick();
			// Each click must move the tab host's current tab. Its content intent names the
			// screen, and launching that screen with it checks that the screen starts.
			Intent tab = tabIntent(main);
			assertEquals(screens[i].getName(), tab.getComponent().getClassName());
			launch(screens[i].asSubclass(Activity.class), tab);
		}
	}

	@Test
	public void backOnTabScreenAsksThenCloses()
	{
		MeActivity me = launch(MeActivity.class, null);
		// Back on a tab screen opens a confirm dialog instead of closing the screen.
		me.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(me.getString(R.string.app_exit), shadowOf(ask).getMessage().toString());
		// The negative button keeps the screen. Idling first runs any work the click posted, so a
		// delayed finish would still be caught.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(me.isFinishing());

		me.onBackPressed();
		// Confirming with the positive button finishes the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(me.isFinishing());
	}

	@Test
	public void cityStoreRules()
	{
		// Before any save in this test, the current city is 北京 with id 1.
		assertEquals(1, Settings.getCity().getId());
		assertEquals("北京", Settings.getCityName());
		CityTable table = CityTable.getInstance();
		table.initData();
		int count = table.getAllCities().size();
		// A second import adds no rows.
		table.initData();
		assertEquals("imported once", count, table.getAllCities().size());
		for (City popular : table.getPopularCity())
		{
			assertTrue(popular != null && popular.getId() > 0);
		}
		assertNull(table.getCityByName("Atlantis"));

		// Saving 北京 again does not count as a change. Saving 广州 does, and its id 5 becomes the
		// current one.
		Settings.saveCity(1, "北京");
		assertFalse(Settings.isChangeCity());
		Settings.saveCity(5, "广州");
		assertTrue(Settings.isChangeCity());
		assertEquals(5, Settings.getCityId());
	}

	private static void fix(double lat, double lng)
	{
		// The network provider is the one both location stubs listen to (AMap's "lbs" maps to it).
		// Time is now, so this is the newest last known fix and replaces the one before.
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		// Once the provider is enabled, simulateLocation makes the fix the provider's last known
		// location and hands it to the listeners registered for it.
		ShadowLocationManager lm = shadowOf((LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		lm.simulateLocation(loc);
	}

	private static Intent next(Activity from)
	{
		// A lambda cannot assign a captured local, so the intent it reads is handed out through
		// this one-element array.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** A finger put down and lifted in the middle of the view. */
	private static void lift(View v)
	{
		// Down and up share the down time and the position with no move between, so the view sees
		// a tap rather than a drag. The view must already be laid out, or its centre is (0, 0).
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Draining the main looper runs whatever the tap posted, such as a page change or an
		// activity start.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row the list shows for the named city (its name view carries the click). */
	private static View row(ListView list, String name)
	{
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Items that are not a City are skipped.
			if (adapter.getItem(i) instanceof City && name.equals(((City) adapter.getItem(i)).getName()))
			{
				// A new row view is built with nothing to recycle, and its name view, which
				// carries the click, is returned.
				return adapter.getView(i, null, list).findViewById(R.id.tv_city_name);
			}
		}
		// An unlisted name fails the test with that name in the message.
		throw new AssertionError(name + " not listed");
	}

	private static String header(ListView list, int position)
	{
		// A new row view is built for the position, and the text of its header is read.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_city_header)).getText().toString();
	}

	private static String names(ListAdapter adapter)
	{
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Every item must be a City, or the cast throws. Names are joined by single spaces,
			// e.g. "上海 沈阳 深圳", and an empty adapter gives "".
			s.append(i > 0 ? " " : "").append(((City) adapter.getItem(i)).getName());
		}
		return s.toString();
	}

	private static Intent tabIntent(MainActivity main)
	{
		TabHost host = main.getTabHost();
		// The TabHost shadow gives the current tab spec, and that spec's shadow gives the Intent
		// set as its content.
		return shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
	}
}
