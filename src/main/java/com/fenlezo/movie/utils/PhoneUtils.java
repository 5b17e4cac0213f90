/*
 * Hands a number to the dialer, where the user still places the call, or a body to the SMS
 * composer with no recipient set. Both use implicit intents started from the given Context.
 */
package com.fenlezo.movie.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 拨打电话、发送短信
 */
public class PhoneUtils {

	public static void phoneCall(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}
}
