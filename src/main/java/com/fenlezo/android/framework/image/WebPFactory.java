package com.fenlezo.android.framework.image;

import com.fenlezo.android.framework.util.Utils;

public class WebPFactory {
	public native static int webPGetDecoderVersion();

	public native static int webPGetEncoderVersion();

	static {
		// The native library loads on first use of the class, so even isWebP needs it present.
		System.loadLibrary("WebP-Android");
	}

	/**
	 * 检查 webp 文件头
	 * 0-3位 52 49 46 46 (RIFF)
	 * 8-11位 57 45 42 50 (代表WEBP)
	 * @param data
	 */
	public static boolean isWebP(byte[] data) {
		boolean isWebP = false;
		// Null input and buffers of 12 bytes or fewer never count as WebP. The decimal bytes
		// 82,73,70,70 are the hex 52,49,46,46 in the header note.
		if (data != null && data.length > 12) {
			isWebP = data[0] == 82 && data[1] == 73 && data[2] == 70 && data[3] == 70 && data[8] == 87 && data[9] == 69 && data[10] == 66 && data[11] == 80;
		}
		return isWebP;
	}

	/**
	 * 是否不用Native调用。4.0及以上系统API提供解码能力，因此不用Native调用.
	 * 
	 * @param path
	 *            图片地址
	 */
	public static boolean isNoUseWebPNative(String path) {
		// On Ice Cream Sandwich and later this is always true. Below that, the path must contain
		// "." or substring(-1) throws, and only a ".webp" suffix in any case gives false.
		if (Utils.hasIceCremSandwich()) {
			return true;
		} else {
			int p = path.lastIndexOf(".");
			String str = path.substring(p);
			if (".webp".equalsIgnoreCase(str))
				return false;
		}
		return true;
	}
	
	/**
	 * width and height are arrays so the native side can write the dimensions back into them.
	 */
	public native static int webPGetInfo(byte[] data, int dataLen, int[] width, int[] height);

	/**
	 * Decode to RGB byte[].
	 * @param data Byte data in
	 * @param dataLen Length of data
	 * @param width Width of data
	 * @param height Height of data
	 * @return Decoded data
	 */
	public native static byte[] webPDecodeRGB(byte[] data, int dataLen, int[] width, int[] height);

	/**
	 * Decode to RGBA byte[].
	 * @param data Byte data in
	 * @param dataLen Length of data
	 * @param width Width of data
	 * @param height Height of data
	 * @return Decoded data
	 */
	public native static byte[] webPDecodeRGBA(byte[] data, int dataLen, int[] width, int[] height);

	/**
	 * Decode to BGR byte[].
	 * @param data Byte data in
	 * @param dataLen Length of data
	 * @param width Width of data
	 * @param height Height of data
	 * @return Decoded data
	 */
	public native static byte[] webPDecodeBGR(byte[] data, int dataLen, int[] width, int[] height);

	/**
	 * Decode to BGRA byte[].
	 * @param data Byte data in
	 * @param dataLen Length of data
	 * @param width Width of data
	 * @param height Height of data
	 * @return Decoded data
	 */
	public native static byte[] webPDecodeBGRA(byte[] data, int dataLen, int[] width, int[] height);

	/**
	 * Decode to ARGB byte[].
	 * @param data Byte data in
	 * @param dataLen Length of data
	 * @param width Width of data
	 * @param height Height of data
	 * @return Decoded data
	 */
	public native static byte[] webPDecodeARGB(byte[] data, int dataLen, int[] width, int[] height);

}
