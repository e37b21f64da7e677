/*
 * Static string helpers: emptiness tests that accept null, a check that a string has the shape of
 * an e-mail address, a test for ASCII letters plus digits, and String.format over either a literal
 * or a string resource.
 */
package com.alpha.feast.utils;

import android.content.Context;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public final class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isBlank(String str) {
		// trim drops surrounding whitespace, so "  " gives true here while isEmpty gives false.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	// 是否同时包含字母和数字
	public static boolean isContaisLetterAndNumber(String str) {
		boolean letter = false;
		boolean digit = false;
		// Only ASCII letters and digits count, and other characters are ignored. For example,
		// "abc123" gives true, while "abc" and "12" give false.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			} else if (c >= '0' && c <= '9') {
				digit = true;
			}
		}
		return letter && digit;
	}

	public static String getStringFormatValue(Context context, int resId, Object... args) {
		return String.format(context.getResources().getString(resId), args);
	}

	public static String getStringFormatValue(String format, Object... args) {
		return String.format(format, args);
	}
}
