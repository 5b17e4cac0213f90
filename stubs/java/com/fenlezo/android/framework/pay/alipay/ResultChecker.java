// Stand-in for the Alipay secure-payment plugin's ResultChecker: reads resultStatus from the payer's result (no signature to verify).
package com.fenlezo.android.framework.pay.alipay;

public class ResultChecker {
	private String result;

	public ResultChecker(String result, String pubKey) {
		this.result = result;
	}

	/**
	 * 2 paid (resultStatus 9000), 3 user cancel (6001), 0 anything else.
	 */
	public int checkSign() {
		if (result.startsWith("resultStatus={9000}")) {
			return 2;
		}
		if (result.startsWith("resultStatus={6001}")) {
			return 3;
		}
		return 0;
	}
}
