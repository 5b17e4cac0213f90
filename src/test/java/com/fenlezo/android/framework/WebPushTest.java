/*
 * Drives two framework pieces under Robolectric: a web screen started with a VIEW intent must load
 * that intent's URL into its WebView, and the push service the app starts at launch must log in
 * over XMPP and turn an incoming chat message into a broadcast. The push cases work off the main
 * thread, so they read the service's private static connection and task fields by reflection and
 * poll them with AppTest.waitFor.
 */
package com.fenlezo.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;

import com.fenlezo.android.framework.rpush.PushService;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.web.DefaultWebActivity;
import com.fenlezo.movie.AppTest;

import org.jivesoftware.smack.Connection;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import stub.Xmpp;

/** Issue 15: the web screen, and the XMPP push service that config.xml starts. */
public class WebPushTest extends AppTest
{
	@Test
	public void webScreenLoadsTheUrlItIsStartedWith()
	{
		String url = "http://w.ticketapp.example/movie/faq";
		DefaultWebActivity screen = launch(DefaultWebActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		assertEquals(url, shadowOf(screen.getWebView()).getLastLoadedUrl());
	}

	@Test
	public void xmppMessageToTheRegisteredAccountIsBroadcast() throws Exception
	{
		Application app = Application.getInstance();
		// The device id is set before the service runs, because the last test shows that without
		// one no account gets registered.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// Application start-up queued this start; taking it here checks its target class and hands
		// the same intent to the service built below.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PushService.class.getName(), start.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedService()); // once, for config.xml's data-xmpp tag
		// Robolectric only records startService calls, so the service is built and its start
		// command run by hand, with start id 1 as a first start.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// No stored account: the first log-in fails, the service registers and logs in as the new account.
		waitFor(() -> {
			// The field is read afresh on every poll; being logged in with a chat listener
			// attached means a message sent now has a receiver.
			Connection c = ReflectionHelpers.getStaticField(PushService.class, "mConnection");
			return c.isAuthenticated() && !c.getChatManager().getChatListeners().isEmpty();
		});
		// The recipient is the account name the service stored in Preferences when it registered.
		Xmpp.send(Preferences.getInstance().get("xmpp_username"), "今晚八点新片首映");
		// Broadcasts pile up in the shadow application, so the check scans all of them for the
		// push action carrying the message as EXTRA_SUBJECT.
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> PushService.INTENT_XMPP_PUSH.equals(i.getAction())
				&& "今晚八点新片首映".equals(i.getStringExtra(Intent.EXTRA_SUBJECT))));
	}

	@Test
	public void withoutADeviceIdThePushServiceDoesNotRegister()
	{
		// A device without a phone has no device id: the failed first log-in leads to no registration.
		Intent start = shadowOf(Application.getInstance()).getNextStartedService();
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
		// Waiting until the auth task is FINISHED makes sure the failed log-in and whatever
		// follows it have run before the stored name is checked.
		waitFor(() -> ReflectionHelpers.<AsyncTask<?, ?, ?>> getStaticField(PushService.class, "mAuthAsyncTask")
				.getStatus() == AsyncTask.Status.FINISHED);
		// The user name stays empty, so no registration took place.
		assertEquals("", Preferences.getInstance().get("xmpp_username"));
	}
}
