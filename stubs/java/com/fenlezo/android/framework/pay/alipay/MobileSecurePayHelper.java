// Stand-in for the Alipay secure-payment plugin's MobileSecurePayHelper: the stand-in plugin is always installed.
package com.fenlezo.android.framework.pay.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class MobileSecurePayHelper {

	public MobileSecurePayHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}

	public static ProgressDialog showProgress(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
