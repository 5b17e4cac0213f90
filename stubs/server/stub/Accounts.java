// Stands in for the app's back end: the passport service (/m/phone_confirmations, /m/users,
// /m/sessions, /m/passwords). Users, verify codes, access tokens and cookie sessions live in memory.
// A login checks the stored password; register and password reset check the verify code issued
// for that phone and purpose. Each code "sent" by SMS is printed on the server's output; tests
// read an issued code through lastCode(phone).
package stub;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stub.StubServer.Request;
import stub.StubServer.Response;

public final class Accounts {

	/** A demo account that every reset brings back: phone 13800000001, password 123456. */
	public static final String DEMO_PHONE = "13800000001";
	public static final String DEMO_PASSWORD = "123456";

	static final String SESSION_COOKIE = "_movie_session";

	static final class User {
		final int id;
		final String phone;
		String password;
		final String inviteCode;

		User(int id, String phone, String password) {
			this.id = id;
			this.phone = phone;
			this.password = password;
			this.inviteCode = "INV" + id;
		}

		/** The phone with its middle digits hidden, as shown beside the user's reviews. */
		String masked() {
			return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
		}
	}

	private static final class Code {
		final String value;
		final boolean forReset;

		Code(String value, boolean forReset) {
			this.value = value;
			this.forReset = forReset;
		}
	}

	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Map<String, User> byPhone = new HashMap<>();
	private static final Map<Integer, User> byId = new HashMap<>();
	/** access token -> user id */
	private static final Map<String, Integer> tokens = new HashMap<>();
	/** session cookie value -> access token */
	private static final Map<String, String> sessions = new HashMap<>();
	private static final Map<String, Code> codes = new HashMap<>();
	private static int nextId;

	static {
		reset();
	}

	/** The verify code last issued for the phone (registering or resetting), or null. */
	public static String lastCode(String phone) {
		synchronized (StubServer.LOCK) {
			Code c = codes.get(phone == null ? "" : phone.trim());
			return c == null ? null : c.value;
		}
	}

	/** Forgets every login (access tokens and cookie sessions), as when they expire. */
	public static void expireSessions() {
		synchronized (StubServer.LOCK) {
			tokens.clear();
			sessions.clear();
		}
	}

	static void reset() {
		byPhone.clear();
		byId.clear();
		tokens.clear();
		sessions.clear();
		codes.clear();
		nextId = 10001;
		add(DEMO_PHONE, DEMO_PASSWORD);
	}

	private static User add(String phone, String password) {
		User u = new User(nextId++, phone, password);
		byPhone.put(phone, u);
		byId.put(u.id, u);
		return u;
	}

	/** The user a userId parameter names, or null. */
	static User user(String id) {
		try {
			return id == null ? null : byId.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The user when the token is one issued to this user id, else null. */
	static User user(String id, String accessToken) {
		User u = user(id);
		Integer owner = accessToken == null ? null : tokens.get(accessToken);
		return u != null && owner != null && owner == u.id ? u : null;
	}

	/** POST: log in, or log out when _method is DELETE. */
	static Response sessions(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		if ("DELETE".equalsIgnoreCase(r.p("_method", ""))) {
			String sid = r.cookie(SESSION_COOKIE);
			if (sid != null) {
				String token = sessions.remove(sid);
				if (token != null) {
					tokens.remove(token);
				}
			}
			return Response.json(StubServer.obj("message", "已退出登录"));
		}
		User u = byPhone.get(r.p("phone_number", "").trim());
		if (u == null || !u.password.equals(r.p("password", ""))) {
			return Response.json(401, StubServer.obj("message", "手机号或密码错误"));
		}
		return loggedIn(u, r);
	}

	/** POST /m/users: registers with the code issued for registering, and logs the new user in. */
	static Response register(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		String phone = r.p("phone_number", "").trim();
		String password = r.p("password", "");
		String error = null;
		if (!validPhone(phone)) {
			error = "手机号格式不正确";
		} else if (byPhone.containsKey(phone)) {
			error = "该手机号已注册";
		} else if (!codeMatches(phone, r.p("phone_confirmation"), false)) {
			error = "验证码错误";
		} else if (password.length() < 6 || password.length() > 16) {
			error = "密码长度应为6-16位";
		} else if (!password.equals(r.p("password_confirmation"))) {
			error = "两次输入的密码不一致";
		} else if (!"true".equals(r.p("agreement"))) {
			error = "请先同意用户协议";
		}
		if (error != null) {
			return Response.json(400, StubServer.obj("message", error));
		}
		codes.remove(phone);
		return loggedIn(add(phone, password), r);
	}

	/** POST /m/phone_confirmations: issues a code, for registering (registered=false) or resetting (true). */
	static Response verifyCode(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		String phone = r.p("phone_number", "").trim();
		boolean forReset = "true".equals(r.p("registered"));
		if (!validPhone(phone)) {
			return Response.json(400, StubServer.obj("message", "手机号格式不正确"));
		}
		if (!forReset && byPhone.containsKey(phone)) {
			return Response.json(400, StubServer.obj("version", 2, "message", "该手机号已注册，请直接登录"));
		}
		if (forReset && !byPhone.containsKey(phone)) {
			return Response.json(400, StubServer.obj("message", "该手机号尚未注册"));
		}
		codes.put(phone, new Code(String.format("%06d", RANDOM.nextInt(1000000)), forReset));
		System.out.println("StubServer: SMS to " + phone + ": verify code " + codes.get(phone).value);
		return Response.json(201, StubServer.obj("message", "验证码已发送"));
	}

	/** POST /m/passwords: sets a new password with the code issued for resetting. */
	static Response resetPassword(Request r) {
		if (!r.post()) {
			return Response.text(405, "POST only");
		}
		String phone = r.p("phone_number", "").trim();
		String password = r.p("password", "");
		User u = byPhone.get(phone);
		String error = null;
		if (u == null) {
			error = "该手机号尚未注册";
		} else if (!codeMatches(phone, r.p("phone_confirmation"), true)) {
			error = "验证码错误";
		} else if (password.length() < 6 || password.length() > 16) {
			error = "密码长度应为6-16位";
		} else if (!password.equals(r.p("password_confirmation"))) {
			error = "两次输入的密码不一致";
		}
		if (error != null) {
			return Response.json(400, StubServer.obj("message", error));
		}
		codes.remove(phone);
		u.password = password;
		return Response.json(201, StubServer.obj("message", "密码已重置，请用新密码登录"));
	}

	/** A new access token and cookie session for the user; the body is the user as the app stores it. */
	private static Response loggedIn(User u, Request r) {
		String token = hex(16);
		String sid = hex(16);
		tokens.put(token, u.id);
		sessions.put(sid, token);
		JSONObject body = StubServer.obj("id", u.id, "phone_number", u.phone, "access_token", token,
				"active_status", 1, "invite_code", u.inviteCode);
		String domain = r.p("domain", "");
		String cookie = SESSION_COOKIE + "=" + sid + (domain.isEmpty() ? "" : "; domain=." + domain) + "; path=/; HttpOnly";
		return Response.json(body).header("Set-Cookie", cookie);
	}

	private static boolean codeMatches(String phone, String given, boolean forReset) {
		Code c = codes.get(phone);
		return c != null && c.forReset == forReset && given != null && c.value.equals(given.trim());
	}

	private static boolean validPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** Random lower-case hex of that many bytes (tokens, keys). */
	static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	private Accounts() {
	}
}
