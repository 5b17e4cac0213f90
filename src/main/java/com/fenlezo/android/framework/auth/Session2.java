/*
 * Static helpers that post account requests (login, auto-login, logout, register, verification
 * code, password change, phone binding) through the shared network service, then turn each
 * response status into a callback call. Login and register parse the JSON reply into a BaseUser,
 * save it to UserTable and store each Set-Cookie header in CookieTable. Login then tells the
 * shared LoginObserver to notify its executors. Across the handlers, codes 600 and 602 mean a
 * timeout, 601 means the address could not be resolved, 500–599 means the server is busy, and any
 * other unmatched status gets a network-settings message. Logout clears both the live cookie store
 * and the cookies persisted for the domain.
 */
package com.fenlezo.android.framework.auth;

import android.text.TextUtils;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.BaseUser;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.net.HttpRequester;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.store.beans.CookieTable;
import com.fenlezo.android.framework.store.beans.UserTable;
import com.fenlezo.android.framework.thirdpartner.ThirdPartner;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class Session2 {

    /**
     * Value of the reply's "status" field that parserData treats as a successful phone binding.
     */
    private static final int BIND_PHONE_SUCCESS = 0;
    //登录观察者
    private static LoginObserver mLoginObserver = new LoginSuccessObserver();

    /**
     * Returns the one shared observer; executors registered on it are notified after every
     * successful doLogin or autoLogin.
     */
    public static LoginObserver getLoginObserver() {
        return mLoginObserver;
    }

    /**
     * Adds the default params and posts the login. On 200, getUser parses the body; a user marked
     * as logged in is saved, the observer is notified and only then is onSuccess called. The
     * callback may be null: the success path still runs, but failures are then silent.
     */
    public static void doLogin(String url, final HttpRequester requester, final IBaseCallBack callback) {
        setDefaultParams(requester);
        // saveUserAndCookie reads Set-Cookie from the requester's response headers after the
        // reply, so header saving is switched on before posting.
        requester.setSaveHeaders(true);
        ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                if (callback != null) {
                    if (status == HttpURLConnection.HTTP_OK) {
                        BaseUser user = getUser(requester, result);
                        // getUser marks the user as not logged in when the body is empty or is not
                        // valid JSON, so such a 200 ends in the restricted-network message.
                        if (user.isLogin()) {
                            // The user is saved before notification so that executors refreshing
                            // pages can read the new user from UserTable.
                            saveUserAndCookie(user, requester);
                            //登录成功,通知观察者通知执行者刷新页面
                            mLoginObserver.notifyExecutors();
                            callback.onSuccess(result);
                        } else {
                            callback.onFail("请检查您的网络是否受限制");
                        }
                    } else if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // parserResult returns the server's "message" field; it returns "" when
                        // that field is missing and "解析失败" when the body is empty or unparsable.
                        callback.onFail(parserResult(result));
                    } else if (status == 602
                            || status == 600) {
                        // 600 and 602 are not HTTP statuses; both are reported as a timeout, and
                        // 601 as an address-resolution failure.
                        callback.connectTimeout();
                    } else if (status == 601) {
                        callback.onFail("服务器地址解析失败!");
                    } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR
                            && status < 600) {
                        // Only 500–599 count as busy, e.g. 503; a status such as 404 or 603 falls
                        // through to the network-settings message.
                        callback.onFail("服务器繁忙,请稍后再试");
                    } else {
                        callback.onFail("请检查你的网络设置");
                    }
                } else {
                    //回调为空
                    if (status == HttpURLConnection.HTTP_OK) {
                        // A login without a callback, such as autoLogin called with null, still
                        // saves the user and notifies the observer on success.
                        BaseUser user = getUser(requester, result);
                        if (user.isLogin()) {
                            saveUserAndCookie(user, requester);
                            //登录成功,通知观察者通知执行者刷新页面
                            mLoginObserver.notifyExecutors();
                        }
                    }
                }
            }
        }, requester);
    }

    /**
     * Runs only when a stored user exists and has its auto-login flag set; otherwise it returns
     * without calling the callback. It rebuilds the login params from the stored name, password
     * and tokens, then reuses doLogin.
     */
    public static void autoLogin(String url, String domain, IBaseCallBack callback) {
        BaseUser user = getLoginUser();
        if (user != null && user.isAutoLogin()) {
            HttpRequester requester = new HttpRequester();
            Map<String, Object> params = new HashMap<>();
            // getName holds the phone number that saveNameAndPwd copied from an earlier request's
            // phone_number param.
            params.put("phone_number", user.getName());
            params.put("password", user.getPassword());
            params.put("domain", domain);
            String ticket = "";
            String token = user.getAccessToken();
            // -1 marks "no partner". A stored partner is used when its type is above -1: type 0
            // sends partner_type "0" plus its token as the ticket, while no partner sends neither
            // key.
            int partnerType = -1;
            if (user.getPartner() != null && user.getPartner().getPartnerType() > partnerType) {
                ticket = user.getPartner().getAccessToken();
                partnerType = user.getPartner().getPartnerType();
            }
            if (partnerType > -1) {
                params.put("partner_type", partnerType + "");
            }
            // Empty tickets and tokens are left out rather than sent as blank values.
            if (!StringUtil.isEmpty(ticket)) {
                params.put("partner_login_ticket", ticket);
            }
            if (!StringUtil.isEmpty(token)) {
                params.put("mobile_access_token", token);
            }
            requester.setParams(params);
            doLogin(url, requester, callback);
        }
    }

    public static BaseUser getLoginUser() {
        return UserTable.getInstance().getUser();
    }

    public static void doLogout(String url, final String domain, final ILogoutCallback callback) {
        // Posts with _method=DELETE. On 200 it calls UserTable.update(true), clears the HTTP
        // client's cookie store and the domain's persisted cookies, then passes the parsed message
        // to logoutSuccess. The callback is used without a null check.
        HttpRequester requester = new HttpRequester();
        Map<String, Object> params = new HashMap<>();
        params.put("_method", "DELETE");
        params.put("domain", domain);
        requester.setParams(params);
        // The defaults go into the same map set just above, and they overwrite any custom param
        // with the same key.
        setDefaultParams(requester);
        ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                if (status == HttpURLConnection.HTTP_OK) {
                    UserTable.getInstance().update(true);
                    ServiceManager.getNetworkService().getHttpClient().getCookieStore().clear();
                    CookieTable.getInstance().removeCookieByDomain(domain);
                    callback.logoutSuccess(parserResult(result));
                } else {
                    callback.logoutFail();
                }
            }
        }, requester);
    }

    /**
     * Same success path as doLogin but without notifying the login observer; the callback is used
     * without a null check.
     */
    public static void doRegister(String url, final HttpRequester requester, final IBaseCallBack callback) {
        setDefaultParams(requester);
        requester.setSaveHeaders(true);
        ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                if (status == HttpURLConnection.HTTP_OK) {
                    BaseUser user = getUser(requester, result);
                    if (user.isLogin()) {
                        saveUserAndCookie(user, requester);
                        callback.onSuccess(result);
                    } else {
                        callback.onFail("请检查您的网络是否受限制");
                    }
                } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                    try {
                        // On 400 the raw "message" field is passed on ("" if absent), without the
                        // "Phone number" trimming that parserResult applies.
                        JSONObject obj = new JSONObject(result);
                        callback.onFail(obj.optString("message"));
                    } catch (JSONException e) {
                        callback.onFail("数据解析异常");
                    }
                } else if (status == 602
                        || status == 600) {
                    callback.connectTimeout();
                } else if (status == 601) {
                    callback.onFail("服务器地址解析失败!");
                } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR
                        && status < 600) {
                    callback.onFail("服务器繁忙,请稍后再试");
                } else {
                    callback.onFail("请检查你的网络设置");
                }
            }
        }, requester);
    }

    /**
     * The name always comes from the request; every other field comes from the JSON. The login and
     * auto-login flags are set only after all parsing has succeeded.
     */
    private static BaseUser getUser(HttpRequester requester, String json) {
        BaseUser user = new BaseUser();
        saveNameAndPwd(requester, user);
        if (!StringUtil.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                // optInt returns 0 for a missing id, so the user id becomes "0"; for example,
                // {"id":12} gives "12".
                user.setId(obj.optInt("id") + "");
                user.setPhoneNumber(obj.optString("phone_number"));
                user.setAccessToken(obj.optString("access_token"));
                // Any value other than 1, including a missing field, makes the user inactive.
                user.setActive(obj.optInt("active_status") == 1 ? true : false);
                if(obj.has("partner_login_info")) {
                    // getJSONObject throws when the value is not an object; the catch then marks
                    // the user as not logged in, even though earlier fields were already set.
                    JSONObject partnerObj =  obj.getJSONObject("partner_login_info");
                    ThirdPartner partner = new ThirdPartner();
                    partner.setAccessToken(partnerObj.optString("access_token"));
                    partner.setExpiresTime(partnerObj.optString("expires_at"));
                    partner.setNickName(partnerObj.optString("nick_name"));
                    partner.setPartnerType(partnerObj.optInt("partner_type"));
                    user.setPartner(partner);
                }
                user.setAutoLogin(true);
                user.setLogin(true);
            } catch (JSONException e) {
                user.setLogin(false);
                LogUtil.e(e ,"Failed to save user info : " + e);
            }
        } else {
            user.setLogin(false);
        }
        return user;
    }

    private static void saveNameAndPwd(HttpRequester requester, BaseUser user) {
        // Copies only the phone_number param into the user's name; a non-String value there throws
        // ClassCastException.
        Map<String, Object> params = requester.getParams();
        if (params != null) {
            Set<Map.Entry<String, Object>> sets = params.entrySet();
            for (Map.Entry<String, Object> entry : sets) {
                if ("phone_number".equals(entry.getKey())) {
                    user.setName((String) entry.getValue());
                }
            }
        }
    }

    /**
     * 保存用户，保存cookie
     * 
     * @param user
     * @param requester
     */
    private static void saveUserAndCookie(BaseUser user, HttpRequester requester) {
        UserTable.getInstance().saveUser(user);
        Header[] headers = requester.getResponseHeaders();
        for (Header header : headers) {
            // Header names are matched case-insensitively, and each Set-Cookie header is saved
            // separately.
            if ("set-cookie".equalsIgnoreCase(header.getName())) {
                saveCookie(header.getValue());
            }
        }
    }

    /**
     * 保存cookie
     * 
     * @param cookieValue
     */
    public static void saveCookie(String cookieValue) {
        // Splits "name=rest" at the first '='. For example, "sid=abc; Path=/; Domain=example.com;
        // HttpOnly" gives name "sid", and the value loses its trailing HttpOnly to become "abc;
        // Path=/; Domain=example.com", with path "/" and domain "example.com".
        if (!StringUtil.isEmpty(cookieValue)) {
            SessionCookie cookie = new SessionCookie();
            String name = cookieValue.substring(0, cookieValue.indexOf("="));
            String value = cookieValue.substring(cookieValue.indexOf("=") + 1);
            // HttpOnly is removed only when it is the last text and a ';' comes before it.
            if (!TextUtils.isEmpty(value) && value.endsWith("HttpOnly") && value.contains(";")) {
                value = value.substring(0, value.lastIndexOf(";"));
            }
            String path = "";
            String domain = "";
            String[] kvs = value.split(";");
            // A value such as ";" splits into an empty array, so nothing is saved for it.
            if (kvs.length != 0) {
                for (String s : kvs) {
                    // Only kv[0] and kv[1] are read, so extra '=' signs in a segment are ignored;
                    // when an attribute repeats, the later value wins.
                    String[] kv = s.split("=");
                    if (kv.length > 1) {
                        if (kv[0].trim().equalsIgnoreCase("domain")) {
                            domain = kv[1].trim();
                        }
                        if (kv[0].trim().equalsIgnoreCase("path")) {
                            path = kv[1].trim();
                        }
                    }
                }
                cookie.setCookieName(name);
                // The stored value keeps the attribute text, not just the first segment.
                cookie.setCookieValue(value);
                cookie.setDomain(domain);
                cookie.setPath(path);
                CookieTable.getInstance().saveCookie(cookie);
            }
        }
    }

    /**
     * 设置默认的请求参数
     * 
     * @param requester
     */
    private static void setDefaultParams(HttpRequester requester) {
        // Writes into the requester's own param map, so getParams must return a non-null map. Only
        // the login, logout and register flows call this.
        Map<String, Object> params = requester.getParams();
        params.put("source", Config.CLIENT_TAG);
        params.put("platform", "Android");
        params.put("channelId", Config.PARTNER_ID);
        params.put("version", Application.getInstance().getVersionName());
        params.put("deviceId", DeviceInfo.getDeviceId());
    }

    /**
     * 获取验证码
     */
    public static void getVerifyCode(String url, final HttpRequester requester, final IGetVerifyCode callBack) {
        // Success here is 201 Created rather than 200; a 400 body is examined further by
        // parserVerifyCodeData.
        ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                if (status == HttpURLConnection.HTTP_CREATED) {
                    callBack.onSuccess(result);
                } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                    parserVerifyCodeData(callBack, result);
                } else if (status == 602
                        || status == 600) {
                    callBack.connectTimeout();
                } else if (status == 601) {
                    callBack.onFail("服务器地址解析失败!");
                } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR
                        && status < 600) {
                    callBack.onFail("服务器繁忙,请稍后再试");
                } else {
                    callBack.onFail("请检查你的网络设置");
                }
            }
        }, requester);
    }

    /**
     * Reads the reply's "version" field as a code. Value 2 goes to onHadAccountWithPhone with the
     * server message; any other value, including a missing one (0), goes to onFail. An empty body
     * gets a fixed failure text.
     */
    private static void parserVerifyCodeData(IGetVerifyCode callBack, String result) {
        if (StringUtil.isEmpty(result)) {
            callBack.onFail("获取验证码失败");
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                int status = obj.optInt("version");
                String msg = obj.optString("message");
                if (status == 2) {
                    callBack.onHadAccountWithPhone(msg);
                } else {
                    callBack.onFail(msg);
                }
            } catch (JSONException e) {
                callBack.onFail("数据解析异常");
            }
        }
    }
    
    public static void modifyPassword(String url,final HttpRequester requester,final IModifyPassword callBack){
    	ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                // The message is parsed before the status is checked, but it is only used for the
                // 201 and 400 cases.
                String msg = parserResult(result);
                if (status == HttpURLConnection.HTTP_CREATED) {
                    callBack.modifySuccess(msg);
                } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                	callBack.modifyFail(msg);
                } else if (status == 602
                        || status == 600) {
                    callBack.connectTimeout();
                } else if (status == 601) {
                    callBack.modifyFail("服务器地址解析失败!");
                } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR
                        && status < 600) {
                	callBack.modifyFail("服务器繁忙,请稍后再试");
                } else {
                	callBack.modifyFail("请检查你的网络设置");
                }
            }
        }, requester);
    }

	/**
	 * @param json
	 * @return
	 */
	private static String parserResult(String json) {
		// The default text stays when the body is empty or not valid JSON. A leading "Phone
		// number" is cut off, so "Phone number has already been taken" becomes " has already been
		// taken" with its leading space kept.
		String msg = "解析失败";
		if (!StringUtil.isEmpty(json)) {
			try {
				JSONObject obj = new JSONObject(json);
				msg = obj.optString("message");
				if (msg.trim().startsWith("Phone number")) {
					msg = msg.substring("Phone number".length());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

    public static boolean isLogin() {
        // True only when a stored user exists and its login flag is set; each getLoginUser call
        // reads UserTable again.
        return (getLoginUser() != null && getLoginUser().isLogin()) ? getLoginUser().isLogin() : false;
    }

    public static void bindPhoneNum(String url, final HttpRequester requester, final IBaseCallBack callBack) {
        ServiceManager.getNetworkService().post(url, new NetworkService.ICallback() {

            @Override
            public void onResponse(int status, String result) {
                // The phone number is read from the requester's params when the response arrives,
                // so phone_number must still be in them at that point.
                String phoneNum = (String) requester.getParams().get("phone_number");
                parserData(status, phoneNum, result, callBack);
            }
        }, requester);
    }

    /**
     * On 200, a JSON "status" of 0 updates the stored user's phone number, but only while still
     * logged in. Because optInt returns 0 for a missing field, a reply without "status" also
     * counts as success.
     */
    private static void parserData(int status, String phoneNum, String result, IBaseCallBack callBack) {
        if (status == HttpURLConnection.HTTP_OK) {
            if (!StringUtil.isEmpty(result)) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int statusCode = obj.optInt("status");
                    if (statusCode == BIND_PHONE_SUCCESS) {
                        BaseUser user = getLoginUser();
                        if (user != null && isLogin()) {
                            user.setPhoneNumber(phoneNum);
                            UserTable.getInstance().saveUser(user);
                            callBack.onSuccess(result);
                        } else {
                            callBack.onFail("你的登陆已经失效,请重新登陆!");
                        }
                    } else {
                        String msg = null;
                        if (obj.has("message")) {
                            // If "message" is present it is used even when empty; the default text
                            // is used only when the key is absent.
                            msg = obj.optString("message");
                        } else {
                            msg = "手机号绑定失败,请重试!";
                        }
                        callBack.onFail(msg);
                    }
                } catch (JSONException e) {
                    callBack.onFail("服务器返回数据出错了");
                    e.printStackTrace();
                }

            } else {
                callBack.onFail("服务器返回数据出错了");
            }
        } else if (status == 602
                || status == 600) {
            callBack.connectTimeout();
        } else if (status == 601) {
            callBack.onFail("服务器地址解析失败!");
        } else if (status >= HttpURLConnection.HTTP_INTERNAL_ERROR && status < 600) {
            callBack.onFail("服务器繁忙,请稍后再试");
        } else {
            callBack.onFail("请检查你的网络设置");
        }
    }
    
    /**
     * 退出登录的回调
     * 
     */
    public interface ILogoutCallback {

        /**
         * Receives the message that parserResult extracted from the logout reply.
         */
        void logoutSuccess(String msg);

        void logoutFail();
    }

    /**
     * 登录注册的回调
     * 
     * 
     */
    public interface IBaseCallBack {

        /**
         * Receives the raw response body.
         */
        void onSuccess(String json);

        /**
         * Called for codes 600 and 602.
         */
        void connectTimeout();

        /**
         * Receives a message meant for the user: either the server's text or a fixed local one.
         */
        void onFail(String msg);
    }

    /**
     * 获取验证码回调
     */
    public interface IGetVerifyCode extends IBaseCallBack {

        /**
         * Called when a 400 verification-code reply carries version 2.
         */
        void onHadAccountWithPhone(String msg);

    }

    /**
     * Callbacks for modifyPassword: modifySuccess on 201, and modifyFail with the parsed message
     * or a fixed one.
     */
    public interface IModifyPassword {

        void modifySuccess(String msg);

        void connectTimeout();

        void modifyFail(String msg);
    }
}
