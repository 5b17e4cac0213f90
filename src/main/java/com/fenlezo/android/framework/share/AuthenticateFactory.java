package com.fenlezo.android.framework.share;

/**
 * Maps a type code to a fresh authenticator instance, keyed by each subclass's WEIBO_TYPE
 * constant. The codes must stay distinct because they are switch case labels.
 */
public class AuthenticateFactory {

	public static Weibo createAuthenticator(int type) {
		Weibo authenticator = null;
		switch (type) {
		case SinaWeibo.WEIBO_TYPE:
			authenticator = new SinaWeibo();
			break;
		case TencentWeibo.WEIBO_TYPE:
			authenticator = new TencentWeibo();
			break;
		case KaixinWeibo.WEIBO_TYPE:
			authenticator = new KaixinWeibo();
			break;
		case RenRenWeibo.WEIBO_TYPE:
			authenticator = new RenRenWeibo();
			break;
		case TaobaoConnectPassport.WEIBO_TYPE:
			authenticator = new TaobaoConnectPassport();
			break;
		case QQSpace.WEIBO_TYPE:
			authenticator = new QQSpace();
			break;
		case QQConnectPassport.WEIBO_TYPE:
			authenticator = new QQConnectPassport();
			break;
		case SinaWeiBoConnectPassport.WEIBO_TYPE:
			authenticator = new SinaWeiBoConnectPassport();
			break;
		default:
			// An unknown code fails fast instead of returning null.
			throw new IllegalArgumentException("the weibo type unsupport");
		}
		return authenticator;
	}
}
