/*
 * Parses server timestamps and birthdays and derives day counts, second differences and birthday
 * checks from them. Timestamps all pass through parse with the date-time pattern, and birthdays
 * through toCalendar with the date-only pattern. Each call builds a new SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package com.alpha.feast.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具；服务器时间格式为 "yyyy-MM-dd'T'HH:mm:ss"，解析前把 "T" 换成空格
 */
public final class DateUtil {

	/**
	 * Public because MyUtils parses server times with the same pattern.
	 */
	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	private static final String dateFormatYMD = "yyyy-MM-dd";

	private DateUtil() {
	}

	public static String getCurrentDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static Date parse(String time) throws ParseException {
		return new SimpleDateFormat(dateFormatYMDHMS).parse(time.replace("T", " "));
	}

	/**
	 * Whole days left from nowTime to endTime, rounded up; "0" when the end is reached and ""
	 * when a time is missing or unreadable.
	 */
	public static String getDate(String endTime, String nowTime) {
		if (endTime == null || nowTime == null) {
			return "";
		}
		try {
			long second = (parse(endTime).getTime() - parse(nowTime).getTime()) / 1000;
			if (second <= 0) {
				return "0";
			}
			// Ceiling division by 86400 seconds: 90000 s gives (90000 + 86399) / 86400 = 2, and
			// exactly 86400 s gives 1.
			return "" + (second + 24 * 60 * 60 - 1) / (24 * 60 * 60);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Seconds from time2 to time1 (time1 - time2).
	 */
	public static long get2DateSecond(String time1, String time2) {
		try {
			return (parse(time1).getTime() - parse(time2).getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	// 生日("yyyy-MM-dd")的月日是否为今天
	public static boolean isToday(String birthday) {
		Calendar day = toCalendar(birthday);
		if (day == null) {
			return false;
		}
		Calendar now = Calendar.getInstance();
		return day.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& day.get(Calendar.DAY_OF_MONTH) == now.get(Calendar.DAY_OF_MONTH);
	}

	// 生日是否在今天起7天之内
	public static boolean isNearBirthday(String birthday) {
		Calendar day = toCalendar(birthday);
		if (day == null) {
			return false;
		}
		Calendar check = Calendar.getInstance();
		// Checks today and the six days after it. Calendar.add rolls the month and year over, so a
		// birthday on 1 January is found from 26 December onward.
		for (int i = 0; i < 7; i++) {
			if (day.get(Calendar.MONTH) == check.get(Calendar.MONTH)
					&& day.get(Calendar.DAY_OF_MONTH) == check.get(Calendar.DAY_OF_MONTH)) {
				return true;
			}
			check.add(Calendar.DAY_OF_MONTH, 1);
		}
		return false;
	}

	private static Calendar toCalendar(String date) {
		if (date == null) {
			return null;
		}
		try {
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(dateFormatYMD).parse(date));
			return c;
		} catch (ParseException e) {
			// An unreadable birthday is treated like a missing one, so both checks return false.
			return null;
		}
	}
}
