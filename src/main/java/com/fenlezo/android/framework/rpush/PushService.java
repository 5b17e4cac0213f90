/*
 * Keeps an XMPP connection in a background Android service and relays each incoming chat message
 * body as a broadcast and to an optional handler. parseTag reads the host, port, registration URL
 * and handler class from a "data-xmpp" config tag and starts the service. onCreate builds the
 * connection, and onStart runs AuthAsyncTask, which connects and logs in with stored credentials.
 * When login fails, registerXmppAccount fetches credentials (and possibly a new endpoint), stores
 * them, rebuilds the connection if needed and authenticates again. The connection, task, handler
 * and endpoint are static, so parseTag and every service instance share them.
 */
package com.fenlezo.android.framework.rpush;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;

import com.fenlezo.android.framework.Application;
import com.fenlezo.android.framework.Config;
import com.fenlezo.android.framework.ServiceManager;
import com.fenlezo.android.framework.base.DeviceInfo;
import com.fenlezo.android.framework.net.NetworkService;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.MD5Util;
import com.fenlezo.android.framework.util.Utils;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.xml.sax.Attributes;

public class PushService extends Service implements Config.IExternalSaxParser {
	public static final String INTENT_XMPP_PUSH = "intent_xmpp_push";

	private static final String XMPP_USERNAME = "xmpp_username";
	private static final String XMPP_PASSWORD = "xmpp_password";

	/**
	 * Replaced by connecToXmppServer and set to null in onDestroy.
	 */
	private static Connection mConnection;
	/**
	 * Default endpoint; parseTag and a successful registration response can overwrite it.
	 */
	private static int xmppPort = 5222;
	private static String xmppHost = "203.0.113.38";
	private static String REGISTER_URL = "https://api.example/push/xmpp?";
	private static AbstractPushHandler mPushHandler;

