/*
 * Runs the account requests: login, automatic login, logout, registration, verification code and
 * password change. Each method builds a form map, posts it through the shared network service, and
 * turns the reply's status code into calls on a caller-supplied callback. A successful login or
 * registration stores the user, parsed from the JSON reply, in UserTable, where getLoginUser and
 * isLogin read it back. Login also notifies the static login observer. Error messages come from
 * the reply's "message" field, with a fixed fallback text.
 */
package com.fenlezo.android.framework.auth;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.BaseUser;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.store.beans.UserTable;
import com.fenlezo.android.framework.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相关功能
 */
public class Session {
	private static final boolean DEBUG_FLAG = false;
	/**
	 * 监听登录成功后的动作
	 */
	private static LoginObserver mLoginObserver = new LoginSuccessObserver();

	public static LoginObserver getLoginObserver() {
		return mLoginObserver;
	}

	/**
	 * 登录业务
	 * 
	 * @param phoneNum
	 * @param pwd
	 */
	public static void doLogin(final String url,final String phoneNum, final String pwd, final String domain,
			final ILoginCallback callback) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone_number", phoneNum);
		param.put("password", pwd);
		param.put("domain", domain);
		param.put("app", Config.CLIENT_TAG);
		param.put("platform", "Android");
		param.put("channel", Config.PARTNER_ID);
		param.put("version", Application.getInstance().getVersionName());

