/*
 * Does day arithmetic on yyyyMMdd longs by going through Calendar. getCalendar splits the number
 * into year, month and day, Calendar.add moves the date, and getLong packs it back, so month and
 * year rollover are handled by Calendar.
 */
package com.gartetro.common.util;

import java.util.Calendar;

/**
 * 日期为 yyyyMMdd 形式的数字，例如 20240105
 */
public class DateUtil {

	private static Calendar getCalendar(long date) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// Calendar months are zero-based, hence the -1: a month part of 01 becomes index 0.
		// clear() first resets every field, so the result has no time of day left over.
		c.set((int) (date / 10000), (int) (date / 100 % 100) - 1, (int) (date % 100));
		return c;
	}

	private static long getLong(Calendar c) {
		return c.get(Calendar.YEAR) * 10000L + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DATE);
	}

	/**
	 * 今天
	 */
	public static long getLongCurrDateTime8() {
		return getLong(Calendar.getInstance());
	}

	/**
	 * date减去day天，day为负数时往后
	 */
	public static long getTimeSubtractOfDay(long date, int day) {
		Calendar c = getCalendar(date);
		// Calendar rolls over across months: one day before the first of March gives the last day
		// of February, 28 or 29 by year.
		c.add(Calendar.DATE, -day);
		return getLong(c);
	}

	public static String getStringTimeSubtractOfDay(Long date, int day) {
		return String.valueOf(getTimeSubtractOfDay(date, day));
	}

	/**
	 * 当月第一天
	 */
	public static Long getMonthBegin(long date) {
		// Integer division drops the two day digits, and adding 1 sets day 01: a day part of 15
		// becomes 01 with the same year and month.
		return date / 100 * 100 + 1;
	}

	/**
	 * 今天往后day天；b、c不影响结果
	 */
	public static long getDateToNow(int day, int b, int c) {
		Calendar now = Calendar.getInstance();
		now.add(Calendar.DATE, day);
		return getLong(now);
	}
}
