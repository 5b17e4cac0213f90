// Stands in for the app's back end: seat maps (/seats/inquire), coupon checks (/activity/check),
// orders (/pay/create), payment (/pay/pay), the Alipay WAP gateway (/service/rest.htm) and the
// user's orders (/movies/inquire). Orders, seats taken by orders, used coupons and deal sales live in
// memory.
//
// How payment completes: the payment stand-ins (Alipay plugin, Tenpay, UnionPay) never call back, and
// no provider posts to notify_url here. So the pay call itself stands for the provider's report: when
// a test has called setPaymentsSucceed(true), /pay/pay marks the order paid (codes issued, coupon used,
// deal sales counted); otherwise (the default) the order stays unpaid. Seats are taken when the order
// is created and stay sold.
package stub;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stub.Data.Deal;
import stub.Data.Seat;
import stub.Data.ShowInfo;
import stub.StubServer.Request;
import stub.StubServer.Response;

public final class Orders {

	static final String PARTNER = "2088000000000001";
	static final String SELLER = "pay@movieapp.example";
	static final String NOTIFY_URL = Data.HOST + "/pay/notify";
	static final String WAP_CALLBACK = "http://m.shop.example/orders/alipay_callback_2";
	private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static final class Order {
		String orderNo, outTradeNo;
		int userId;
		Deal deal;
		int count, unitPrice, total, saveOn, totalFee;
		String coupon, phone;
		/** Seat orders: the show and the seats taken. */
		ShowInfo show;
		final List<Seat> seats = new ArrayList<>();
		String created;
		boolean paid;
		String codes = "";
		/** The key the WAP gateway checks this order's requests with. */
		String md5Key;
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static boolean paymentsSucceed;
	/** order_no -> order, in creation order */
	private static final Map<String, Order> orders = new LinkedHashMap<>();
	/** showSeqNo -> seats ("row:col") taken by orders */
	private static final Map<String, Set<String>> taken = new HashMap<>();
	private static final Set<String> usedCoupons = new HashSet<>();
	/** deal id -> tickets sold through paid orders */
	private static final Map<String, Integer> dealSold = new HashMap<>();
	/** WAP gateway request token -> order */
	private static final Map<String, Order> gatewayTokens = new HashMap<>();
	private static int seq;
	private static KeyPair alipayKeys;

	/** Whether the next pay calls complete the payment (default false: every order stays unpaid). */
	public static void setPaymentsSucceed(boolean succeed) {
		synchronized (StubServer.LOCK) {
			paymentsSucceed = succeed;
		}
	}

	/** Whether the order (by order_no or out_trade_no) has been paid. */
	public static boolean isPaid(String orderNo) {
		synchronized (StubServer.LOCK) {
			Order o = find(orderNo);
			return o != null && o.paid;
		}
	}

	static void reset() {
		paymentsSucceed = false;
		orders.clear();
		taken.clear();
		usedCoupons.clear();
		dealSold.clear();
		gatewayTokens.clear();
		seq = 0;
	}

	static int sold(String dealId) {
		return dealSold.getOrDefault(dealId, 0);
	}

	// --- seats ---

	/** GET /seats/inquire?siteType&cid&sno&sign=md5(siteType|cid|sno): the hall with its sold seats. */
	static Response seats(Request r) {
		String src = r.p("siteType", "");
		String cid = r.p("cid", "");
		String sno = r.p("sno", "");
		ShowInfo show = Data.show(sno);
		if (!StubServer.md5(src + "|" + cid + "|" + sno).equalsIgnoreCase(r.p("sign", ""))) {
			return Response.json(StubServer.obj("data", new JSONArray(), "msg", "签名错误"));
		}
		if (show == null || !show.src().equals(src) || !String.valueOf(show.cinema.id).equals(cid)) {
			return Response.json(StubServer.obj("data", new JSONArray(), "msg", "场次不存在"));
		}
		JSONArray data = new JSONArray();
		for (Seat s : Data.seats()) {
			data.put(StubServer.obj("ri", s.ri, "rn", s.rn, "ci", s.ci, "cn", s.cn, "d", "N",
					"s", isSold(sno, s) ? 1 : 0, "t", 0, "secNo", s.secNo, "seatNo", s.seatNo));
		}
		return Response.json(StubServer.obj("data", data));
	}

	private static boolean isSold(String sno, Seat s) {
		return Data.soldElsewhere(sno).contains(s.key()) || taken.getOrDefault(sno, Set.of()).contains(s.key());
	}

	// --- coupons ---

	/** GET /activity/check?qcode&user_id: status "0" with save_on (cents), else a status and msg. */
	static Response checkCoupon(Request r) {
		String problem = couponProblem(r.p("qcode", "").trim());
		if (Accounts.user(r.p("user_id")) == null) {
			problem = "请先登录";
		}
		if (problem != null) {
			return Response.json(StubServer.obj("status", "1", "msg", problem));
		}
		Data.Coupon c = Data.coupon(r.p("qcode", "").trim());
		return Response.json(StubServer.obj("status", "0", "save_on", String.valueOf(c.saveOn)));
	}

	private static String couponProblem(String code) {
		Data.Coupon c = Data.coupon(code);
		if (c == null) {
			return "优惠券不存在";
		}
		if (usedCoupons.contains(c.code)) {
			return "优惠券已被使用";
		}
		if (c.expired()) {
			return "优惠券已过期";
		}
		return null;
	}

	// --- orders ---

	/**
	 * POST /pay/create. The total is the unit price (the show's price for a seat order, else the
	 * deal's) times the count; the app's total_price must agree. A valid coupon lowers total_fee.
	 */
	static Response create(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		String[] signed = {"user_id", "deal_id", "count", "total_price", "login_token", "address_id",
				"address_phone_num", "address_name", "address_detail", "address_zipcode", "coupon_code", "additional_info"};
		StringBuilder sb = new StringBuilder();
		for (String k : signed) {
			sb.append(sb.length() == 0 ? "" : "|").append(r.p(k, ""));
		}
		if (!StubServer.md5(sb.toString()).equalsIgnoreCase(r.p("sign", ""))) {
			return orderError(1000, "签名错误");
		}
		Accounts.User user = Accounts.user(r.p("user_id"), r.p("access_token"));
		if (user == null) {
			return orderError(1001, "请先登录");
		}
		Deal deal = Data.deal(r.p("deal_id", ""));
		if (deal == null || deal.siteType != 5) {
			return orderError(1002, "该团购不能在线购买");
		}
		int count = r.i("count", 0);
		Order o = new Order();
		String info = r.p("additional_info", "");
		if (info.contains("|_")) {
			ShowInfo show = Data.show(info.substring(0, info.indexOf("|_")));
			if (show == null || !deal.id.equals(Data.SEAT_DEAL) || !deal.at(show.cinema)) {
				return orderError(1007, "场次不存在");
			}
			if (show.started()) {
				return orderError(1008, "该场次已停止售票");
			}
			String problem = pickSeats(show, info.substring(info.indexOf("|_") + 2), o.seats);
			if (problem != null) {
				return orderError(1006, problem);
			}
			if (o.seats.isEmpty() || o.seats.size() > 4 || o.seats.size() != count) {
				return orderError(1003, "每单可选1-4个座位");
			}
			o.show = show;
			o.unitPrice = show.price();
		} else {
			if (deal.type == 3) {
				return orderError(1003, "请先选择座位");
			}
			if (count < 1 || count > 10) {
				return orderError(1003, "购买数量应为1-10张");
			}
			if (deal.stock >= 0 && sold(deal.id) + count > deal.stock) {
				return orderError(1009, "库存不足");
			}
			o.unitPrice = deal.price;
		}
		o.count = count;
		o.total = o.unitPrice * count;
		if (r.i("total_price", -1) != o.total) {
			return orderError(1004, "价格已变动，请重新下单");
		}
		String phone = r.p("address_phone_num", "").trim();
		if (!phone.matches("1\\d{10}")) {
			return orderError(1005, "手机号格式不正确");
		}
		String coupon = r.p("coupon_code", "").trim();
		if (!coupon.isEmpty()) {
			String problem = couponProblem(coupon);
			if (problem != null) {
				return orderError(1010, problem);
			}
			o.coupon = Data.coupon(coupon).code;
			o.saveOn = Data.coupon(coupon).saveOn;
		}
		seq++;
		String digits = LocalDate.now().format(Data.DAY_COMPACT) + String.format("%05d", seq);
		o.orderNo = "M" + digits;
		o.outTradeNo = "T" + digits;
		o.userId = user.id;
		o.deal = deal;
		o.phone = phone;
		o.totalFee = Math.max(0, o.total - o.saveOn);
		o.created = LocalDateTime.now().format(STAMP);
		o.md5Key = Accounts.hex(8);
		if (o.show != null) {
			Set<String> seats = taken.computeIfAbsent(o.show.seqNo(), k -> new HashSet<>());
			for (Seat s : o.seats) {
				seats.add(s.key());
			}
		}
		orders.put(o.orderNo, o);
		return Response.json(StubServer.obj("successful", "1", "order_info", StubServer.obj("out_trade_no", o.outTradeNo,
				"order_no", o.orderNo, "subject", subject(o), "body", body(o), "total_fee", o.totalFee)));
	}

	/** Seats as "|sec:row:col[_seatNo]" entries; null when all are free, else the problem. */
	private static String pickSeats(ShowInfo show, String list, List<Seat> into) {
		for (String item : list.split("\\|")) {
			if (item.isEmpty()) {
				continue;
			}
			String[] parts = item.split("_")[0].split(":");
			Seat found = null;
			for (Seat s : Data.seats()) {
				if (parts.length == 3 && s.ri.equals(parts[1]) && s.ci.equals(parts[2])) {
					found = s;
				}
			}
			if (found == null) {
				return "座位不存在";
			}
			for (Seat s : into) {
				if (s.key().equals(found.key())) {
					return "座位重复";
				}
			}
			if (isSold(show.seqNo(), found)) {
				return found.ri + "排" + found.ci + "座已售出";
			}
			into.add(found);
		}
		return null;
	}

	private static Response orderError(int code, String msg) {
		return Response.json(StubServer.obj("successful", "0", "error_code", code, "error_msg", msg));
	}

	private static String subject(Order o) {
		return o.show != null ? o.show.movie.title + " 选座票" : o.deal.title;
	}

	private static String body(Order o) {
		return o.show != null ? o.show.cinema.title + " " + o.show.hallName() + " " + showTime(o) + " " + seatDesc(o)
				: o.deal.title + " ×" + o.count;
	}

	private static String showTime(Order o) {
		return o.show.date.format(Data.DAY) + " " + o.show.time;
	}

	private static String seatDesc(Order o) {
		StringBuilder sb = new StringBuilder();
		for (Seat s : o.seats) {
			sb.append(sb.length() == 0 ? "" : ",").append(s.ri).append("排").append(s.ci).append("座");
		}
		return sb.toString();
	}

	// --- payment ---

	/** POST /pay/pay: the provider's payment data for pay_method 1 (client_pay_type 2: WAP), 3 or 4. */
	static Response pay(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		String orderNo = r.p("order_no", "");
		String method = r.p("pay_method", "");
		if (!StubServer.md5(orderNo + "|" + method + "|" + r.p("login_token", "") + "|" + r.p("user_id", ""))
				.equalsIgnoreCase(r.p("sign", ""))) {
			return orderError(1000, "签名错误");
		}
		Accounts.User user = Accounts.user(r.p("user_id"), r.p("access_token"));
		Order o = orders.get(orderNo);
		if (user == null || o == null || o.userId != user.id) {
			return orderError(1011, "订单不存在");
		}
		if (o.paid) {
			return orderError(1012, "订单已支付");
		}
		JSONObject reply;
		switch (method) {
			case "1":
				reply = "2".equals(r.p("client_pay_type")) ? wapPayment(o) : alipayPayment(o);
				break;
			case "3":
				reply = StubServer.obj("successful", 1, "payment_info", StubServer.obj("xmlData", unionPayXml(o),
						"sp_id", "0001", "sys_provider", "00000001"));
				break;
			case "4":
				reply = StubServer.obj("successful", "1", "payment_info", StubServer.obj("token_id", Accounts.hex(16),
						"bargainor_id", "1200000001"));
				break;
			default:
				return orderError(1013, "不支持的支付方式");
		}
		if (paymentsSucceed) {
			markPaid(o);
		}
		return Response.json(reply);
	}

	private static JSONObject alipayPayment(Order o) {
		String total = StubServer.yuan(o.totalFee);
		String info = "partner=\"" + PARTNER + "\"&seller=\"" + SELLER + "\"&out_trade_no=\"" + o.outTradeNo
				+ "\"&subject=\"" + subject(o) + "\"&body=\"" + body(o) + "\"&total_fee=\"" + total
				+ "\"&notify_url=\"" + NOTIFY_URL + "\"";
		String sign;
		try {
			// The key pair is made here on the first Alipay payment and kept for the life of the
			// JVM. It stands in for the merchant's key, so each run signs with a new key and the
			// public half is sent along as pub_key. Real Alipay instead checks the sign against
			// the key the merchant has registered with it.
			if (alipayKeys == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				alipayKeys = g.generateKeyPair();
			}
			Signature s = Signature.getInstance("SHA1withRSA");
			s.initSign(alipayKeys.getPrivate());
			s.update(info.getBytes(StandardCharsets.UTF_8));
			sign = Base64.getEncoder().encodeToString(s.sign());
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		return StubServer.obj("successful", "1",
				"pub_key", Base64.getEncoder().encodeToString(alipayKeys.getPublic().getEncoded()),
				"payment_info", StubServer.obj("partner", PARTNER, "seller", SELLER, "out_trade_no", o.outTradeNo,
						"subject", subject(o), "body", body(o), "total_fee", total, "notify_url", NOTIFY_URL,
						"sign", sign, "sign_type", "RSA"));
	}

	private static JSONObject wapPayment(Order o) {
		return StubServer.obj("successful", "1", "seller_account_name", SELLER, "call_back_url", WAP_CALLBACK,
				"md5_key", o.md5Key, "payment_info", StubServer.obj("total_fee", StubServer.yuan(o.totalFee),
						"subject", subject(o), "notify_url", NOTIFY_URL, "partner", PARTNER,
						"out_trade_no", o.outTradeNo, "seller", SELLER));
	}

	private static String unionPayXml(Order o) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp application=\"LanchPay.Req\" version=\"1.0.0\">"
				+ "<merchantName>movieapp</merchantName><merchantId>898000000000001</merchantId>"
				+ "<merchantOrderId>" + o.outTradeNo + "</merchantOrderId><merchantOrderTime>"
				+ o.created.replaceAll("[^0-9]", "") + "</merchantOrderTime><merchantOrderAmt>" + o.totalFee
				+ "</merchantOrderAmt><backEndUrl>" + NOTIFY_URL + "</backEndUrl></upomp>";
	}

	private static void markPaid(Order o) {
		o.paid = true;
		if (o.coupon != null) {
			usedCoupons.add(o.coupon);
		}
		dealSold.merge(o.deal.id, o.count, Integer::sum);
		StringBuilder codes = new StringBuilder();
		int n = o.show != null ? 1 : o.count;
		for (int i = 0; i < n; i++) {
			codes.append(i == 0 ? "" : ";").append(String.format("%010d", (long) (RANDOM.nextDouble() * 1e10)));
		}
		o.codes = codes.toString();
	}

	/**
	 * The Alipay WAP gateway. POST alipay.wap.trade.create.direct (signed with the order's md5_key)
	 * answers a request token in res_data; GET alipay.wap.auth.authAndExecute with that token answers
	 * a page saying the payment was not completed (the gateway never takes money), or, for an order
	 * already paid (see setPaymentsSucceed), a page linking back to the merchant with result=success.
	 */
	static Response gateway(Request r) {
		String service = r.p("service", "");
		String reqData = r.p("req_data", "");
		if ("alipay.wap.trade.create.direct".equals(service)) {
			Matcher m = Pattern.compile("<out_trade_no>(.*?)</out_trade_no>").matcher(reqData);
			Order o = m.find() ? find(m.group(1)) : null;
			String signed = "format=" + r.p("format", "") + "&partner=" + r.p("partner", "") + "&req_data=" + reqData
					+ "&req_id=" + r.p("req_id", "") + "&sec_id=" + r.p("sec_id", "") + "&service=" + service
					+ "&v=" + r.p("v", "");
			// The sign is checked with the key held by this one order, which /pay/pay handed out
			// as md5_key. The Alipay WAP gateway checks with the partner's single key instead.
			// Here the partner parameter is not compared with PARTNER at all, and the success
			// reply below always names PARTNER, whatever partner was sent.
			if (o == null || !StubServer.md5(signed + o.md5Key).equalsIgnoreCase(r.p("sign", ""))) {
				return Response.text("partner=" + r.p("partner", "") + "&res_error="
						+ enc("<?xml version=\"1.0\" encoding=\"utf-8\"?><err><code>0005</code><detail>"
								+ (o == null ? "交易不存在" : "签名错误") + "</detail></err>"));
			}
			String token = Accounts.hex(16);
			gatewayTokens.put(token, o);
			return Response.text("partner=" + PARTNER + "&req_id=" + r.p("req_id", "") + "&res_data="
					+ enc("<?xml version=\"1.0\" encoding=\"utf-8\"?><direct_trade_create_res><request_token>" + token
							+ "</request_token></direct_trade_create_res>")
					+ "&sec_id=MD5&service=" + service + "&v=2.0");
		}
		// The real gateway shows its cashier page here, where the buyer logs in and pays. This one
		// answers the outcome at once from the order's paid flag and takes no input from the
		// buyer.
		if ("alipay.wap.auth.authAndExecute".equals(service)) {
			Matcher m = Pattern.compile("<request_token>(.*?)</request_token>").matcher(reqData);
			Order o = m.find() ? gatewayTokens.get(m.group(1)) : null;
			if (o == null) {
				return Response.html(400, "支付请求无效", "<p>请求已失效，请返回重新下单。</p>");
			}
			if (o.paid) {
				return Response.html(200, "支付成功", "<p>订单 " + o.outTradeNo + "，已付 ￥" + StubServer.yuan(o.totalFee)
						+ "</p><p><a href=\"" + WAP_CALLBACK + "?result=success&out_trade_no=" + o.outTradeNo
						+ "\">返回商户</a></p>");
			}
			return Response.html(200, "支付未完成", "<p>订单 " + o.outTradeNo + "，应付 ￥" + StubServer.yuan(o.totalFee)
					+ "</p><p>本次支付未完成。</p><p><a href=\"" + WAP_CALLBACK + "?result=fail&out_trade_no=" + o.outTradeNo
					+ "\">返回商户</a></p>");
		}
		return Response.text(400, "unknown service");
	}

	private static String enc(String s) {
		return java.net.URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	// --- my orders ---

	/**
	 * GET /movies/inquire?userId&access_token: the user's paid orders, newest first, paged; with
	 * orderNo (order_no or out_trade_no) that one order, paid or not.
	 */
	static Response myOrders(Request r) {
		Accounts.User user = Accounts.user(r.p("userId"), r.p("access_token"));
		if (user == null) {
			return Response.json(StubServer.obj("msg", "请先登录", "data", new JSONArray()));
		}
		JSONArray data = new JSONArray();
		String orderNo = r.p("orderNo");
		if (orderNo != null) {
			Order o = find(orderNo);
			if (o != null && o.userId == user.id) {
				data.put(orderJson(o));
			}
		} else {
			List<Order> mine = new ArrayList<>();
			for (Order o : orders.values()) {
				if (o.userId == user.id && o.paid) {
					mine.add(0, o);
				}
			}
			for (Order o : StubServer.page(mine, r)) {
				data.put(orderJson(o));
			}
		}
		return Response.json(StubServer.obj("msg", "ok", "data", data));
	}

	private static Order find(String no) {
		Order o = orders.get(no);
		if (o == null) {
			for (Order x : orders.values()) {
				if (x.outTradeNo.equals(no)) {
					return x;
				}
			}
		}
		return o;
	}

	private static JSONObject orderJson(Order o) {
		Deal d = o.deal;
		StringBuilder scope = new StringBuilder();
		if (o.show != null) {
			scope.append(o.show.cinema.title);
		} else {
			for (int id : d.cinemaIds) {
				scope.append(scope.length() == 0 ? "" : "、").append(Data.cinema(id).title);
			}
		}
		JSONObject j = StubServer.obj("order_no", o.orderNo, "name", subject(o),
				"time", o.show != null ? showTime(o) : d.expire(), "total", StubServer.yuan(o.totalFee),
				"used", "0", "unuse", String.valueOf(o.paid ? o.count : 0), "scope", scope.toString(),
				"content", d.extInfo, "tel", Data.SUPPORT_TEL, "code", o.codes, "supplier", d.from,
				"statusName", o.paid ? "已付款" : "未付款", "createTime", o.created, "deal_id", d.id, "cue", d.note,
				"productNum", String.valueOf(o.count), "orderProcess", o.paid ? 5 : 2, "readFlag", "0",
				"payOnNonWorkingHours", "0", "tipRemainTime", "", "tipPhone", Data.SUPPORT_TEL,
				"tipMsg", o.paid ? "" : "订单尚未支付");
		if (o.show != null) {
			StubServer.put(j, "seatDesc", seatDesc(o));
			StubServer.put(j, "cinemaName", o.show.cinema.title);
			StubServer.put(j, "hallName", o.show.hallName());
			StubServer.put(j, "filmName", o.show.movie.title);
			StubServer.put(j, "showTime", showTime(o));
		}
		return j;
	}

	private Orders() {
	}
}
