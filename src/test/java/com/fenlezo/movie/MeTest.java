/*
 * Exercises the Me tab against the stub server, using AppTest's launch, click, follow and waitFor.
 * It checks the logged-out and logged-in entries, the recommended-app list and its downloads, the
 * recommendation parser, and that the analytics log uploaded after a logout has an empty uid.
 * Notifications are read from the shadow NotificationManager, so the helpers at the end see
 * everything posted during the test, in posting order.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.movie.parser.AppVouchParser;
import com.fenlezo.movie.ui.MeActivity;
import com.fenlezo.movie.ui.MyCinemaActivity;
import com.fenlezo.movie.ui.MyTicketsActivity;
import com.fenlezo.movie.ui.SettingsActivity;
import com.fenlezo.movie.ui.extendsview.AppRecommendationView;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Misc;

/** The Me tab: the user or the logged-out state, its entries, and the app recommendations. */
public class MeTest extends AppTest
{
	@Test
	public void meShowsLoggedOutThenUserAndItsEntries()
	{
		MeActivity me = launch(MeActivity.class, null);
		assertEquals("未登录", text(me, R.id.tv_me_user_name));
		assertEquals("登录", text(me, R.id.tv_me_user_login));
		assertEquals(View.GONE, me.findViewById(R.id.ll_me_cinema_ticket).getVisibility());

		// Robolectric only records the dial intent and does not carry it out, so its action and
		// number can be read back.
		click(me, R.id.tv_me_customer_service_phone);
		Intent call = shadowOf(me).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());
		me.findViewById(R.id.img_title_right).performClick();
		follow(me, SettingsActivity.class);

		// The MeActivity launched before login still shows the old state, so a fresh one is
		// launched to read the logged-in views.
		login();
		me = launch(MeActivity.class, null);
		assertEquals(stub.Accounts.DEMO_PHONE, text(me, R.id.tv_me_user_name));
		assertEquals("注销", text(me, R.id.tv_me_user_login));
		assertEquals(View.VISIBLE, me.findViewById(R.id.ll_me_cinema_ticket).getVisibility());
		click(me, R.id.tv_me_movie_tickets);
		follow(me, MyTicketsActivity.class);
		click(me, R.id.tv_me_cinema);
		follow(me, MyCinemaActivity.class);
	}

	@Test
	public void recommendedAppIsListedAndATapDownloadsIt()
	{
		MeActivity me = launch(MeActivity.class, null);
		// The recommendations arrive asynchronously, and the section only becomes visible once
		// they are in, so the rows can be read only after this wait.
		waitFor(() -> me.findViewById(R.id.ll_me_app_commend).getVisibility() == View.VISIBLE);
		ViewGroup row = (ViewGroup) ((ViewGroup) me.findViewById(R.id.view_me_app)).getChildAt(0);
		View first = row.getChildAt(0);
		String name = ((TextView) first.findViewById(R.id.tv_app_name)).getText().toString();
		assertEquals("影讯速递", name);

		first.performClick();
		assertEquals(name + "已经开始下载", ShadowToast.getTextOfLatestToast());
		row.getChildAt(1).performClick(); // a second app while the first downloads: each keeps its notification
		// Counts the notifications that carry the completion text. A count of two shows that the
		// second download did not replace the first one's notification.
		waitFor(() -> shadowOf(manager()).getAllNotifications().stream()
				.filter(n -> "下载完成".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).count() == 2);
		assertTrue(new File(Application.getInstance().getFilesDir(), name + ".apk").length() > 0);
		// notification() returns the first one posted, which belongs to the first download.
		// getSavedIntent gives the intent that its PendingIntent wraps.
		Intent install = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void recommendationsHiddenWhenTheGateSaysNoAndFailuresShown()
	{
		// With the gate set to false, the section is expected to end up GONE, which the wait below
		// checks.
		Misc.setRecommend(false);
		MeActivity me = launch(MeActivity.class, null);
		waitFor(() -> me.findViewById(R.id.ll_me_app_commend).getVisibility() == View.GONE);
		((AppRecommendationView) me.findViewById(R.id.view_me_app)).download("http://m.api.movieapp.example/apk/gone", "gone");
		waitFor(() -> "下载失败".equals(notificationText()));

		// Input that cannot be parsed gives an empty list rather than null.
		assertEquals(0, AppVouchParser.parserAppVouch("not json").size());
		String full = "{\"iconurl\":\"i\",\"appurl\":\"a\",\"version\":\"1\",\"vendor\":\"v\",\"name\":\"n\","
				+ "\"size\":\"1K\",\"summary\":\"s\",\"description\":\"d\"}";
		// An entry missing a key drops it and the ones after it.
		List<?> list = AppVouchParser.parserAppVouch("[" + full + ",{\"name\":\"x\"}," + full + "]");
		// Of the three entries, only the first full one is kept.
		assertEquals(1, list.size());
	}

	@Test
	public void afterLogoutTheAnalyticsLogCarriesNoUserId() throws Exception
	{
		login();
		MeActivity me = launch(MeActivity.class, null);
		click(me, R.id.tv_me_user_login);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "未登录".equals(text(me, R.id.tv_me_user_name)));

		me.onBackPressed(); // the exit dialog; OK uploads the analytics log
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !Misc.logs().isEmpty());
		// The client URL-encodes the log body; once it is decoded, the uid field between the
		// commas is empty after logout.
		String body = URLDecoder.decode(Misc.logs().get(0), "UTF-8");
		assertTrue(body, body.contains(",uid:,"));
	}

	private static NotificationManager manager()
	{
		return (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static Notification notification()
	{
		List<Notification> all = shadowOf(manager()).getAllNotifications();
		// Null when nothing has been posted yet, so notificationText can be polled before any
		// download reports.
		return all.isEmpty() ? null : all.get(0);
	}

	private static String notificationText()
	{
		Notification n = notification();
		return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
