/*
 * Walks the account screens against the stub passport server: the login screen, the register and
 * password-reset screens that need an SMS verify code, and the Me tab's log-out dialog. Each test
 * types into EditTexts, clicks, and reads the outcome from toasts, activity result codes,
 * Session2, stored preferences and the cookie table. A screen started by another is opened with
 * follow, and its result is fed back with receiveResult, since Robolectric does not carry results
 * between activities on its own. Verify codes are read back from the stub through
 * Accounts.lastCode, so no SMS is needed.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.store.beans.CookieTable;
import com.fenlezo.movie.ui.MeActivity;
import com.fenlezo.movie.ui.UserLoginActivity;
import com.fenlezo.movie.ui.UserRegisterActivity;
import com.fenlezo.movie.ui.UserRetrieveActivity;
import com.fenlezo.movie.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Accounts;

/** Log in, register with a verify code, reset the password and log out, against the stub passport. */
public class AccountsTest extends AppTest
{
	@Test
	public void logInFromTheMeTabAndSurviveARestart() throws Exception
	{
		MeActivity me = launch(MeActivity.class, null);
		assertEquals("未登录", text(me, R.id.tv_me_user_name));
		click(me, R.id.tv_me_user_login);
		UserLoginActivity login = follow(me, UserLoginActivity.class);
		type(login, R.id.et_me_user_login_name, Accounts.DEMO_PHONE);
		type(login, R.id.et_me_user_login_password, Accounts.DEMO_PASSWORD);
		click(login, R.id.tv_me_user_login);
		// The log-in answer comes over the network, so the test polls until the screen finishes
		// itself.
		waitFor(login::isFinishing);
		// Result 2 is the code handed to the Me tab below, after which it shows the user.
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("INV10001", PreferencesUtils.getString("invite_code"));
		// The session cookie has to be in the cookie table with its domain, not only in memory, or
		// the restart below would lose the log-in.
		try (Cursor c = CookieTable.getInstance().getDatabase().getDb().query("cookie", new String[] { "domain" },
				"name = ?", new String[] { "_movie_session" }, null, null, null))
		{
			assertTrue(c.moveToFirst());
			assertEquals(".movie-deals.example", c.getString(0));
		}
		// The login result is delivered to the Me tab by hand, because Robolectric does not
		// deliver it.
		shadowOf(me).receiveResult(new Intent(me, UserLoginActivity.class), 2, null);
		assertEquals(Accounts.DEMO_PHONE, text(me, R.id.tv_me_user_name));
		assertEquals("注销", text(me, R.id.tv_me_user_login));

		freshApp(); // a restart: the cached tables are gone, the database stays
		// With the caches nulled, Session2 must rebuild the log-in from what the database holds.
		assertTrue(Session2.isLogin());
		assertEquals(Accounts.DEMO_PHONE, text(launch(MeActivity.class, null), R.id.tv_me_user_name));
	}

