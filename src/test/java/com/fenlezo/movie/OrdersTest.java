/*
 * Drives the ticket-buying flow end to end against the stub server: the seat map, the order
 * screen, coupons, the four payment methods, the success page and my tickets. It also calls both
 * pay APIs directly and feeds bad input to the seat and order parsers. Whether a payment succeeds
 * is set through static switches on MobileSecurePayer, TenpayServiceHelper and UPPayAssist and
 * through stub.Orders; pay sets them before each Buy, and unpaid clears the first three after
 * every test. Screens are reached as a user would reach them, and reflection reads private fields
 * of the seat map and schedule view that have no accessor.
 */
package com.fenlezo.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.auth.Session2;
import com.fenlezo.android.framework.pay.Order;
import com.fenlezo.android.framework.pay.Pay;
import com.fenlezo.android.framework.pay.alipay.AliPay;
import com.fenlezo.android.framework.pay.alipay.MobileSecurePayer;
import com.fenlezo.android.framework.pay2.Order2;
import com.fenlezo.android.framework.pay2.Pay2;
import com.fenlezo.android.framework.pay2.tenpay.TenPay2;
import com.fenlezo.android.framework.pay2.unipay.UniPay2;
import com.fenlezo.movie.alipy.wap.WapPayActivity;
import com.fenlezo.movie.beans.Orders;
import com.fenlezo.movie.beans.Seat;
import com.fenlezo.movie.beans.ShowTime;
import com.fenlezo.movie.parser.OrderParser;
import com.fenlezo.movie.parser.SeatParser;
import com.fenlezo.movie.task.CompositeDataTask;
import com.fenlezo.movie.tenpay.TenPay;
import com.fenlezo.movie.ui.AdaptCinemaActivity;
import com.fenlezo.movie.ui.CinemaDetailActivity;
import com.fenlezo.movie.ui.CinemaSeatActivity;
import com.fenlezo.movie.ui.MeActivity;
import com.fenlezo.movie.ui.MyTicketsActivity;
import com.fenlezo.movie.ui.MyTicketsDetailActivity;
import com.fenlezo.movie.ui.OrderActivity;
import com.fenlezo.movie.ui.PaymentSuccessActivity;
import com.fenlezo.movie.ui.TicketsDetailActivity;
import com.fenlezo.movie.ui.UserLoginActivity;
import com.fenlezo.movie.ui.extendsview.ActivityMaskView;
import com.fenlezo.movie.ui.extendsview.CinemaGalleryView;
import com.fenlezo.movie.ui.extendsview.MovieScheduleView;
import com.fenlezo.movie.ui.extendsview.ShowTimeBarView;
import com.fenlezo.movie.ui.extendsview.SingleSelectView;
import com.fenlezo.movie.unipay.UniPay;
import com.fenlezo.movie.utils.PreferencesUtils;
import com.fenlezo.movie.widget.pullrefreshview.PullToRefreshListView;
import com.tenpay.android.service.TenpayServiceHelper;
import com.unionpay.UPPayAssist.UPPayAssist;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Seats, orders, coupons, the four payment methods, the payment result and my tickets (issue 10). */
public class OrdersTest extends AppTest
{
	/**
	 * The alert message the order screen shows when a method reports a cancelled payment; pay
	 * returns it when called with paid false.
	 */
	private static final String NOT_PAID = "您的订单支付失败，用户取消";

	@After
	public void unpaid()
	{
		// The switches are set through static calls, so they are cleared after each test to keep a
		// paid state from carrying into the next one.
		MobileSecurePayer.setPaid(false);
		TenpayServiceHelper.setPaid(false);
		UPPayAssist.setPaid(false);
	}

