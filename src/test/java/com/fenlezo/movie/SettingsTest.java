/*
 * Drives the settings screen under Robolectric. Each test launches SettingsActivity through the
 * inherited helpers (launch, click, follow, waitFor), acts on its views, and then checks stored
 * preferences, started intents, toasts, dialogs or notifications. Preferences survive a second
 * launch within one test, which is how the test shows that home style and the push switch are
 * kept. Asynchronous work (cache clearing, feedback posting, the version check, the download) is
 * awaited with waitFor before asserting. The private helpers pick the upgrade dialog out of all
 * alert dialogs, send a touch to the slip switch, and read the download notification's status
 * text.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.store.beans.DataPollingCache;
import com.fenlezo.movie.conf.Settings;
import com.fenlezo.movie.ui.AboutActivity;
import com.fenlezo.movie.ui.AdvertisementWebViewActivity;
import com.fenlezo.movie.ui.ChangeCityActivity;
import com.fenlezo.movie.ui.CommentsActivity;
import com.fenlezo.movie.ui.SettingsActivity;
import com.fenlezo.movie.ui.extendsview.SlipButton;
import com.fenlezo.movie.utils.PreferencesUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Misc;

/** Settings: home style, push switch, city, cache, recommend, feedback, help, about, version and update. */
public class SettingsTest extends AppTest
{
	@Test
	public void homeStyleAndPushSwitchAreKept()
	{
		SettingsActivity s = launch(SettingsActivity.class, null);
		// On a fresh launch, the placard radio button and the push switch are both expected to
		// start selected.
		assertEquals("当前版本：V1.0", text(s, R.id.tv_version_name));
		assertTrue(((RadioButton) s.findViewById(R.id.rb_me_setting_main_placard)).isChecked());
		click(s, R.id.rb_me_setting_main_list);
		// The choice is written straight to preferences: after the list option is picked,
		// "no_main" holds 1202.
		assertEquals(1202, PreferencesUtils.getInt("no_main"));

		SlipButton slip = s.findViewById(R.id.view_me_setting_slip);
		assertTrue(slip.getCurrentState());
		// A touch near the left edge (x = 5) turns the switch off, and "no_push" becomes 1102. A
		// touch at x = 90 later turns it back on and stores 1101.
		slide(slip, 5);
		assertEquals(1102, PreferencesUtils.getInt("no_push"));

		// Relaunching reads the stored values back, so the list option and the off state must show
		// without any further input.
		s = launch(SettingsActivity.class, null);
		assertTrue(((RadioButton) s.findViewById(R.id.rb_me_setting_main_list)).isChecked());
		slip = s.findViewById(R.id.view_me_setting_slip);
		assertFalse(slip.getCurrentState());
		slide(slip, 90);
		assertEquals(1101, PreferencesUtils.getInt("no_push"));
		click(s, R.id.rb_me_setting_main_placard);
		assertEquals(1201, PreferencesUtils.getInt("no_main"));
	}