	@Test
	public void registerWithAVerifyCode()
	{
		String phone = "13911110001";
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		click(login, R.id.tv_title_right);
		UserRegisterActivity register = follow(login, UserRegisterActivity.class);
		type(register, R.id.et_me_user_register_phone, phone);
		// Asking for a code is a server request, and the toast only follows its answer, hence
		// toastAfter rather than click.
		assertEquals("验证码已发送，请注意查收短信", toastAfter(register, R.id.tv_me_user_register_get_verification));
		type(register, R.id.et_me_user_register_verification, Accounts.lastCode(phone));
		type(register, R.id.et_me_user_register_psw, "secret1");
		type(register, R.id.et_me_user_register_psw1, "secret1");
		assertEquals("注册成功!", toastAfter(register, R.id.tv_me_user_register));
		assertTrue(register.isFinishing());
		// The register screen reports success with result 1; the login screen, on receiving it,
		// finishes with 2 just as after a normal log-in.
		assertEquals(1, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(new Intent(login, UserRegisterActivity.class), 1, null);
		assertTrue(login.isFinishing());
		assertEquals(2, shadowOf(login).getResultCode());
		assertTrue(Session2.isLogin());
		assertEquals(phone, Session2.getLoginUser().getName());
	}

	@Test
	public void resetThePasswordThenLogInWithIt()
	{
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		click(login, R.id.tv_me_user_login_forget);
		UserRetrieveActivity retrieve = follow(login, UserRetrieveActivity.class);
		type(retrieve, R.id.et_me_user_register_phone, Accounts.DEMO_PHONE);
		assertEquals("验证码已发送，请注意查收短信", toastAfter(retrieve, R.id.tv_me_user_register_get_verification));
		type(retrieve, R.id.et_me_user_register_verification, Accounts.lastCode(Accounts.DEMO_PHONE));
		type(retrieve, R.id.et_me_user_register_psw, "newpass9");
		type(retrieve, R.id.et_me_user_register_psw1, "newpass9");
		assertEquals("密码已重置，请用新密码登录", toastAfter(retrieve, R.id.tv_me_user_register));
		assertTrue(retrieve.isFinishing());
		// The reset screen returns the phone number in the user_name extra.
		assertEquals(Accounts.DEMO_PHONE, shadowOf(retrieve).getResultIntent().getStringExtra("user_name"));

		type(login, R.id.et_me_user_login_name, Accounts.DEMO_PHONE);
		type(login, R.id.et_me_user_login_password, Accounts.DEMO_PASSWORD);
		// The old demo password must now be refused, which shows the reset reached the server.
		assertEquals("手机号或密码错误", toastAfter(login, R.id.tv_me_user_login));
		type(login, R.id.et_me_user_login_password, "newpass9");
		click(login, R.id.tv_me_user_login);
		waitFor(login::isFinishing);
		assertTrue(Session2.isLogin());
	}

	@Test
	public void logOutFromTheMeTab() throws Exception
	{
		// login() goes through the login screen and waits on Session2, so the Me tab opens logged
		// in.
		login();
		MeActivity me = launch(MeActivity.class, null);
		click(me, R.id.tv_me_user_login);
		// While a user is logged in, the same button opens a confirmation dialog instead of the
		// login screen.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认退出登录吗?", shadowOf(confirm).getMessage().toString());
		// Counting before the click tells the log-out toast from any earlier one, since the
		// log-out answers asynchronously.
		int shown = ShadowToast.shownToastCount();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		assertEquals("未登录", text(me, R.id.tv_me_user_name));
		assertEquals("登录", text(me, R.id.tv_me_user_login));

		freshApp();
		// The log-out has to survive a restart as well, so nothing in the database still marks a
		// session.
		assertFalse(Session2.isLogin());
	}

	@Test
	public void loginMistakes()
	{
		UserLoginActivity login = launch(UserLoginActivity.class, null);
		// The checks run in order: an empty phone first, then a password under six characters,
		// then the server's rejection of a wrong one.
		assertEquals("请填写手机号", toastAfter(login, R.id.tv_me_user_login));
		type(login, R.id.et_me_user_login_name, Accounts.DEMO_PHONE);
		type(login, R.id.et_me_user_login_password, "12345");
		assertEquals("密码至少为6个字符!", toastAfter(login, R.id.tv_me_user_login));
		type(login, R.id.et_me_user_login_password, "wrong99");
		assertEquals("手机号或密码错误", toastAfter(login, R.id.tv_me_user_login));
		// A rejected log-in leaves the screen open and no session.
		assertFalse(login.isFinishing());
		assertFalse(Session2.isLogin());
	}

	@Test
	public void registerMistakes()
	{
		String phone = "13911110002";
		UserRegisterActivity register = launch(UserRegisterActivity.class, null);
		// Empty, too short and ill-formed numbers each get their own message.
		assertEquals("手机号码不能为空", toastAfter(register, R.id.tv_me_user_register_get_verification));
		type(register, R.id.et_me_user_register_phone, "1391111");
		assertEquals("请输入正确的手机号码", toastAfter(register, R.id.tv_me_user_register_get_verification));
		type(register, R.id.et_me_user_register_phone, "239111100020");
		assertEquals("手机号格式不正确", toastAfter(register, R.id.tv_me_user_register_get_verification));
		type(register, R.id.et_me_user_register_phone, Accounts.DEMO_PHONE);
		// This answer comes from the server; the progress dialog shown for the request has to
		// close with it.
		assertEquals("该手机号已注册，请直接登录", toastAfter(register, R.id.tv_me_user_register_get_verification));
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog closed

		type(register, R.id.et_me_user_register_phone, phone);
		// A code must be requested before registering; the toast it brings is consumed unchecked.
		toastAfter(register, R.id.tv_me_user_register_get_verification);
		type(register, R.id.et_me_user_register_psw, "secret1");
		type(register, R.id.et_me_user_register_psw1, "secret2");
		// Picks a code sure to differ from the one issued: if the stub issued 000000, 111111 is
		// typed, otherwise 000000.
		type(register, R.id.et_me_user_register_verification, "000000".equals(Accounts.lastCode(phone)) ? "111111" : "000000");
		// Mismatched passwords are reported before the code is checked, so the passwords are made
		// to match first.
		assertEquals("您两次填写的密码不一致", toastAfter(register, R.id.tv_me_user_register));
		type(register, R.id.et_me_user_register_psw1, "secret1");
		assertEquals("验证码错误", toastAfter(register, R.id.tv_me_user_register));
		assertFalse(register.isFinishing());
		assertFalse(Session2.isLogin());
	}

	@Test
	public void resetMistakes()
	{
		UserRetrieveActivity retrieve = launch(UserRetrieveActivity.class, null);
		type(retrieve, R.id.et_me_user_register_phone, "1380000");
		assertEquals("请输入正确的手机号码", toastAfter(retrieve, R.id.tv_me_user_register_get_verification));
		type(retrieve, R.id.et_me_user_register_phone, "13911110003");
		// An unregistered number is refused for reset, the reverse of the register screen's check.
		assertEquals("该手机号尚未注册", toastAfter(retrieve, R.id.tv_me_user_register_get_verification));

		type(retrieve, R.id.et_me_user_register_phone, Accounts.DEMO_PHONE);
		toastAfter(retrieve, R.id.tv_me_user_register_get_verification);
		type(retrieve, R.id.et_me_user_register_psw, "newpass9");
		type(retrieve, R.id.et_me_user_register_psw1, "newpass8");
		type(retrieve, R.id.et_me_user_register_verification,
				"000000".equals(Accounts.lastCode(Accounts.DEMO_PHONE)) ? "111111" : "000000");
		assertEquals("您两次填写的密码不一致", toastAfter(retrieve, R.id.tv_me_user_register));
		type(retrieve, R.id.et_me_user_register_psw1, "newpass9");
		assertEquals("验证码错误", toastAfter(retrieve, R.id.tv_me_user_register));
		assertFalse(retrieve.isFinishing());
	}

	/**
	 * Sets the text directly with no key events, so only the final text counts.
	 */
	private static void type(Activity a, int id, String value)
	{
		((EditText) a.findViewById(id)).setText(value);
	}

	/** Clicks and returns the text of the toast that follows (after any network answer). */
	private static String toastAfter(Activity a, int id)
	{
		// Counting toasts before the click tells a new toast from one an earlier step left, even
		// one with the same text.
		int shown = ShadowToast.shownToastCount();
		click(a, id);
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}
}
