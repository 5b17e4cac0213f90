/*
 * Shared base for the app's Robolectric tests: it starts the stub server once per class and,
 * before each test, resets it and nulls the static caches listed in CACHES, so no object tied to
 * an earlier test's Application survives. The static helpers start activities through their whole
 * lifecycle, follow the intents those activities start, log the demo user in, read texts and click
 * views, while waitFor polls a condition and drains the main looper. A subclass may call freshApp
 * mid-test to mimic a restart in which the database stays.
 */
package com.fenlezo.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.movie.ui.UserLoginActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;

import stub.Accounts;
import stub.StubServer;

/**
 * Base of the app's tests: the stub server runs, each test starts from a fresh app (the app's
 * own static caches are cleared, since Robolectric makes a new Application per test).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS serves and checks the stub server's key
public abstract class AppTest
{
	/**
	 * Classes whose static, non-final object fields serve as caches; a cache class left off this
	 * list keeps stale state from one test to the next.
	 */
	private static final String[] CACHES = { "com.fenlezo.android.framework.store.beans.Preferences",
			"com.fenlezo.android.framework.store.beans.KeyValue", "com.fenlezo.android.framework.store.beans.UserTable",
			"com.fenlezo.android.framework.store.beans.CookieTable",
			"com.fenlezo.android.framework.store.beans.DataPollingCache", "com.fenlezo.movie.tables.CityTable",
			"com.fenlezo.movie.AnalyticsInfo", "com.fenlezo.movie.utils.NetStatusUtils",
			"com.fenlezo.movie.push.PushPolling", "com.fenlezo.android.framework.base.DeviceInfo" };

	@BeforeClass
	public static void startServer()
	{
		StubServer.start();
	}

	@Before
	public void freshApp() throws Exception
	{
		// The server is reset first so that every test meets its starting state.
		StubServer.reset();
		for (String name : CACHES)
		{
			for (Field f : Class.forName(name).getDeclaredFields())
			{
				int m = f.getModifiers();
				// Final fields can't be set this way and primitives can't take null, so only
				// static object references are cleared; a primitive flag or counter keeps its
				// value.
				if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive())
				{
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		Class<?> prefs = Class.forName("com.fenlezo.movie.utils.PreferencesUtils");
		Field sp = prefs.getDeclaredField("mSharedPreferences");
		sp.setAccessible(true);
		// PreferencesUtils holds its SharedPreferences and editor statically; they are set again
		// from the current Application, otherwise they would still belong to the previous test's
		// one.
		sp.set(null, PreferenceManager.getDefaultSharedPreferences(Application.getInstance()));
		Field ed = prefs.getDeclaredField("mEditor");
		ed.setAccessible(true);
		ed.set(null, PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit());
	}

	/**
	 * Runs the main looper while background work (network, tasks) goes on, until the condition holds. The bound
	 * leaves room for a loaded machine: the XMPP push case alone waits out Smack's 5 s reply timeout once.
	 */
	public static void waitFor(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 60000;
		while (true)
		{
			// Idling first runs whatever background work posted to the main thread, such as task
			// results, before the condition is tested.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("condition not reached in time");
			}
			try
			{
				// The short sleep gives background threads time, so the condition is checked about
				// every 20 ms plus the idle time.
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity the way the system would, through its whole start-up. */
	public static <T extends Activity> T launch(Class<T> type, Intent intent)
	{
		if (intent == null)
		{
			intent = new Intent();
		}
		// setClass replaces any component, so an intent taken from follow is pointed at the same
		// class again.
		intent.setClass(Application.getInstance(), type);
		// setup runs create, start, post-create, resume and makes the window visible, as a real
		// start would.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one asked to start (and checks its class). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> type)
	{
		Intent next = shadowOf(from).getNextStartedActivity();
		// next is null when nothing was started, and the message then ends in null.
		if (next == null || !type.getName().equals(next.getComponent().getClassName()))
		{
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return launch(type, next);
	}

	/** Logs the stub server's demo user in through the login screen. */
	public static void login()
	{
		UserLoginActivity screen = launch(UserLoginActivity.class, null);
		((EditText) screen.findViewById(R.id.et_me_user_login_name)).setText(Accounts.DEMO_PHONE);
		((EditText) screen.findViewById(R.id.et_me_user_login_password)).setText(Accounts.DEMO_PASSWORD);
		click(screen, R.id.tv_me_user_login);
		waitFor(() -> Session2.isLogin());
	}

	public static String text(Activity a, int id)
	{
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void click(Activity a, int id)
	{
		View v = a.findViewById(id);
		v.performClick();
		// Idling runs the handlers the click posted; network answers still need waitFor.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