	/**
	 * The xhdpi qualifier and native graphics make the switch really draw into the bitmap, so its
	 * colours can be sampled.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushSwitchOnShowsTheOnBackgroundOnADenseScreen()
	{
		SlipButton slip = launch(SettingsActivity.class, null).findViewById(R.id.view_me_setting_slip);
		assertTrue(slip.getCurrentState());
		Bitmap drawn = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
		slip.draw(new Canvas(drawn));
		int left = drawn.getPixel(5, 20); // the thumb sits on the right
		// The sampled pixel's green channel must exceed its red by more than 40. On failure, the
		// message shows the pixel as hex.
		assertTrue(Integer.toHexString(left), Color.green(left) > Color.red(left) + 40); // green, not gray
	}

	@Test
	public void cityCacheSmsHelpAndAbout()
	{
		SettingsActivity s = launch(SettingsActivity.class, null);
		assertEquals("北京", text(s, R.id.tv_me_setting_city));
		click(s, R.id.rl_me_setting_city);
		Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
		assertEquals(ChangeCityActivity.class.getName(), pick.getComponent().getClassName());
		// The picker screen is never run, so the test saves the city itself before delivering the
		// result.
		Settings.saveCity(2, "上海"); // what the city screen does on a pick
		// The result is RESULT_CANCELED, yet the label still changes to 上海. The screen rereads the
		// saved city whatever the result code is.
		shadowOf(s).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals("上海", text(s, R.id.tv_me_setting_city));

		DataPollingCache.getInstance().save("http://example/cached", "data");
		String icon = "http://m.api.movieapp.example/img/app_movienews.png";
		YingApplication.mFetcher.loadImage(icon, new ImageView(s));
		// loadImage works asynchronously, so the test waits until the icon is really cached before
		// clearing. Otherwise the later hasImageCache check would prove nothing.
		waitFor(() -> YingApplication.mFetcher.hasImageCache(icon));
		click(s, R.id.rl_me_setting_clearing);
		waitFor(() -> "缓存清除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing must empty both stores: the DataPollingCache entry and the fetcher's image
		// cache.
		assertNull(DataPollingCache.getInstance().load("http://example/cached"));
		assertFalse(YingApplication.mFetcher.hasImageCache(icon));

		click(s, R.id.tv_me_setting_groom);
		Intent sms = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The share message travels as the "sms_body" extra of an ACTION_SENDTO intent.
		assertEquals(s.getString(R.string.app_me_groom), sms.getStringExtra("sms_body"));

		click(s, R.id.tv_me_setting_help);
		AdvertisementWebViewActivity help = follow(s, AdvertisementWebViewActivity.class);
		assertEquals("http://w.ticketapp.example/movie/faq", help.getIntent().getStringExtra("url"));
		assertEquals("帮助", help.getIntent().getStringExtra("title"));

		click(s, R.id.tv_me_setting_about);
		AboutActivity about = follow(s, AboutActivity.class);
		assertEquals("关于", text(about, R.id.tv_title_content));
		click(about, R.id.tv_me_about_website);
		assertEquals("http://w.ticketapp.example", shadowOf(about).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackIsRefusedWhenEmptyAndPostedWhenFilled()
	{
		SettingsActivity s = launch(SettingsActivity.class, null);
		click(s, R.id.tv_me_setting_mind);
		CommentsActivity c = follow(s, CommentsActivity.class);
		click(c, R.id.tv_me_comments_submit);
		assertEquals("请输入内容和联系方式", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.et_me_comments_num)).setText("13800000009");
		((EditText) c.findViewById(R.id.et_me_comment_data)).setText("   ");
		click(c, R.id.tv_me_comments_submit);
		assertEquals("请输入内容和联系方式", ShadowToast.getTextOfLatestToast());

		((EditText) c.findViewById(R.id.et_me_comment_data)).setText("选座页希望能放大");
		click(c, R.id.tv_me_comments_submit);
		// Submitting posts in the background, and the screen finishes only on success. Waiting for
		// isFinishing orders the toast and record checks after the post.
		waitFor(() -> c.isFinishing());
		assertEquals(c.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		// The two refused attempts sent nothing, so exactly one record exists. It carries the
		// content and contact as typed.
		assertEquals(1, Misc.feedbacks().size());
		assertEquals("选座页希望能放大", Misc.feedbacks().get(0).get("content"));
		assertEquals("13800000009", Misc.feedbacks().get(0).get("contact"));
	}

	@Test
	public void updateIsOfferedAndDownloadedWhenTheServerHasANewerVersion()
	{
		// Misc.setVersionCode(2) sets up the newer version that the check is meant to find.
		Misc.setVersionCode(2);
		SettingsActivity s = launch(SettingsActivity.class, null);
		click(s, R.id.rl_me_setting_edition);
		waitFor(() -> upgradeDialog() != null);
		AlertDialog dialog = upgradeDialog();
		// The dialog message starts with the new version's header, then a line break and numbered
		// notes.
		assertTrue(String.valueOf(shadowOf(dialog).getMessage()).startsWith("版本 1.1：\n1."));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download reports through a notification. Its text reaching the success string marks
		// the end, after which the install intent has been started.
		waitFor(() -> "客户端更新成功".equals(updateText()));
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(install.getDataString().endsWith("movieapp-1.1.apk"));
	}

	@Test
	public void manualCheckSaysNewestOrOffline()
	{
		SettingsActivity s = launch(SettingsActivity.class, null);
		click(s, R.id.rl_me_setting_edition);
		// Without setVersionCode, the manual check only toasts that the app is current and raises
		// no upgrade dialog.
		waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(upgradeDialog());

		Misc.setVersionCode(2);
		ConnectivityManager cm = (ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the check stops at a network-error toast even though a newer
		// version exists.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(s, R.id.rl_me_setting_edition);
		waitFor(() -> s.getString(R.string.app_net_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(upgradeDialog());

		// checkVersionSync returns null, rather than throwing, for input that is not JSON and for
		// empty input.
		assertNull(ServiceManager.getUpdateService().checkVersionSync("not json"));
		assertNull(ServiceManager.getUpdateService().checkVersionSync(""));
	}

	private static AlertDialog upgradeDialog()
	{
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The latest alert dialog may be some other dialog, so it counts only if its title
		// matches. String.valueOf turns a null title into "null", which never matches.
		return d != null && "版本升级".equals(String.valueOf(shadowOf(d).getTitle())) ? d : null;
	}

	/** Touches the switch at x and lifts there. */
	private static void slide(SlipButton slip, float x)
	{
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
		slip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
	}

	/** The status text of the update's download notification. */
	private static String updateText()
	{
		NotificationManager nm = (NotificationManager) Application.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		if (all.isEmpty())
		{
			return null;
		}
		// contentView holds RemoteViews, so the layout has to be inflated into a FrameLayout
		// parent before down_tv can be read. Returning null while no notification exists lets
		// waitFor keep polling.
		View v = all.get(0).contentView.apply(Application.getInstance(), new FrameLayout(Application.getInstance()));
		return ((TextView) v.findViewById(R.id.down_tv)).getText().toString();
	}
}
