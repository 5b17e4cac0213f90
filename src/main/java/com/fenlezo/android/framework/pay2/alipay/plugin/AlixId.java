/*
 * Message codes for the Alipay plugin; RQF_PAY tags the payer's result that AliPay2's handler
 * reads.
 */
package com.fenlezo.android.framework.pay2.alipay.plugin;

public final class AlixId {
	public final static int BASE_ID = 0;
	public final static int RQF_PAY = BASE_ID + 1;
	public final static int RQF_INSTALL_CHECK = BASE_ID + 2;
}
