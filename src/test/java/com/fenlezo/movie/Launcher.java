/*
 * Drives the app through two launches, a first run and then the next run, each starting
 * LaunchActivity with a MAIN intent on a Wi-Fi connection. After each screen it keeps following
 * whatever activity the current one starts, and a run ends once nothing new is started within five
 * seconds. Every screen it reaches goes through show, which pumps the main looper, prints the
 * visible texts and writes a 480x800 PNG under target/.
 */
package com.fenlezo.movie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlezo.movie.ui.LaunchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The README's start command: does the host's part and no more. Starts the app from its launcher
 * twice (a first run, then the next run), follows each activity it opens, prints what each screen
 * shows and saves a screenshot under target/. Not part of the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest
{
	/**
	 * Shared by both runs and incremented before use, so the first file is screen-1-... and no
	 * later screenshot overwrites an earlier one.
	 */
	private int shots;

	@Test
	public void start() throws Exception
	{
		run("first run");
		run("next run");
	}

	private void run(String title) throws Exception
	{
		System.out.println("== " + title);
		// The host is a device on Wi-Fi (Robolectric's default network is mobile).
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Set before the launch so that the very first screen already sees a connected network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity current = launch(LaunchActivity.class, new Intent(Intent.ACTION_MAIN));
		show(current);
		while (true)
		{
			// idleFor moves the looper's clock forward by 100 ms, so delayed posts such as timed
			// screen changes can fire; a plain idle() would only run the tasks that are already
			// due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = null;
			// Polls in real time, sleeping 50 ms between idles, so background threads can post
			// back to the main looper. If no activity is started for five seconds, the run ends.
			long end = System.currentTimeMillis() + 5000;
			while (next == null && System.currentTimeMillis() < end)
			{
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(current).getNextStartedActivity();
			}
			if (next == null)
			{
				return;
			}
			// getNextStartedActivity only hands back the recorded intent, so the next activity is
			// built here from its component class. A class that is not an Activity fails in
			// asSubclass.
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = launch(type, next);
			show(current);
			if (current instanceof TabActivity)
			{
				// The host's part: a tab's activity runs inside the TabActivity (Robolectric fakes the TabHost).
				Intent tab = shadowOf(shadowOf(((TabActivity) current).getTabHost()).getCurrentTabSpec()).getContentAsIntent();
				// Only the tab that is current is launched and shown; the other tabs are not
				// visited.
				show(launch(Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab));
			}
		}
	}

	private void show(Activity a) throws Exception
	{
		// Lets the screen's network answers arrive before it is read.
		for (int i = 0; i < 40; i++)
		{
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("screen: " + a.getClass().getSimpleName());
		StringBuilder texts = new StringBuilder();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("texts:" + texts);
		View root = a.getWindow().getDecorView();
		// Exact specs plus a layout give the decor view a real 480x800 size; without them it would
		// be drawn at whatever size it had, possibly zero.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screen-" + (++shots) + "-" + a.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getPath());
	}

	private static void collect(View v, StringBuilder texts)
	{
		// isShown is false when the view or any ancestor is not visible, so hidden subtrees are
		// skipped whole. The walk is depth-first in child order, and empty TextViews add nothing,
		// so the output looks like " [a] [b]".
		if (!v.isShown())
		{
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
		{
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
