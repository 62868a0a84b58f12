/*
 * Formats milliseconds as zero-padded minutes:seconds and drops leftover milliseconds; an hour
 * reads 60:00.
 */
package com.ralletec.common.util;

public class MediaUtil {
	/**
	 * 毫秒转为 分:秒，例如 125000 为 "02:05"
	 */
	public static String formatTime(long time) {
		long second = time / 1000;
		return String.format("%02d:%02d", second / 60, second % 60);
	}
}
