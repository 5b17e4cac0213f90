package com.fenlezo.android.framework.share;

public class AuthenticateFactory {

	public static Weibo createAuthenticator(int type) {
		Weibo authenticator = null;
		switch (type) {
		case 1:
			authenticator = new SinaWeibo();
			break;
		case 2:
			authenticator = new TencentWeibo();
			break;
		case KaixinWeibo.WEIBO_TYPE:
			authenticator = new KaixinWeibo();
			break;
		case RenRenWeibo.WEIBO_TYPE:
			authenticator = new RenRenWeibo();
			break;
		case 7:
			authenticator = new TaobaoConnectPassport();
			break;
		case QQSpace.WEIBO_TYPE:
			authenticator = new QQSpace();
			break;
		case QQConnectPassport.WEIBO_TYPE:
			authenticator = new QQConnectPassport();
			break;
		case 10:
			authenticator = new SinaWeiBoConnectPassport();
			break;
		default:
			throw new IllegalArgumentException("the weibo type unsupport");
		}
		return authenticator;
	}
}