	/** J6: a show time of a seating cinema opens the seat map; Buy needs a seat, sold seats and a fifth are refused, the show changes. */
	@Test
	public void pickSeats() throws Exception
	{
		CinemaSeatActivity screen = seatScreen();
		assertEquals("三里屯光影影城", text(screen, R.id.tv_seat_cinema_name));
		click(screen, R.id.btn_seat_buy);
		assertEquals("请先选择座位", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// A sold seat ignores the tap: the label still shows only the empty-selection prompt.
		tapSeat(screen, seats(screen, true).get(0));
		assertEquals("选定座位：最多可以选4个座位", text(screen, R.id.tv_seat_no));
		List<Seat> free = seats(screen, false);
		// Five taps on free seats: the fifth is refused with the toast, and the label lists only
		// the first four.
		for (int i = 0; i < 5; i++)
		{
			tapSeat(screen, free.get(i));
		}
		assertEquals("每次最多可以选4个座位", ShadowToast.getTextOfLatestToast());
		assertEquals("选定座位：" + names(free.subList(0, 4)), text(screen, R.id.tv_seat_no));

		click(screen, R.id.btn_seat_change_shows);
		ShowTimeBarView bar = (ShowTimeBarView) screen.findViewById(R.id.view_cinema_seat_show_time);
		assertTrue(bar.isShown());
		// Picks the second day in the left list and then its first show time. The bar closes once
		// a time is picked.
		bar.getLeftListView().performItemClick(null, 1, 1);
		ShowTime next = (ShowTime) bar.getRightAdapter().getItem(0);
		bar.getRightListView().performItemClick(null, 0, 0);
		assertFalse(bar.isShown());
		// A Buy made while the new map loads starts nothing. Once the map arrives, the label is
		// back to the prompt, so the seats picked for the old show are cleared.
		screen.findViewById(R.id.btn_seat_buy).performClick(); // before this show's seats arrive
		assertNull(shadowOf(screen).getNextStartedActivity());
		waitFor(() -> map(screen) != null);
		assertTrue(text(screen, R.id.tv_seat_shows).startsWith(next.getTime() + " " + next.getHallName()));
		assertEquals("选定座位：最多可以选4个座位", text(screen, R.id.tv_seat_no));
	}

	/** J7 and J10: a deal's order (count, total, phone, methods); Buy needs login; the Alipay plugin answers unpaid, then paid. */
	@Test
	public void orderDealAndPayWithAlipayPlugin() throws Exception
	{
		composite();
		ActivityController<OrderActivity> controller = dealOrder();
		OrderActivity order = controller.get();
		assertEquals("国贸片区 2D 电影票", text(order, R.id.tv_ticket_info1));
		// The deal's default count is 2 at 39 each, which gives 78.0. Item 2 in the dialog is 3
		// tickets, so the total becomes 3 x 39 = 117.0.
		assertEquals("共：78.0元", text(order, R.id.tv_ticket_price));
		click(order, R.id.btn_ticket_num);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("3张", text(order, R.id.btn_ticket_num));
		assertEquals("共：117.0元", text(order, R.id.tv_ticket_price));
		SingleSelectView methods = (SingleSelectView) order.findViewById(R.id.v_payment_select);
		// The four methods come from the composite config, which is why composite() runs first.
		assertEquals(4, methods.getChildCount());

		click(order, R.id.btn_buy);
		follow(order, UserLoginActivity.class);
		login();
		// Cycling pause and resume makes the screen pick up the user who just logged in, so the
		// phone field fills with the account's number.
		controller.pause().resume();
		assertEquals(stub.Accounts.DEMO_PHONE, text(order, R.id.edit_order_phone));

		installAlipay();
		// An unpaid answer leaves an alert and no new screen; the second, paid attempt reaches the
		// success page with count 3.
		assertEquals(NOT_PAID, pay(order, "支付宝客户端", false));
		pay(order, "支付宝客户端", true);
		PaymentSuccessActivity done = follow(order, PaymentSuccessActivity.class);
		assertEquals("3", text(done, R.id.tv_payment_success_num));
	}

	/** J8: the picked seats are ordered under the cinema's seat deal; once paid they stay sold. */
	@Test
	public void orderSeats() throws Exception
	{
		login();
		installAlipay();
		CinemaSeatActivity screen = seatScreen();
		List<Seat> picked = seats(screen, false).subList(0, 2);
		tapSeat(screen, picked.get(0));
		tapSeat(screen, picked.get(1));
		click(screen, R.id.btn_seat_buy);
		OrderActivity order = follow(screen, OrderActivity.class);
		assertEquals("三里屯光影影城", text(order, R.id.tv_ticket_info1));
		assertEquals("选座座位：" + names(picked), text(order, R.id.tv_ticket_info3));
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(order, R.id.btn_ticket_num);
		// For a seat order the count button opens no dialog: the latest dialog is still the one
		// from before. The count stays at the 2 picked seats, and the total is 2 x 55 = 110.0.
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("2张", text(order, R.id.btn_ticket_num));
		assertEquals("共：110.0元", text(order, R.id.tv_ticket_price));
		assertTrue(text(order, R.id.tv_ticket_desc).endsWith("提供方：dooyo在线选座"));

		pay(order, "支付宝客户端", true);
		PaymentSuccessActivity done = follow(order, PaymentSuccessActivity.class);
		assertEquals("55", text(done, R.id.tv_payment_success_price));
		assertEquals("110", text(done, R.id.tv_payment_success_payment));
		List<String> sold = new ArrayList<>();
		// A fresh seat screen of the same show reads the seat states from the server again. Picks
		// are compared by row and column names because the Seat objects are different instances.
		for (Seat s : seats(seatScreen(), true))
		{
			sold.add(s.getRowName() + ":" + s.getColName());
		}
		assertTrue(sold.contains(picked.get(0).getRowName() + ":" + picked.get(0).getColName()));
		assertTrue(sold.contains(picked.get(1).getRowName() + ":" + picked.get(1).getColName()));
	}

	/** J9: a bad code shows the server's message; a good one lowers the total and closes the panel. */
	@Test
	public void coupon() throws Exception
	{
		login();
		OrderActivity order = dealOrder().get();
		click(order, R.id.btn_coupon);
		View panel = order.findViewById(R.id.v_coupon_view);
		assertTrue(panel.isShown());
		checkCoupon(order, "NOPE");
		assertEquals("优惠券不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("共：78.0元", text(order, R.id.tv_ticket_price));
		checkCoupon(order, "MOVIE10");
		// MOVIE10 takes 10 off the 78.0 total, leaving 68.0, and the panel closes.
		assertEquals("共：68.0元", text(order, R.id.tv_ticket_price));
		assertFalse(panel.isShown());
	}

	/** J11: the web payment opens the gateway's page, which says unpaid; paid, it returns to the success page (seats at the show's price). */
	@Test
	public void payWithAlipayWeb() throws Exception
	{
		login();
		composite();
		OrderActivity order = dealOrder().get();
		pay(order, "网页支付宝", false);
		WapPayActivity web = follow(order, WapPayActivity.class);
		// The order screen finishes once the gateway page is opened.
		assertTrue(order.isFinishing());
		assertTrue(browse(web).contains("本次支付未完成"));

		// A new order screen is needed because the first one has already finished.
		PaymentSuccessActivity done = paidOnWeb(dealOrder().get());
		assertEquals("国贸片区 2D 电影票", text(done, R.id.tv_payment_success_deal));
		assertEquals("78.0", text(done, R.id.tv_payment_success_total));
		CinemaSeatActivity screen = seatScreen();
		List<Seat> free = seats(screen, false);
		tapSeat(screen, free.get(0));
		tapSeat(screen, free.get(1));
		click(screen, R.id.btn_seat_buy);
		done = paidOnWeb(follow(screen, OrderActivity.class));
		// For two seats at 55 each, the success page shows a price of 55 and a total of 110.0.
		assertEquals("55", text(done, R.id.tv_payment_success_price));
		assertEquals("110.0", text(done, R.id.tv_payment_success_total));
	}

	/** J12: UnionPay answers by broadcast: cancelled, then success. */
	@Test
	public void payWithUnionPay() throws Exception
	{
		login();
		composite();
		OrderActivity order = dealOrder().get();
		assertEquals(NOT_PAID, pay(order, "银联", false));
		pay(order, "银联", true);
		follow(order, PaymentSuccessActivity.class);
	}

	/** J13: Tenpay answers on the handler: cancelled, then success. */
	@Test
	public void payWithTenpay() throws Exception
	{
		login();
		composite();
		OrderActivity order = dealOrder().get();
		assertEquals(NOT_PAID, pay(order, "财付通", false));
		pay(order, "财付通", true);
		follow(order, PaymentSuccessActivity.class);
	}

	/** J14: the success page shows the order with its coupon; "over" opens the ticket with its codes (a failed load retried on a tap). */
	@Test
	public void paymentResult() throws Exception
	{
		login();
		composite();
		OrderActivity order = dealOrder().get();
		click(order, R.id.btn_coupon);
		// MOVIE5 gives the numbers checked below: a rate of 5 and a payment of 78 - 5 = 73.
		checkCoupon(order, "MOVIE5");
		pay(order, "财付通", true);
		PaymentSuccessActivity done = follow(order, PaymentSuccessActivity.class);
		assertEquals("国贸片区 2D 电影票", text(done, R.id.tv_payment_success_deal));
		assertEquals("39", text(done, R.id.tv_payment_success_price));
		assertEquals("2", text(done, R.id.tv_payment_success_num));
		assertEquals("78.0", text(done, R.id.tv_payment_success_total));
		assertEquals("5", text(done, R.id.tv_payment_success_rate));
		assertEquals("73", text(done, R.id.tv_payment_success_payment));
		assertEquals(stub.Accounts.DEMO_PHONE, text(done, R.id.tv_payment_success_phone));

		// The login expires on the server, so the ticket fails to load; logged in again, a tap on the
		// mask's error view loads it.
		String token = Session2.getLoginUser().getAccessToken();
		// The token saved above makes it possible to tell when login() has produced a new session.
		stub.Accounts.expireSessions();
		click(done, R.id.tv_payment_success_over);
		MyTicketsDetailActivity ticket = follow(done, MyTicketsDetailActivity.class);
		View error = ((ActivityMaskView) ticket.findViewById(R.id.v_ticket_detail_mask)).getError();
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		login();
		// Waits for the new token before tapping, so the retried load is made with the fresh
		// login.
		waitFor(() -> !token.equals(Session2.getLoginUser().getAccessToken()));
		error.performClick();
		waitFor(() -> text(ticket, R.id.tv_ticket_detail_name).length() > 0);
		assertEquals("影票通-团购票", title(ticket, R.id.view_my_tickets_detail_title));
		assertEquals(3, ((ViewGroup) ticket.findViewById(R.id.ll_ticket_detail_code)).getChildCount());
	}

	/** J15 and J16: the Me tab lists the paid orders; a row shows its codes, notice and the cinemas that take it. */
	@Test
	public void myTickets() throws Exception
	{
		login();
		composite();
		pay(dealOrder().get(), "财付通", true);
		MeActivity me = launch(MeActivity.class, null);
		assertTrue(me.findViewById(R.id.tv_me_movie_tickets).isShown());
		click(me, R.id.tv_me_movie_tickets);
		MyTicketsActivity list = follow(me, MyTicketsActivity.class);
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.view_tickets_list)).getRefreshableView();
		waitFor(() -> rows.getCount() == 2); // the order and the footer
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("国贸片区 2D 电影票", ((TextView) row.findViewById(R.id.tv_my_tickets_name)).getText().toString());
		assertEquals("2 张票", ((TextView) row.findViewById(R.id.tv_my_tickets_product_num)).getText().toString());
		assertEquals(list.getString(R.string.app_me_tickets_issued_code), ((TextView) row.findViewById(R.id.tv_my_tickets_status_name)).getText().toString());
		rows.performItemClick(row, 0, 0);
		MyTicketsDetailActivity ticket = follow(list, MyTicketsDetailActivity.class);
		assertEquals(3, ((ViewGroup) ticket.findViewById(R.id.ll_ticket_detail_code)).getChildCount()); // two codes and a line
		assertEquals("凭消费码到影院前台兑换", text(ticket, R.id.tv_ticket_detail_notice));
		click(ticket, R.id.btn_ticket_detail_cinema);
		// The cinema list is opened for the ticket's deal, D102.
		assertEquals("D102", follow(ticket, AdaptCinemaActivity.class).getIntent().getStringExtra("dealId"));
	}

