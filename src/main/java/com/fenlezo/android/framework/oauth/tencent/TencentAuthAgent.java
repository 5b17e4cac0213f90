/*
 * Authorizes against the other microblog service with OAuth 1.0 through OAuth and OAuthClient, and
 * posts text or picture-URL statuses through T_API. The flow state lives in mOAuth. authorize
 * either loads a saved token pair from TokenStore into a fresh OAuth, or, on a background thread,
 * fetches a request token and shows an OAuthDialog on the caller's thread. The callback verifier
 * then goes to setTokenFromVerifier, which stores the access token.
 */
package com.fenlezo.android.framework.oauth.tencent;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.fenlezo.android.framework.oauth.IOAuthAgent;
import com.fenlezo.android.framework.oauth.OAuthDialog;
import com.fenlezo.android.framework.util.LogUtil;
import com.fenlezo.android.framework.util.StringUtil;

public class TencentAuthAgent implements IOAuthAgent {

	/* Keys for config */
    public  static  String    callbackFilter;
    private OAuth mOAuth;
    private OAuthClient mOAuthClient;
    private Context mContext;
    private String clientIp;
	
    public TencentAuthAgent(Context ctx) {
    	this.mContext = ctx;
    }
    

    /**
     * Returns true when TokenStore already holds both strings, copying them into the new mOAuth.
     * Otherwise it returns false and runs the web flow, posting listener.onSuccess later to the
     * calling thread's Handler unless the exchange leaves status 2. It must be called on a thread
     * with a Looper, because the Handler binds to it.
     */
    public boolean authorize(final IAuthorizeListener listener) {
    	// A new OAuth built with callbackFilter replaces any earlier state on every call.
    	mOAuth = new OAuth(callbackFilter);
    	String[] ret = TokenStore.fetch();
		String oauth_token = ret[0];
		String oauth_token_secret = ret[1];
		if (StringUtil.isEmpty(oauth_token) || StringUtil.isEmpty(oauth_token_secret)){
			// 取 Request Token 和换 Access Token 都要联网，在后台线程做；对话框和回调回到调用线程
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					try {
						// The client is kept in a field because setTokenFromVerifier reuses it for
						// the access-token exchange.
						mOAuthClient = new OAuthClient();
						mOAuth = mOAuthClient.requestToken(mOAuth);
						// Status 1 ends the thread with no dialog and no listener call.
						if (mOAuth.getStatus() == 1) {
							return;
						} else {
							final String url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + mOAuth.getOauth_token();
							handler.post(new Runnable() {
								public void run() {
									new OAuthDialog(mContext, url, new OAuthDialog.IOAuthDialogListener() {
										public int onBeforeUrlLoading(WebView view, String url) {
											boolean result = false;
											// 需要区分是否是授权回调
											if (url.startsWith(callbackFilter) && url.contains("oauth_verifier=")) {// 判断是否为授权回调url
												Uri uri = Uri.parse(url);
												final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
												final String oauth_token = uri.getQueryParameter("oauth_token");
												new Thread(new Runnable() {
													public void run() {
														setTokenFromVerifier(oauth_verifier, oauth_token);
														// Status 2 is the failure mark that
														// setTokenFromVerifier sets, so only a successful
														// exchange reaches onSuccess.
														if (mOAuth.getStatus() != 2) {
															handler.post(new Runnable() {
																public void run() {
																	listener.onSuccess();
																}
															});
														}
													}
												}).start();
												result = true;
											}
											return result ? OAuthDialog.AUTHORIZE_CALLBACK : OAuthDialog.AUTHORIZE_BEGIN;
										}
									}).show();
								}
							});
						}
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
			}).start();
		} else {
			setToken(oauth_token, oauth_token_secret);
			return true;
		}
		return false;
    }
    
    /**
     * Puts the callback's verifier and token on mOAuth, exchanges them via mOAuthClient, and saves
     * the result to TokenStore. Any exception is logged and turned into status 2, which skips the
     * save. It also copies Configuration.wifiIp into clientIp for later posts.
     */
    public void setTokenFromVerifier(String oauth_verifier, String oauth_token){
    	mOAuth.setOauth_verifier(oauth_verifier);
		mOAuth.setOauth_token(oauth_token);
		clientIp = Configuration.wifiIp;
		try {
			mOAuth = mOAuthClient.accessToken(mOAuth);
		} catch (Exception e) {
			LogUtil.e(e);
			mOAuth.setStatus(2);
		}
		if (mOAuth.getStatus() == 2) {
			System.out.println("Get Access Token failed!"); 
		} else {
			TokenStore.store(mOAuth);
		}
    }

    /**
     * mOAuth is null until authorize first runs, and before that this call does nothing.
     */
    public void setToken(String oauth_token, String oauth_token_secret) {
		if(mOAuth != null){
			mOAuth.setOauth_token(oauth_token);
			mOAuth.setOauth_token_secret(oauth_token_secret);
		}
	}

	/**
	 * Empty content is skipped with no listener call. Otherwise it prefixes dealUrl, cuts the text
	 * to 139 chars when it is 140 or longer, and posts it with picUrl on a new thread. The result
	 * or exception is posted back through a Handler on the calling thread.
	 */
	public void sendDeal(String content, String dealUrl,final String picUrl, final IRequestListener listener) {

		if (!TextUtils.isEmpty(content)) {
            final String post = dealUrl + " " + content;
            final String str = post.length() >= 140 ? post.substring(0, 139) : post;
            final Handler handler = new Handler();
            new Thread(new Runnable() {
                public void run() {
                    // A new T_API is made per post and handed the shared mOAuth, so authorize must
                    // have set tokens on it first.
                    T_API weibo = new T_API();
                    try {
                        final String result = weibo.add_pic_url(mOAuth, "json", str, clientIp, "", "", picUrl);
                        handler.post(new Runnable() {
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                    } catch (final Exception e) {
                    	LogUtil.e(e);
                        handler.post(new Runnable() {

                            public void run() {
                                listener.onError("", e);
                            }
                        });
                    }
                }
            }).start();
        }
	}


	/**
	 * Text-only counterpart of sendDeal using T_API.add; empty content is likewise ignored.
	 */
	public void sendContent(String content, final IRequestListener listener) {

		if (!TextUtils.isEmpty(content)) {
			final String str = content.length() >= 140 ? content.substring(0, 139) : content;
			final Handler handler = new Handler();
			new Thread(new Runnable() {
				public void run() {
					T_API weibo = new T_API();
					try {
						final String result = weibo.add(mOAuth, "json", str, clientIp);
						handler.post(new Runnable() {
							public void run() {
								listener.onSuccess(result);
							}
						});
					} catch (final Exception e) {
						LogUtil.e(e);
						handler.post(new Runnable() {

							public void run() {
								listener.onError("", e);
							}
						});
					}
				}
			}).start();
		}
	}
}
