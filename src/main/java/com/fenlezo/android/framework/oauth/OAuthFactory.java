/*
 * Builds the agent for one of the network constants, first writing that network's credential and
 * callback values into static fields. Because these are static, every agent of that type shares
 * them, and each call overwrites what an earlier call set. An unknown type returns null, so
 * callers must check the result before calling authorize.
 */
package com.fenlezo.android.framework.oauth;

import android.content.Context;

import com.fenlezo.android.framework.oauth.kaixin.KaixinAuthAgent;
import com.fenlezo.android.framework.oauth.renren.RenrenAuthAgent;
import com.fenlezo.android.framework.oauth.sina.SinaAuthAgent;
import com.fenlezo.android.framework.oauth.tencent.OAuth;
import com.fenlezo.android.framework.oauth.tencent.TencentAuthAgent;

/**
 * oauth 工厂
 * 
 */
public class OAuthFactory {
    /**
     * 新浪微博
     */
    public static final int SINA_WEIBO = 0;
    /**
     * 腾讯微博
     */
    public static final int TENCENT_WEIBO = 1;
    
    /**
     * 人人网
     */
    public static final int REN_REN = 2;
    /**
     * 开心网
     */
    public static final int KAIXIN = 3;

    /**
     * 构造OAuthAgent
     */
    public static IOAuthAgent create(int type, Context context) {
        // Stays null for any type outside 0 to 3, and create returns it as is.
        IOAuthAgent agent = null;
        switch (type) {
            case SINA_WEIBO:
                agent = new SinaAuthAgent(context);
            	// In the Sina case the static fields are assigned after the agent is constructed,
            	// whereas the other cases assign them before constructing.
            	SinaAuthAgent.APP_KEY = "YOUR_SINA_APP_KEY";
            	SinaAuthAgent.APP_SECRET = "YOUR_SINA_APP_SECRET";
            	SinaAuthAgent.callbackFilter = "null";
                break;
            case TENCENT_WEIBO:
                OAuth.oauth_consumer_key = "YOUR_TENCENT_CONSUMER_KEY";
                OAuth.oauth_consumer_secret = "YOUR_TENCENT_CONSUMER_SECRET"; 
                TencentAuthAgent.callbackFilter = "http://open.t.qq.com/cgi-bin/authorize";
                agent = new TencentAuthAgent(context);
                break;
            case REN_REN: 
    			// Shared by all RenrenAuthAgent instances: appKey is read when authorizing and
    			// appSecret when signing feed requests.
    			RenrenAuthAgent.appKey = "YOUR_RENREN_APP_KEY";
    			RenrenAuthAgent.appSecret = "YOUR_RENREN_APP_SECRET";
    			RenrenAuthAgent.appId = "YOUR_RENREN_APP_ID"; 
    			
				agent = new RenrenAuthAgent(context);
                break; 
            case KAIXIN : 
    			KaixinAuthAgent.appKey = "YOUR_KAIXIN_APP_KEY";
    			KaixinAuthAgent.appSecret = "YOUR_KAIXIN_APP_SECRET";
    			// KaixinAuthAgent sends this value as redirect_uri and recognises the redirect by
    			// its default redirect prefix followed by this value.
    			KaixinAuthAgent.callbackFilter = "oob"; 
    			
				agent = new KaixinAuthAgent(context);
                break;
            default:
                break;
        }

        return agent;
    }
}
