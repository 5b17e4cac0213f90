/*
 * Maps a file name to a MIME type through its extension; fileName must not be null.
 */
package com.fenlezo.android.framework.file;

import android.webkit.MimeTypeMap;

import java.util.Locale;

public class FileHelper {

	/** 按扩展名取 MIME 类型，未知时返回通配类型 */
	public static String getMIMEType(String fileName) {
		String ext = "";
		// Only the text after the last dot counts, lowercased: "a.tar.GZ" gives "gz".
		int dot = fileName.lastIndexOf('.');
		if (dot >= 0) {
			ext = fileName.substring(dot + 1).toLowerCase(Locale.US);
		}
		if ("apk".equals(ext)) {
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}
}
