/*
 * Checks the app's push flow end to end under Robolectric, from the alarm set at launch through
 * the poll to the notifications and the screens they open. Each test drives PushPolling, either
 * directly through poll() or by firing the scheduled alarm. It then reads the notifications posted
 * to the shadowed NotificationManager and follows the saved content intent of each one to its
 * screen. Because the @Before hook makes the poll's background task run inline, a poll is complete
 * once the main looper is idled. Topics added through Misc.addTopic feed the next poll, and topics
 * already shown are not posted again.
 */
package com.fenlezo.movie.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.polling.AlarmReceiver;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.AlarmSign;
import com.fenlezo.movie.AppTest;
import com.fenlezo.movie.R;
import com.fenlezo.movie.beans.PushMessage;
import com.fenlezo.movie.parser.PushParser;
import com.fenlezo.movie.ui.AdvertisementWebViewActivity;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaTicketsActivity;
import com.fenlezo.movie.ui.LaunchActivity;
import com.fenlezo.movie.ui.MainActivity;
import com.fenlezo.movie.ui.MovieDetailActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stub.Misc;

/** Push: the alarm, the poll, one notification per new topic, and the screen a tap opens. */
public class PushTest extends AppTest
{
	/** A poll's task runs at once on the thread that starts it (the alarm's or the test's). */
	@Before
	public void pollsRunAtOnce()
	{
		// Runnable::run as the executor makes the task's background work finish inside the call
		// that starts it, so tests need no background waiting.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void pushIsShownOnceAndOpensItsScreen() throws Exception
	{
		// The first poll posts one notification per topic the stub feed starts with.
		poll();
		List<Notification> shown = notifications();
		assertEquals(3, shown.size()); // the city's coming movie, seating cinema and deal
		Notification movie = find(shown, MovieDetailActivity.class);
		// The PendingIntent's saved intent is the one a tap would send, so launching it reproduces
		// opening the notification.
		Intent tap = shadowOf(movie.contentIntent).getSavedIntent();
		assertEquals(true, tap.getBooleanExtra("push_flag", false));
		MovieDetailActivity screen = launch(MovieDetailActivity.class, tap);
		// The title loads asynchronously, so the test waits for a non-empty title before comparing
		// it with the notification's title.
		waitFor(() -> text(screen, R.id.tv_title_content).length() > 0);
		assertTrue(String.valueOf(movie.extras.getCharSequence(Notification.EXTRA_TITLE))
				.startsWith(text(screen, R.id.tv_title_content)));

		// A second poll over unchanged topics must leave the count at 3.
		poll();
		assertEquals(3, notifications().size());
		// A topic of type 4 with a link is expected to open the web view screen with that link and
		// title as extras.
		Misc.addTopic(new Misc.Topic("w1", 4, "http://w.ticketapp.example/movie/faq", "购票指南", "三步买好电影票", ""));
		poll();
		List<Notification> now = notifications();
		assertEquals(4, now.size()); // the seen topics are not shown again
		Intent web = shadowOf(find(now, AdvertisementWebViewActivity.class).contentIntent).getSavedIntent();
		assertEquals("http://w.ticketapp.example/movie/faq", web.getStringExtra("url"));
		assertEquals("购票指南", launch(AdvertisementWebViewActivity.class, web).getIntent().getStringExtra("title"));
	}

	@Test
	public void theAlarmSetAtLaunchRunsThePollBetweenItsHours() throws Exception
	{
		// Launching LaunchActivity is what schedules the polling alarm.
		launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) Application.getInstance().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The alarm's PendingIntent must target AlarmReceiver with RA_ACTION, or firing it would
		// not reach the poll.
		Intent sent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(AlarmSign.RA_ACTION, sent.getAction());
		assertEquals(AlarmReceiver.class.getName(), sent.getComponent().getClassName());

		// The hour is read before firing. For example, hour 22 or 8 expects no notifications,
		// while hour 9 expects all three.
		int hour = new Date().getHours(); // AlarmReceiver reads the real clock
		alarms.fireAlarm(alarm);
		if (hour >= 22 || hour <= 8)
		{
			// Outside the hours, the test treats a non-empty push_flag_has preference as the sign
			// that the alarm's run has ended.
			waitFor(() -> !Preferences.getInstance().get("push_flag_has").isEmpty());
			assertEquals(0, notifications().size());
		}
		else
		{
			waitFor(() -> notifications().size() == 3);
		}
	}

	@Test
	public void pushOffShowsNothingAndEachTypeOpensItsScreen() throws Exception
	{
		// With no_push set to 1102 a poll posts nothing, and setting it to 1101 lets the next poll
		// post again.
		PreferencesUtils.putInt("no_push", 1102);
		poll();
		assertEquals(0, notifications().size());

		PreferencesUtils.putInt("no_push", 1101);
		// Type 0 is expected to open MainActivity, and type 5 with data 101 is expected to open
		// CinemaTicketsActivity for cinema 101. Together with the three stub topics this gives 5
		// notifications.
		Misc.addTopic(new Misc.Topic("h1", 0, "", "新片上线", "打开看看", ""));
		Misc.addTopic(new Misc.Topic("cd1", 5, "101", "影院优惠", "特价票", ""));
		poll();
		List<Notification> shown = notifications();
		assertEquals(5, shown.size());
		find(shown, MainActivity.class);
		find(shown, CinemaDetailActivity.class);
		find(shown, TicketsDetailActivity.class);
		Intent deals = shadowOf(find(shown, CinemaTicketsActivity.class).contentIntent).getSavedIntent();
		assertTrue(deals.getStringExtra("url").endsWith("&cinemaId=101"));

		// The parser returns null for an empty string and an empty list for text that is not JSON
		// or has no topics key.
		assertNull(PushParser.parserPushMessage(""));
		assertEquals(0, PushParser.parserPushMessage("not json").size());
		assertEquals(0, PushParser.parserPushMessage("{\"other\":[]}").size());
		List<PushMessage> list = PushParser.parserPushMessage("{\"topics\":[{\"id\":\"a\",\"type\":\"x\"},7]}");
		assertEquals(1, list.size()); // a bad entry ends the list; a bad type reads as 0 (Main)
		assertEquals(0, list.get(0).getType());
	}

	/** Runs one poll to its end: the poll's task runs at once, its result is delivered on the main thread. */
	private static void poll() throws Exception
	{
		// doPolling runs the task inline. Idling the main looper then delivers its result, which
		// posts the notifications.
		new PushPolling().doPolling();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Notification> notifications()
	{
		NotificationManager nm = (NotificationManager) Application.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The result is copied into a new list, so a list a test keeps does not grow as later
		// polls post more.
		return new ArrayList<>(shadowOf(nm).getAllNotifications());
	}

	private static Notification find(List<Notification> list, Class<?> screen)
	{
		for (Notification n : list)
		{
			// A notification is matched by the component class of its saved content intent.
			if (screen.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName()))
			{
				return n;
			}
		}
		// Throwing AssertionError fails the calling test with the missing screen's name.
		throw new AssertionError("no notification opens " + screen.getSimpleName());
	}
}
