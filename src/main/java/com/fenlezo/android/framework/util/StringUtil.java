/*
 * Small string helpers for emptiness checks, hex encoding and reading a whole stream as UTF-8
 * text.
 */
package com.fenlezo.android.framework.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtil
{
	public static boolean isEmpty(String s)
	{
		return s == null || s.length() == 0;
	}

	/** Empty, or the text "null" that a JSON or service may hand back. */
	public static boolean isNull(String s)
	{
		// Whitespace matters only around the literal: " NULL " counts as null, but "   " on its
		// own does not.
		return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
	}

	public static String getValueOrDefault(String value, String defaultValue)
	{
		return isEmpty(value) ? defaultValue : value;
	}

	/** Lower-case hex of the bytes. */
	public static String fromBytes(byte[] bytes)
	{
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes)
		{
			// The & 0xf masks keep sign extension out: byte -1 gives 15 for both halves, so it
			// prints as "ff".
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}

	/** Reads the stream to its end as UTF-8 and closes it. */
	public static String getFromStream(InputStream in) throws IOException
	{
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1. The stream is closed even if
			// reading fails.
			while ((n = in.read(buf)) != -1)
			{
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		}
		finally
		{
			in.close();
		}
	}
}