	/**
	 * Added to the chat manager after each successful login; every chat, local or remote, gets a
	 * listener that relays message bodies.
	 */
	private static ChatManagerListener mChatListener = new ChatManagerListener() {
		@Override
		public void chatCreated(final Chat chat, final boolean createdLocally) {
			chat.addMessageListener(new MessageListener() {
				@Override
				public void processMessage(final Chat chat, final Message message) {
					Intent intent = new Intent(INTENT_XMPP_PUSH);
					intent.setAction(INTENT_XMPP_PUSH);
					// The body travels in EXTRA_SUBJECT; the handler is called afterwards, and
					// only if parseTag created one.
					intent.putExtra(Intent.EXTRA_SUBJECT, message.getBody());
					Application.getInstance().sendBroadcast(intent);

					if (mPushHandler != null) {
						mPushHandler.handleMsg(message.getBody());
					}
				}
			});

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		connecToXmppServer();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Skips a new auth round when already logged in, so repeated startService calls do not
		// reconnect.
		if (!mConnection.isAuthenticated()) {
			authenticated();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		// Disconnects before the reference is dropped, then stops any running auth task.
		mConnection.disconnect();
		mConnection = null;
		cancelRefreshIfInProgress();
		super.onDestroy();
	}

	private void connecToXmppServer() {
		// Drops a live connection before replacing it, so an endpoint change does not leave the
		// old session connected.
		if (mConnection != null && mConnection.isConnected()) {
			mConnection.disconnect();
		}

		// The new connection is not connected yet; AuthAsyncTask connects it.
		ConnectionConfiguration config = new ConnectionConfiguration(xmppHost, xmppPort);
		config.setSASLAuthenticationEnabled(true);
		config.setReconnectionAllowed(true);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

		config.setTruststorePath("/system/etc/security/cacerts.bks");
		config.setTruststorePassword("changeit");
		config.setTruststoreType("bks");
		mConnection = new XMPPConnection(config);
	}

	private void registerXmppAccount() {
		String mac = DeviceInfo.getMacAddress();
		String deviceId = DeviceInfo.getDeviceId();
		// Sends no request without a device id, or with one such as "000000000000000" that starts
		// and ends with "0000".
		if (deviceId == null || (deviceId.startsWith("0000") && deviceId.endsWith("0000"))) return;
		StringBuilder urlBuff = new StringBuilder();

		// The query carries product, mac, deviceid and platform, and md5 is the MD5 of those same
		// fields joined by "|".
		urlBuff.append(REGISTER_URL).append("product=").append(Config.CLIENT_TAG).append("&mac=").append(mac).append("&").append("deviceid=")
				.append(deviceId).append("&").append("platform=android&md5=");
		String key = "YOUR_SIGN_KEY|" + Config.CLIENT_TAG + "|" + mac + "|" + deviceId + "|android";
		String md5 = MD5Util.getMD5(key);

		urlBuff.append(md5);
		ServiceManager.getNetworkService().get(urlBuff.toString(), new NetworkService.ICallback() {

			@Override
			public void onResponse(int status, String result) {
				// Expects {status, data:{username, password, host, port}} with status 0 meaning
				// success; any parse error is only logged and nothing is retried.
				try {
					JSONObject jObj = new JSONObject(result);
					int statusRes = jObj.getInt("status");
					if (statusRes == 0) {
						JSONObject obj = jObj.getJSONObject("data");
						Preferences.getInstance().save(XMPP_USERNAME, obj.getString("username"));
						Preferences.getInstance().save(XMPP_PASSWORD, obj.getString("password"));
						// Rebuilds the connection only when host or port differ, e.g. a response
						// port of 5223 against the current 5222.
						if (!xmppHost.equals(obj.getString("host")) || xmppPort != obj.getInt("port")) {
							xmppPort = obj.getInt("port");
							xmppHost = obj.getString("host");
							connecToXmppServer();
						}
						// If this login fails too, onPostExecute leads back into registration.
						authenticated();
					} else {
						LogUtil.d("-----register.failure---- " + statusRes);
					}
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		});

	}

	private void authenticated() {
		// With no network nothing happens until the next onStart.
		if (Utils.isConnected(this)) {
			// Cancels a running task first, so the static field holds the newest task.
			cancelRefreshIfInProgress();
			mAuthAsyncTask = new AuthAsyncTask();
			mAuthAsyncTask.execute();
		}
	}

	private static AuthAsyncTask mAuthAsyncTask;

	private void cancelRefreshIfInProgress() {
		// Only RUNNING tasks are cancelled; pending or finished ones stay referenced until
		// replaced.
		if (mAuthAsyncTask != null && mAuthAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAuthAsyncTask.cancel(true);
			mAuthAsyncTask = null;
		}
	}

	class AuthAsyncTask extends AsyncTask<Object, Object, Void> {
		@Override
		protected Void doInBackground(Object... params) {
			try {
				// Exceptions from connect or login are only logged, so a failure shows up as an
				// unauthenticated connection in onPostExecute.
				mConnection.connect();
				if (!mConnection.isAuthenticated()) {
					// Uses the credentials registerXmppAccount saved in Preferences.
					mConnection.login(Preferences.getInstance().get(XMPP_USERNAME), Preferences.getInstance().get(XMPP_PASSWORD));
				}
			} catch (Exception e) {
				LogUtil.e(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void obj) {
			if (mConnection.isAuthenticated()) {
				LogUtil.d("-------isAuthenticated--------" + "client: " + Config.CLIENT_TAG + " username: " + Preferences.getInstance().get(XMPP_USERNAME));
				try {
					ChatManager cm = mConnection.getChatManager();
					// Removing before adding keeps the listener registered once across repeated
					// logins on the same connection.
					cm.removeChatListener(mChatListener);
					cm.addChatListener(mChatListener);
				} catch (Exception e) {
					LogUtil.e(e);
				}
			} else {
				// Any failed login triggers a registration request that stores fresh credentials
				// and retries.
				registerXmppAccount();
			}
		}
	}

	@Override
	public void parseTag(String uri, String localName, String name, Attributes attributes) {
		// Matches the tag case-insensitively; its attributes overwrite the shared endpoint and
		// URL.
		if ("data-xmpp".equalsIgnoreCase(localName)) {
			xmppHost = attributes.getValue("xmpp-host");
			REGISTER_URL = attributes.getValue("register-url");
			// A missing or non-numeric xmpp-port throws NumberFormatException, which this method
			// does not catch.
			xmppPort = Integer.parseInt(attributes.getValue("xmpp-port"));
			String clazz = attributes.getValue("class");
			if (!TextUtils.isEmpty(clazz)) {
				try {
					// The class needs a public no-arg constructor and must extend
					// AbstractPushHandler; failures are logged and the old handler stays.
					mPushHandler = (AbstractPushHandler) Class.forName(clazz).newInstance();
				} catch (Exception e) {
					LogUtil.e(e);
				}
			}
		}
		// Short-circuits: launchService is asked only when the registration URL is empty.
		if ("data-xmpp".equalsIgnoreCase(localName) && (!TextUtils.isEmpty(REGISTER_URL) || (mPushHandler != null && mPushHandler.launchService()))) {
			Application.getInstance().startService(new Intent(Application.getInstance(), PushService.class));
		}
	}
}
