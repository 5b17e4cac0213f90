/*
 * Hashes text with MessageDigest MD5 and renders the digest through StringUtil.fromBytes as 32 hex
 * characters.
 */
package com.fenlezo.android.framework.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util
{
	/** Lower-case hex MD5 of the text's UTF-8 bytes; null only where MD5 is unavailable. */
	public static String getMD5(String s)
	{
		try
		{
			// A new digest instance per call means concurrent callers share no state. A null s
			// throws before any hashing.
			return StringUtil.fromBytes(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		}
		catch (NoSuchAlgorithmException e)
		{
			LogUtil.e(e);
			return null;
		}
	}
}