		ServiceManager.getNetworkService().post(url, param, 
				new NetworkService.ICallback() {

					@Override
					public void onResponse(int statusCode, String response) {
						// Only 200 counts as success. The user is saved before the callback runs,
						// so callback code already sees the new login user. A 401 passes the
						// server message to onFail, and any other status is reported as
						// connectTimeout. The callback may be null, as autoLogin passes.
						if (statusCode == 200) {
							saveUserInfo(phoneNum, pwd, response);
							
							if (callback != null) {
								printCookie("login");
								callback.onSuccess();
							}
							// Runs even when callback is null, so automatic logins also reach the
							// observer.
							mLoginObserver.notifyExecutors();
						} else if (statusCode == 401) {
							if (callback != null) {
								callback.onFail(parserResult(response));
							}
						} else if(callback != null){
							callback.connectTimeout();
						}
					}
				});
	}

	/**
	 * 自动登录
	 */
	public static void autoLogin(final String url,final String domain) {
		// 加载用户信息,密码,并进行自动登陆
		if (getLoginUser() != null && getLoginUser().isAutoLogin()) {
			UserTable.getInstance().update(true);
			// Clears the cookies of the shared HTTP client before re-sending the stored name and
			// password, so the request carries no cookies from an earlier session.
			ServiceManager.getNetworkService().getHttpClient().getCookieStore().clear();
			doLogin(url, getLoginUser().getName(), getLoginUser()
					.getPassword(), domain, null);
		}
	}

	/**
	 * 得到登录用户信息
	 * 
	 * @return
	 */
	public static BaseUser getLoginUser() {
		return UserTable.getInstance().getUser();
	}

	/**
	 * 注销业务
	 */
	public static void doLogout(final String url,final String domain,
			final ILogoutCallback callback) {
		final Map<String, String> param = new HashMap<String, String>();
		// The logout goes out as a POST carrying a "_method" field of DELETE.
		param.put("_method", "DELETE");
		param.put("domain", domain);
		param.put("app", Config.CLIENT_TAG);
		param.put("platform", "Android");
		param.put("channel", Config.PARTNER_ID);
		param.put("version", Application.getInstance().getVersionName());

		ServiceManager.getNetworkService().post(url, param, 
				new NetworkService.ICallback() {

					@Override
					public void onResponse(int statusCode, String response) {
						if (200 == statusCode) {
							String msg = parserResult(response);

							UserTable.getInstance().update(true);

							printCookie("logout ");
							// Cookies are cleared only on a 200 reply. On any other status they
							// are left as they were and logoutFail is called. The callback is used
							// without a null check, so it must be given.
							ServiceManager.getNetworkService().getHttpClient().getCookieStore().clear();
							callback.logoutSuccess(msg);
						} else {
							callback.logoutFail();
						}

					}

				});
	}

	public static void printCookie(String act) {
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param password
	 * @param surePwd
	 * @param verifyCode
	 * @param callback
	 */
	public static void doRegister(final String url, final String phone,
			final String password, final String surePwd,
			final String verifyCode, final String domain,
			final IRegisterCallback callback) {
		// 声明注册需要的参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone_number", phone);
		param.put("phone_confirmation", verifyCode);
		param.put("password", password);
		param.put("password_confirmation", surePwd);
		param.put("agreement", "true");
		param.put("domain", domain);
		param.put("auto_login", "true");
		param.put("app", Config.CLIENT_TAG);
		param.put("platform", "Android");
		param.put("channel", Config.PARTNER_ID);
		param.put("version", Application.getInstance().getVersionName());

		// 发送注册请求
		ServiceManager.getNetworkService().post(url, param,
				new NetworkService.ICallback() {

					@Override
					public void onResponse(int statusCode, String response) {
						if (statusCode == 200) {
							saveUserInfo(phone, password, response);
							callback.onSuccess();
						} else if (statusCode == 400) {
							// Registration errors read "message" directly, so unlike parserResult
							// the "Phone number" prefix is kept. An unparsable body gives the
							// fallback text.
							try {
								JSONObject obj = new JSONObject(response);
								callback.onFail(obj.optString("message"));
							} catch (JSONException e) {
								e.printStackTrace();
								callback.onFail("请求失败");
							}
						}else{
							callback.connectTimeout();
						}
					}
				});
	}

	/**
	 * Always writes a user to UserTable, even for an empty or unparsable reply; in that case its
	 * login flag is false.
	 */
	private static void saveUserInfo(String phone, String password,
			String response) {
		// 保存用户登录信息
		BaseUser user = new BaseUser();
		user.setName(phone);
		user.setPassword(password);
		if (!StringUtil.isEmpty(response)) {
			try {
				JSONObject obj = new JSONObject(response);
				// getInt throws when "id" is missing or not a number, which marks the user as not
				// logged in; name and password are saved either way.
				user.setId(obj.getInt("id") + "");
				user.setPhoneNumber(obj.optString("phone_number"));
				user.setAccessToken(obj.optString("access_token"));
				user.setLogin(true);
			} catch (JSONException e) {
				user.setLogin(false);
			}
		} else {
			user.setLogin(false);
		}
		UserTable.getInstance().saveUser(user);
	}

	/**
	 * 得到修改密码或注册的验证码
	 * 
	 * @param url
	 * @param phoneNum
	 * @param isRegistered
	 * @param callBack
	 */
	public static void getVerifyCode(final String url,
			final String phoneNum, String isRegistered,
			final IGetVerifyCode callBack) {
		// 申明参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone_number", phoneNum);
		param.put("registered", isRegistered);
        //处理回调
		ServiceManager.getNetworkService().post(url, param,

				new NetworkService.ICallback() {

					@Override
					public void onResponse(int statusCode, String response) {
						// This endpoint reports success with 201, not 200.
						if (statusCode == 201) {
							callBack.onSuccess();
						} else if (statusCode == 400) {
							// 对于找回密码的错误提示信息，需处理提示语的format
							String msg = parserResult(response);
							callBack.onFail(msg);
						} else {
							callBack.connectTimeout();
						}
					}

				});

	}

	/**
	 *修改密码
	 * @param callBack
	 * @param phone
	 * @param verifyCode
	 * @param pwd
	 * @param confirm_pwd
	 */
	public static void modifyPassword(final String url,final String phone,
			final String verifyCode, final String pwd, final String confirm_pwd,
			final IModifyPassword callBack) {
		// 声明参数
		Map<String, String> param = new HashMap<String, String>();
		param.put("phone_number", phone);
		param.put("phone_confirmation", verifyCode);
		param.put("password", pwd);
		param.put("password_confirmation", confirm_pwd);
		// 消息处理
		ServiceManager.getNetworkService().post(url, param,
				new NetworkService.ICallback() {

					@Override
					public void onResponse(int statusCode, String response) {
						// Parsed before the status check, so a successful change also passes the
						// server message on.
						String msg = parserResult(response);
						if (statusCode == 201) {
							callBack.modifySuccess(msg);
						} else if (statusCode == 400) {
							callBack.modifyFail(msg);
						} else {
							callBack.connectTimeout();
						}
					}
				});
	}

	private static String parserResult(String response) {
		// Returned unchanged when the reply is empty or not JSON; a JSON reply without "message"
		// gives an empty string.
		String msg = "请求失败";
		if (!StringUtil.isEmpty(response)) {
			JSONObject obj;
			try {
				obj = new JSONObject(response);
				msg = obj.optString("message");
				// 去掉服务端提示信息前缀"Phone number"
				if (msg.trim().startsWith("Phone number")) {
					// Example: "Phone number has been taken" becomes " has been taken", with its
					// leading space kept.
					msg = msg.substring("Phone number".length());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	public static boolean isLogin() {
		// True only when a stored user exists and its login flag is set.
		return getLoginUser() != null&&getLoginUser().isLogin()? getLoginUser().isLogin():false;
	}

	/**
	 * Common shape of the login, register and verification-code callbacks; logout and password
	 * change use their own interfaces.
	 */
	private interface IBaseCallBack {
		public void onSuccess();

		public void onFail(String msg);
		
		/**链接超时*/
		public void connectTimeout();
	}

	/**
	 * 注销回调
	 */
	public interface ILogoutCallback {
		public void logoutSuccess(String msg);

		public void logoutFail();
	}

	public interface ILoginCallback extends IBaseCallBack {
	}

	/**
	 * 注册回调
	 */
	public interface IRegisterCallback extends IBaseCallBack {
	}

	public interface IModifyPassword {
		public void modifySuccess(String msg);

		public void modifyFail(String msg);
		
		public void connectTimeout();
	}

	public interface IGetVerifyCode extends IBaseCallBack {
	}
}
