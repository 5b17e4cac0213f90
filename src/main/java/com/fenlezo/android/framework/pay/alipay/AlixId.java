/*
 * Message codes that tag payer replies: RQF_PAY is 1 and RQF_INSTALL_CHECK is 2.
 */
package com.fenlezo.android.framework.pay.alipay;

public final class AlixId
{
	public final static int BASE_ID = 0;
	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = RQF_PAY + 1;
}
