/*
 * Authorizes against the microblog service with OAuth 1.0 and posts status updates through the
 * shared Weibo instance. authorize either restores a saved access token from Preferences, or
 * starts a background thread that fetches a request token and shows an OAuthDialog on the caller's
 * thread. When the dialog reaches the callback URL, setTokenFromVerifier exchanges the verifier
 * for an access token and saves it. sendContent and sendDeal read that token when their request
 * runs, so they depend on authorize having set it. All network work runs on new threads, and
 * results come back through a Handler made on the calling thread.
 */
package com.fenlezo.android.framework.oauth.sina;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.webkit.WebView;

import com.fenlezo.android.framework.oauth.IOAuthAgent;
import com.fenlezo.android.framework.oauth.OAuthDialog;
import com.fenlezo.android.framework.store.beans.Preferences;
import com.fenlezo.android.framework.util.StringUtil;

public class SinaAuthAgent implements IOAuthAgent {
	
    /*Keys for config*/
    public static String APP_KEY             = "defined_in_config_xml";
    /**
     * These static values must be assigned before authorize runs, because it passes APP_KEY and
     * APP_SECRET to the consumer setup and the request-token call; callbackFilter is appended to
     * the redirect base to recognise the callback URL.
     */
    public static String APP_SECRET          = "defined_in_config_xml";
    public static String callbackFilter     = "defined_in_config_xml";
    

    /**
     * Base for the authorize page URL; with callbackFilter appended, it is also the prefix that
     * marks the callback redirect inside the dialog.
     */
    private static final String SINA_DEFAULT_REDIRECT_URL = "http://api.t.sina.com.cn/oauth/";
    
    private static final String ACCESS_TOKEN_PREF_KEY = "_sinaweibo_access_token";// 新浪微博Access token的持久化key
    private static final String ACCESS_SECRET_PREF_KEY = "_sinaweibo_secret_token";// 新浪微博Access token secret的持久化key
    
    Preferences prefs = Preferences.getInstance();
    /**
     * setTokenFromVerifier and both send methods use this field, while authorize takes its own
     * local reference from getInstance.
     */
    private Weibo weibo = Weibo.getInstance();
    private Context mContext;

    public SinaAuthAgent(Context ctx) {
    	this.mContext = ctx;
    }

