/*
 * Defines the contract each social-network agent implements: authorize either reuses a token or
 * starts a login, then the send methods post text or a deal and report back through
 * IRequestListener, while IAuthorizeListener signals a completed login.
 */
package com.fenlezo.android.framework.oauth;

/**
 * 认证源接口
 * 
 */
public interface IOAuthAgent {

    // 必须先认证
    boolean authorize(IAuthorizeListener listener);

    void setTokenFromVerifier(String oauth_verifier, String oauth_token);

    void setToken(String oauth_token, String oauth_token_secret);

    // 发送内容
    void sendContent(String content, IRequestListener listener);

    // 发送团购详情
    void sendDeal(String content, String url, String picUrl, IRequestListener listener);

    interface IRequestListener {
        void onSuccess(Object obj);

        void onError(String url, Throwable obj);
    }

    interface IAuthorizeListener {
        void onSuccess();
    }

}
