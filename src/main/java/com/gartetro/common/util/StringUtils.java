/*
 * Static text helpers for display. isEmpty accepts any object through toString. The newline
 * trimmers use subSequence so that Spanned styling is kept. toDBC maps full-width characters to
 * half-width, and containsEmoji tests for surrogates.
 */
package com.gartetro.common.util;

import android.text.Spanned;

public class StringUtils {
	/**
	 * null或去掉首尾空白后为空；参数可以是View的Tag
	 */
	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().trim().length() == 0;
	}

	public static boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * 去掉末尾的换行
	 */
	public static String removeEndline(String str) {
		// The $ anchor removes only the final run of \r and \n characters; newlines inside the
		// text stay.
		return str.replaceAll("[\\r\\n]+$", "");
	}

	/**
	 * 去掉末尾的换行，保留样式
	 */
	public static CharSequence removeEndline(Spanned str) {
		int end = str.length();
		// This overload strips only '\n' characters, not '\r', and stops at the first character
		// that is not a newline.
		while (end > 0 && str.charAt(end - 1) == '\n') {
			end--;
		}
		return str.subSequence(0, end);
	}

	/**
	 * 去掉开头的换行，保留样式
	 */
	public static CharSequence removeStartline(CharSequence str) {
		int start = 0;
		while (start < str.length() && str.charAt(start) == '\n') {
			start++;
		}
		return str.subSequence(start, str.length());
	}

	/**
	 * 全角转半角，使TextView换行整齐
	 */
	public static String toDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	/**
	 * 是否含有emoji表情（emoji为两个字符）
	 */
	public static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); i++) {
			// Any high or low surrogate counts, so every character outside the Basic Multilingual
			// Plane returns true; an empty string returns false.
			if (Character.isSurrogate(str.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
