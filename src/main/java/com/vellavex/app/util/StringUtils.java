/*
 * Null-tolerant string helpers: blank checks, lenient int parsing and HTML to Spanned.
 */
package com.vellavex.app.util;

import android.text.Html;
import android.text.Spanned;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 非数字返回 0 */
	public static int toInt(Object obj) {
		if (obj == null) {
			return 0;
		}
		try {
			// Trims first, so " 42 " gives 42, while "4.2" or "abc" give 0.
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Spanned fromHtml(String html) {
		return Html.fromHtml(html == null ? "" : html);
	}
}
