/*
 * Checks the store layer and app-level wiring. This covers expiring values in Preferences and
 * KeyValue, and a logged-in user and its cookies surviving a simulated restart and a logout. It
 * also checks that analytics events and screen views reach the log with the shared header, and
 * that LaunchActivity arms a repeating polling alarm. A restart is simulated by running
 * ServiceManager.init again and clearing the singletons' mInstance fields by reflection, so the
 * tables are rebuilt over the same database.
 */
package com.fenlezo.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fenlezo.android.framework.analytics.Analytics;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.base.BaseUser;
import com.fenlezo.android.framework.polling.AlarmReceiver;
import com.fenlezo.android.framework.store.beans.CookieTable;
import com.fenlezo.android.framework.store.beans.KeyValue;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.store.beans.UserTable;
import com.fenlezo.android.framework.util.AlarmSign;
import com.fenlezo.movie.AnalyticsInfo;
import com.fenlezo.movie.AppTest;
import com.fenlezo.movie.ui.LaunchActivity;
import com.fenlezo.movie.ui.MeActivity;
import com.fenlezo.movie.utils.CommonUtils;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import stub.Accounts;
import stub.Misc;

/** Issue 3: storage with expiry, the user record, cookies, analytics and the polling alarm. */
public class StoreTest extends AppTest
{
	@Test
	public void valuesExpireAtTheirTime()
	{
		long now = System.currentTimeMillis();
		Preferences prefs = Preferences.getInstance();
		// Preferences expiry is in seconds: now / 1000 + 60 keeps the value a minute, while now /
		// 1000 - 1 has already passed.
		prefs.save("kept", "a", now / 1000 + 60);
		prefs.save("gone", "b", now / 1000 - 1);
		// Saved with no expiry, the value stays; expired, missing and deleted keys all read back
		// empty.
		prefs.save("ever", "c");
		assertEquals("a", prefs.get("kept"));
		assertEquals("", prefs.get("gone"));
		assertEquals("c", prefs.get("ever"));
		assertEquals("", prefs.get("missing"));
		prefs.delete("ever");
		assertEquals("", prefs.get("ever"));

		// KeyValue counts in milliseconds
		KeyValue.getInstance().save("kept", "a", now + 60000);
		KeyValue.getInstance().save("gone", "b", now - 1);
		assertEquals("a", KeyValue.getInstance().load("kept"));
		// Unlike Preferences, an expired KeyValue entry reads back as null.
		assertNull(KeyValue.getInstance().load("gone"));
	}

	@Test
	public void userSurvivesRestartAndLogoutMarksItAndDropsItsCookies() throws Exception
	{
		login();
		// A cookie for a second domain, which the logout must leave alone.
		Session2.saveCookie("other=1; domain=.ticketapp.example; path=/");

		ServiceManager.init(Application.getInstance()); // a restart: new services and tables over the same file
		// Clearing the static instances makes the user and cookies come from the database, not
		// from objects built before the restart.
		clearInstance(UserTable.class);
		clearInstance(CookieTable.class);
		BaseUser user = UserTable.getInstance().getUser();
		assertEquals(Accounts.DEMO_PHONE, user.getName());
		assertNull(user.getPassword()); // kept logged in by the session, not by the password
		assertTrue(user.isLogin());
		// The query sorts by domain, so the list order is stable for this equality check.
		assertEquals(List.of(".movie-deals.example", ".ticketapp.example"), cookieDomains());

		boolean[] done = new boolean[1];
		Session2.doLogout("https://passport.movie-deals.example/m/sessions", "movie-deals.example",
				new Session2.ILogoutCallback()
				{
					public void logoutSuccess(String result)
					{
						done[0] = true;
					}

					public void logoutFail()
					{
					}
				});
		waitFor(() -> done[0]);
		assertFalse(Session2.isLogin());
		// The logout ends the session but keeps the user row and its name.
		assertEquals(Accounts.DEMO_PHONE, UserTable.getInstance().getUser().getName());
		// Only the cookies of the logged-out domain are removed.
		assertEquals(List.of(".ticketapp.example"), cookieDomains());
	}

	@Test
	public void eventsAndScreensReachTheLogWithTheirTags()
	{
		launch(MeActivity.class, null);
		// Flushed explicitly. The log must then hold the MeActivity screen entry and the event,
		// each as name|fields|, under a header whose partner id matches Config.PARTNER_ID.
		Analytics.onEvent(Application.getInstance(), AnalyticsInfo.EVENT_SCITY, "cityid:5");
		CommonUtils.analyticsFlush();
		waitFor(() -> logs().contains("scity|cityid:5|"));
		String log = logs();
		assertTrue(log, log.contains("ui_in|n:me|"));
		assertTrue(log, log.contains("scity|cityid:5|"));
		assertTrue(log, log.contains("header=product:ying800,platform:android,partner:0b2e3f"));
	}

	@Test
	public void launchArmsThePollingAlarm()
	{
		launch(LaunchActivity.class, null);
		AlarmManager am = (AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		// The next scheduled alarm must repeat every Config.POLLING_INTERVAL and fire an RA_ACTION
		// intent aimed at AlarmReceiver.
		assertEquals(Config.POLLING_INTERVAL, alarm.getIntervalMs());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmSign.RA_ACTION, intent.getAction());
		assertEquals(AlarmReceiver.class.getName(), intent.getComponent().getClassName());
	}

	private static String logs()
	{
		// Joins the recorded log bodies and URL-decodes them, so the checks match readable text.
		return URLDecoder.decode(String.join("&", Misc.logs()), StandardCharsets.UTF_8);
	}

	private static void clearInstance(Class<?> bean) throws Exception
	{
		// Resets the private static singleton field; throws NoSuchFieldException if the class has
		// no mInstance.
		Field f = bean.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	private static List<String> cookieDomains()
	{
		List<String> domains = new ArrayList<String>();
		// Reads the cookie table directly, bypassing CookieTable's own lookups.
		Cursor c = CookieTable.getInstance().getDatabase().getDb().query("cookie", new String[] { "domain" }, null, null,
				null, null, "domain");
		while (c.moveToNext())
		{
			domains.add(c.getString(0));
		}
		c.close();
		return domains;
	}
}
