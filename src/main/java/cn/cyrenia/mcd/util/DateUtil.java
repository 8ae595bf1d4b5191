/*
 * Formats, parses and labels dates in the fixed pattern with a Chinese locale, building a new
 * formatter on each call.
 */
package cn.cyrenia.mcd.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Calendar;

/**
 * 日期工具
 */
public class DateUtil {

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间, 格式 yyyy-MM-dd HH:mm:ss (按字符串排序即按时间排序)
	 */
	public static String getCurDateStr() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).format(new Date());
	}

	/**
	 * 给定时间(yyyy-MM-dd HH:mm:ss)到现在相差的分钟数
	 */
	public static int getTimeDiffent2Min(String time) {
		try {
			Date date = new SimpleDateFormat(DATE_FORMAT, Locale.CHINA).parse(time);
			// Integer division truncates toward zero, so a time 119 seconds ago gives 1. A future
			// time gives a negative count, and unparsable text gives 0.
			return (int) ((System.currentTimeMillis() - date.getTime()) / 60000L);
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 日期是星期几, 如 "周一"
	 */
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array
		// from its first entry.
		return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