    /**
     * Returns true only when both saved strings are non-empty and the token is restored
     * synchronously. Otherwise it starts the web flow and returns false, and listener.onSuccess
     * arrives later on the caller's thread once an access token has been saved.
     */
    public boolean authorize(final IAuthorizeListener listener) {
    	final Weibo weibo = Weibo.getInstance();
        // The consumer key and secret are set before either the saved-token path or the
        // request-token call uses the instance.
        weibo.setupConsumerConfig(APP_KEY, APP_SECRET);
        
        // Oauth1.0 
        String access_token = prefs.get(ACCESS_TOKEN_PREF_KEY);
        String access_token_secret = prefs.get(ACCESS_SECRET_PREF_KEY);
        if (!StringUtil.isEmpty(access_token) && !StringUtil.isEmpty(access_token_secret)) {
            AccessToken token = new AccessToken(access_token,access_token_secret);
            weibo.setAccessToken(token);
            return true; 
        } else {// 获取RequestToken
            // 取 RequestToken 和换 AccessToken 都要联网，在后台线程做；对话框和回调回到调用线程
            final Handler handler = new Handler();
            // The Handler created just above binds to the calling thread's Looper, so authorize
            // must be called from a thread that has one.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        RequestToken requestToken = weibo.getRequestToken(mContext, APP_KEY, APP_SECRET, callbackFilter);
                        // The dialog opens the authorize page for this request token in mobile
                        // display mode.
                        final String url = SINA_DEFAULT_REDIRECT_URL + "authorize?display=mobile&oauth_token=" + requestToken.getToken();
                        // OAuthDialog is a view component, so it is built on the Handler's thread
                        // and not on this worker.
                        handler.post(new Runnable() {
                            public void run() {
                                new OAuthDialog(mContext, url, new OAuthDialog.IOAuthDialogListener() {

                                    public int onBeforeUrlLoading(WebView view, String url) {
                                        // On a match, the verifier is read from the query and
                                        // exchanged on another thread, because this callback runs
                                        // on the dialog's thread. Returning AUTHORIZE_CALLBACK
                                        // tells the dialog this URL was the callback; any other
                                        // URL yields AUTHORIZE_BEGIN.
                                        if (url.startsWith(SINA_DEFAULT_REDIRECT_URL + callbackFilter)) {// 判断是否为授权回调url
                                            Uri uri = Uri.parse(url);
                                            final String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                                            final String oauth_token = uri.getQueryParameter("oauth_token");

                                            new Thread(new Runnable() {
                                                public void run() {
                                                    setTokenFromVerifier(oauth_verifier, oauth_token);
                                                    // Success is judged by reading the saved token back
                                                    // from Preferences, not by a return value from
                                                    // setTokenFromVerifier.
                                                    if (!StringUtil.isEmpty(prefs.get(ACCESS_TOKEN_PREF_KEY))) {
                                                        handler.post(new Runnable() {
                                                            public void run() {
                                                                listener.onSuccess();
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();
                                            return OAuthDialog.AUTHORIZE_CALLBACK;
                                        }
                                        return OAuthDialog.AUTHORIZE_BEGIN;
                                    }
                                }).show();
                            }
                        });
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
        return false;
    }

    /**
     * Adds the verifier to the Weibo instance and calls generateAccessToken. It then saves the
     * resulting token with an expiry and its secret without one. On a WeiboException it returns
     * before saving anything.
     */
    public void setTokenFromVerifier(String oauth_verifier, String oauth_token){
    	// 通过oauth_verifier获取AccessToken
        weibo.addOauthverifier(oauth_verifier);// 设置verifier
        try {
            weibo.generateAccessToken(mContext, null);// 通过verifier令牌获取access_token
        } catch (WeiboException e) {
            e.printStackTrace();
            return;
        }
        
        // Expiry is in epoch seconds, set to now plus 86,400: a save at 1,000,000 s expires at
        // 1,086,400 s.
        long expires_in = (System.currentTimeMillis() / 1000) + 60*60*24;
        prefs.save(ACCESS_TOKEN_PREF_KEY, weibo.getAccessToken().getToken(), expires_in);
        prefs.save(ACCESS_SECRET_PREF_KEY, weibo.getAccessToken().getSecret());
    }


		public void setToken(String oauth_token,String oauth_token_secret) {
			
		}

	/**
	 * Posts dealUrl and content joined by a space as the status, with picUrl as the image URL. The
	 * request runs on a new thread, and onSuccess or onError is posted back through a Handler
	 * bound to the calling thread.
	 */
	public void sendDeal(String content, String dealUrl,String picUrl, final IRequestListener listener) {

			String post = dealUrl + " " + content;
	        // Posts of 140 chars or more are cut to their first 139: a 150-char post keeps 139,
	        // and a 139-char post is sent whole. Because the URL comes first, it survives the cut.
	        final String status = post.length() >= 140 ? post.substring(0, 139) : post;

	        final WeiboParameters bundle = new WeiboParameters();
	        bundle.add("source", APP_KEY);
	        bundle.add("status", status);
	        bundle.add("url", picUrl);
	        final Handler handler = new Handler();
	        new Thread(new Runnable() {

				public void run() {
					try {
						// The Weibo instance's access token is read at send time, so authorize
						// must have completed first.
						final String resp = weibo.request(mContext, "http://api.t.sina.com.cn/statuses/upload_url_text.json", bundle, "POST",weibo.getAccessToken());
						handler.post(new Runnable() {

							public void run() {
								listener.onSuccess(resp);
							}
						});
					} catch (final Exception e) {
						e.printStackTrace();
						handler.post(new Runnable() {
							public void run() {
								listener.onError("", e);
							}
						});
					}
				}
			}).start();
		}

	 /**
	  * Same flow as sendDeal, but posts plain text without a picture to the update endpoint.
	  */
	 public void sendContent(String content, final IRequestListener listener) {
	     final String status = content.length() >= 140 ? content.substring(0, 139) : content;
	     final WeiboParameters bundle = new WeiboParameters();
	     bundle.add("source", APP_KEY);
	     bundle.add("status", status);
	     final Handler handler = new Handler();
	     new Thread(new Runnable() {
         public void run() {
             try {
                 final String resp = weibo.request(mContext, "http://api.t.sina.com.cn/statuses/update.json", bundle, "POST", weibo.getAccessToken());
                 handler.post(new Runnable() {

                     public void run() {
                         listener.onSuccess(resp);
                     }
                 });
             } catch (final Exception e) {
            	e.printStackTrace();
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
