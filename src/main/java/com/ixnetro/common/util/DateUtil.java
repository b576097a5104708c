/*
 * Static date helpers built on Calendar, Timestamp and SimpleDateFormat, all in the JVM's default
 * time zone. Each formatting or parsing call creates its own SimpleDateFormat, so no formatter
 * instance is shared between threads.
 */
package com.ixnetro.common.util;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**当前时间*/
	public static Timestamp getCalendarCurrentTimestamp() {
		return new Timestamp(Calendar.getInstance().getTimeInMillis());
	}

	/**date 加 months 个月*/
	public static Timestamp addMonth(Date date, int months) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add clamps the day of month, so the 31st plus one month lands on the last day
		// of a shorter month; a negative count moves backwards.
		calendar.add(Calendar.MONTH, months);
		return new Timestamp(calendar.getTimeInMillis());
	}

	/**格式化为 yyyy-MM-dd HH:mm:ss*/
	public static String getFormattedDate(Date date) {
		return new SimpleDateFormat(DATE_TIME_PATTERN).format(date);
	}

	/**当前时间，格式 yyyy-MM-dd HH:mm:ss*/
	public static String getCurrDateTime() {
		return getFormattedDate(new Date());
	}

	/**
	 * 比较两个 yyyy-MM-dd HH:mm:ss 开头的时间字符串
	 * @return date1 晚于 date2 时为 true
	 */
	public static boolean compare_date(String date1, String date2) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
		// after is strict, so two equal times give false; a string that does not begin with the
		// pattern throws ParseException.
		return format.parse(date1).after(format.parse(date2));
	}
}