	/** Mistakes the order screen checks: the coupon needs login, a bad phone, no Alipay plugin, seats sold meanwhile (the server's message). */
	@Test
	public void orderMistakes() throws Exception
	{
		// Not logged in at this point, so the coupon button leads to the login screen.
		OrderActivity order = dealOrder().get();
		click(order, R.id.btn_coupon);
		follow(order, UserLoginActivity.class);
		login();
		((EditText) order.findViewById(R.id.edit_order_phone)).setText("12345");
		click(order, R.id.btn_buy);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		((EditText) order.findViewById(R.id.edit_order_phone)).setText(stub.Accounts.DEMO_PHONE);
		// No plugin package is installed yet, so the order screen asks whether to install it.
		assertEquals("您还没有安装支付宝安全支付服务，您是否需要安装？", pay(order, "支付宝客户端", false));

		installAlipay();
		// Two screens of the same show pick the same free seat. The second screen's order goes
		// through first, and then the first screen's Buy is refused with the seat's row-and-column
		// message.
		CinemaSeatActivity first = seatScreen();
		CinemaSeatActivity second = seatScreen();
		Seat seat = seats(first, false).get(0);
		tapSeat(first, seat);
		tapSeat(second, seat);
		click(second, R.id.btn_seat_buy);
		assertEquals(NOT_PAID, pay(follow(second, OrderActivity.class), "支付宝客户端", false));
		click(first, R.id.btn_seat_buy);
		OrderActivity late = follow(first, OrderActivity.class);
		click(late, R.id.btn_buy);
		waitFor(() -> (seat.getRowName() + "排" + seat.getColName() + "座已售出").equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Both payment APIs: pay info that the server refuses, or a failed request (pay2), is reported as a failure, with the server's message. */
	@Test
	public void refusedPayInfoIsReportedAsAFailure() throws Exception
	{
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		List<Message> results = new ArrayList<Message>();
		// Message.obtain(m) stores a copy because the looper recycles the original once
		// handleMessage returns. add returns true, which marks the message as handled.
		Handler callback = new Handler(Looper.getMainLooper(), m -> results.add(Message.obtain(m)));
		TenPay2 tenpay = new TenPay2(screen);
		tenpay.setHandler(callback);
		tenpay.pay(new Order2()); // unsigned, so this server refuses it
		waitFor(() -> !results.isEmpty());
		assertEquals(Pay2.PAY_RESULT_FAILURE, results.get(0).what);
		assertEquals("签名错误", results.get(0).obj);

		new UniPay2(screen).pay(new Order2());
		// UniPay2 reports by broadcast instead of to a handler, so the broadcasts the application
		// sent are read from its shadow.
		waitFor(() -> shadowOf(Application.getInstance()).getBroadcastIntents().size() > 0);
		Intent unipay = shadowOf(Application.getInstance()).getBroadcastIntents().get(0);
		assertEquals(UniPay2.PAY_RESULT_BROADCAST, unipay.getAction());
		assertEquals("fail", unipay.getStringExtra(UniPay2.KEY_PAY_RESULT));
		assertEquals("签名错误", unipay.getStringExtra(Intent.EXTRA_TEXT));

		results.clear();
		TenPay tenpay1 = new TenPay(screen);
		tenpay1.setHandler(callback);
		tenpay1.pay(new Order(), ""); // no such order
		waitFor(() -> !results.isEmpty());
		assertEquals(TenPay.PAY_FAILURE, results.get(0).what);
		new UniPay(screen).pay(new Order(), "");
		// The older UniPay's broadcast is the second one sent, at index 1.
		waitFor(() -> shadowOf(Application.getInstance()).getBroadcastIntents().size() > 1);
		assertEquals("fail", shadowOf(Application.getInstance()).getBroadcastIntents().get(1).getStringExtra(UniPay.KEY_PAY_RESULT));

		results.clear();
		// Makes later pay-info requests fail by pointing them at a path the server does not have;
		// both APIs then report a failure.
		Config.PAY_URL += "/none"; // not found
		tenpay.pay(new Order2());
		waitFor(() -> !results.isEmpty());
		assertEquals(Pay2.PAY_RESULT_FAILURE, results.get(0).what);
		results.clear();
		tenpay1.pay(new Order(), "");
		waitFor(() -> !results.isEmpty());
		assertEquals(TenPay.PAY_FAILURE, results.get(0).what);
		results.clear();
		installAlipay();
		AliPay alipay = new AliPay(screen);
		alipay.setHandler(callback);
		alipay.pay(new Order(), "");
		waitFor(() -> !results.isEmpty());
		// For AliPay, the failed info request is reported as ALI_PAYINFO_ERROR.
		assertEquals(Pay.ALI_PAYINFO_ERROR, results.get(0).what);
	}

	/** The parsers on bad input: a seat map is never null and a seat without "d" is hidden; orders only under msg "ok". */
	@Test
	public void parsersOnBadInput()
	{
		assertEquals(0, SeatParser.parseSeat(null).size());
		assertEquals(0, SeatParser.parseSeat("<html>").size());
		// The first seat has no "d" key and comes back damaged, with "s":1 read as status 1. The
		// second has "d":"n" and is not damaged.
		List<Seat> seats = SeatParser.parseSeat("{\"data\":[{\"ri\":\"1\",\"rn\":0,\"ci\":\"2\",\"cn\":1,\"s\":1},{\"d\":\"n\"}]}");
		assertTrue(seats.get(0).isDamage());
		assertEquals(1, seats.get(0).getStatus());
		assertFalse(seats.get(1).isDamage());
		// Empty input, a msg other than "ok" and a data entry that is not an object all give null
		// rather than an empty list.
		assertNull(OrderParser.getOrderList(""));
		assertNull(OrderParser.getOrderList("{\"msg\":\"请先登录\",\"data\":[]}"));
		assertNull(OrderParser.getOrderList("{\"msg\":\"ok\",\"data\":[1]}"));
		Orders o = OrderParser.getOrderList("{\"msg\":\"ok\",\"data\":[{\"order_no\":\"M1\"}]}").get(0);
		assertEquals("M1", o.getOrderNo());
		// Fields missing from an order default to "" and 0.
		assertEquals("", o.getCode());
		assertEquals(0, o.getOrderProcess());
	}

	private static String title(Activity a, int id)
	{
		// Reads the text of the title bar's title view.
		return ((com.fenlezo.movie.ui.extendsview.BaseTitleBar) a.findViewById(id)).getTitleContent().getText().toString();
	}


	// --- helpers ---

	/** The payment methods come from the composite config, which the Movies tab fetches. */
	private static void composite()
	{
		// The task runs asynchronously; it is known to be done once the "composite" preference is
		// non-empty.
		new CompositeDataTask().execute();
		waitFor(() -> PreferencesUtils.getString("composite").length() > 0);
	}

	private static void installAlipay()
	{
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = "com.alipay.android.app";
		// A PackageInfo carrying only the package name is enough for the package manager to report
		// the plugin as installed.
		shadowOf(Application.getInstance().getPackageManager()).installPackage(plugin);
	}

	/** The order screen of deal D102, from its detail page (opened as a banner opens it). */
	private static ActivityController<OrderActivity> dealOrder()
	{
		Intent intent = new Intent().putExtra("dealId", "D102").putExtra("push_flag", true);
		TicketsDetailActivity detail = launch(TicketsDetailActivity.class, intent);
		// Waiting for the title means the deal's details have loaded before Buy is tapped.
		waitFor(() -> text(detail, R.id.tv_tickets_detail_title).length() > 0);
		click(detail, R.id.tv_tickets_detail_buy);
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is checked and then built with a controller, so callers can pause and
		// resume the screen.
		return Robolectric.buildActivity(OrderActivity.class, next).setup();
	}

	/** Picks the method, sets the stand-ins and the server to paid or not, taps Buy; returns the alert shown, if any. */
	private static String pay(OrderActivity order, String method, boolean paid)
	{
		SingleSelectView methods = (SingleSelectView) order.findViewById(R.id.v_payment_select);
		// Methods are matched by a substring of their label, and every matching child is clicked.
		// A label that matches nothing leaves the current selection unchanged.
		for (int i = 0; i < methods.getChildCount(); i++)
		{
			if (((TextView) methods.getChildAt(i)).getText().toString().contains(method))
			{
				methods.getChildAt(i).performClick();
			}
		}
		MobileSecurePayer.setPaid(paid);
		TenpayServiceHelper.setPaid(paid);
		UPPayAssist.setPaid(paid);
		stub.Orders.setPaymentsSucceed(paid);
		// The latest dialog before the tap is kept, so a new one can be told apart by identity.
		// Progress dialogs are skipped because one is shown while the payment is pending.
		// peekNextStartedActivity does not consume the intent, so follow can still read it.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(order, R.id.btn_buy);
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null || (ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Null when the tap produced no new alert, for example when it started the next screen.
		return alert == before ? null : shadowOf(alert).getMessage().toString();
	}

	/** Pays on the gateway's page set to paid and follows the page's way back to the success page. */
	private static PaymentSuccessActivity paidOnWeb(OrderActivity order) throws Exception
	{
		pay(order, "网页支付宝", true);
		WapPayActivity web = follow(order, WapPayActivity.class);
		// Looks for the first link in the page whose href contains result=success. Handing it to
		// onLoadResource stands in for the WebView loading it, which sends the payment screen back
		// to the success page.
		Matcher back = Pattern.compile("href=\"([^\"]*result=success[^\"]*)\"").matcher(browse(web));
		assertTrue(back.find());
		WebView view = (WebView) web.findViewById(R.id.webview);
		shadowOf(view).getWebViewClient().onLoadResource(view, back.group(1));
		assertTrue(web.isFinishing());
		return follow(web, PaymentSuccessActivity.class);
	}

	private static void checkCoupon(OrderActivity order, String code)
	{
		((EditText) order.findViewById(R.id.edit_coupon_code)).setText(code);
		// The toast text and the total are read before the click. The wait ends when the latest
		// toast text object differs from that earlier one, or when the total changes.
		String toast = ShadowToast.getTextOfLatestToast();
		String total = text(order, R.id.tv_ticket_price);
		click(order, R.id.btn_check_code);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != toast || !text(order, R.id.tv_ticket_price).equals(total));
	}

	/** The web engine's part: fetches the page the WebView was asked to load. */
	private static String browse(WapPayActivity web) throws Exception
	{
		URL url = new URL(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		// The multi-argument URI constructor quotes characters that are not legal in a URL, and
		// toASCIIString percent-encodes any non-ASCII text in the path or query, so openStream
		// accepts the result.
		URI uri = new URI(url.getProtocol(), url.getAuthority(), url.getPath(), url.getQuery(), null);
		try (InputStream in = new URL(uri.toASCIIString()).openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The seat map of cinema 1's first show tomorrow, opened from the cinema's page. */
	@SuppressWarnings("unchecked")
	private static CinemaSeatActivity seatScreen() throws Exception
	{
		CinemaDetailActivity detail = launch(CinemaDetailActivity.class, new Intent().putExtra("cinemaId", 1));
		MovieScheduleView schedule = ((CinemaGalleryView) detail.findViewById(R.id.view_cinema_detail)).getMovieScheduleView();
		// The schedule loads asynchronously, and its private map is the only sign that it has
		// arrived.
		waitFor(() -> field(schedule, "mScheduleData") != null);
		// The view greys out any time earlier than now on every day, so the tap is made on the listener.
		List<ShowTime> tomorrow = ((Map<String, List<ShowTime>>) field(schedule, "mScheduleData")).get(MovieScheduleView.HEAD_TM);
		((MovieScheduleView.OnScheduleClickListener) field(schedule, "mScheduleListener")).onScheduleClick(schedule, tomorrow.get(0), tomorrow);
		CinemaSeatActivity screen = follow(detail, CinemaSeatActivity.class);
		// The map is the container's first child and appears only once the seats have loaded.
		waitFor(() -> map(screen) != null);
		return screen;
	}

	private static View map(CinemaSeatActivity screen)
	{
		return ((ViewGroup) screen.findViewById(R.id.v_cinema_seat_container)).getChildAt(0);
	}

	private static List<Seat> seats(CinemaSeatActivity screen, boolean sold)
	{
		List<Seat> list = new ArrayList<>();
		for (Seat[] row : (Seat[][]) field(map(screen), "mSeatGrid"))
		{
			for (Seat s : row)
			{
				// Null cells are gaps in the grid. Status 0 counts as free and any other value as
				// sold.
				if (s != null && (s.getStatus() != 0) == sold)
				{
					list.add(s);
				}
			}
		}
		return list;
	}

	/** Taps the seat where the map draws it, between frames the display draws. */
	private static void tapSeat(CinemaSeatActivity screen, Seat seat) throws Exception
	{
		View map = map(screen);
		int rows = ((Seat[][]) field(map, "mSeatGrid")).length;
		int box = (Integer) field(map, "mSeatBoxSize");
		// With a 40-pixel box and 10 grid rows, a seat at column 3 and row 0 is tapped at x = 3 x
		// 40 + 20 = 140 and y = (10 - 0 - 2) x 40 + 20 = 340.
		float x = seat.getColNo() * box + box / 2f;
		float y = (rows - seat.getRowNo() - 2) * box + box / 2f;
		// Math.max keeps the bitmap at least 1x1 when the map has not been laid out yet, because
		// createBitmap rejects zero sizes.
		Canvas frame = new Canvas(Bitmap.createBitmap(Math.max(1, map.getWidth()), Math.max(1, map.getHeight()), Bitmap.Config.ARGB_8888));
		map.draw(frame);
		Thread.sleep(420); // a second tap within 400 ms zooms instead
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		// Drawn again after the tap so the map renders its new selection state.
		map.draw(frame);
	}

	private static String names(List<Seat> seats)
	{
		StringBuilder sb = new StringBuilder();
		for (Seat s : seats)
		{
			// Builds the same text the seat label shows, with two trailing spaces after each seat.
			sb.append(s.getRowName()).append("排").append(s.getColName()).append("号  ");
		}
		return sb.toString();
	}

	private static Object field(Object o, String name)
	{
		try
		{
			// getDeclaredField looks only at the object's own class, not its superclasses. A
			// missing or unreadable field fails the test with an AssertionError.
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
