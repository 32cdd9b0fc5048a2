package com.garralin.zan.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

	/**
	 * 聊天时间. time is in seconds: today "HH:mm", yesterday "昨天 HH:mm", this year
	 * "MM-dd HH:mm", otherwise "yyyy-MM-dd HH:mm".
	 */
	public static String getChatTime(long time) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time * 1000L);
		Calendar now = Calendar.getInstance();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		String hm = longToString(time * 1000L, "HH:mm");
		if (sameDay(then, now)) {
			return hm;
		}
		if (sameDay(then, yesterday)) {
			return "昨天 " + hm;
		}
		if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
			return longToString(time * 1000L, "MM-dd HH:mm");
		}
		return longToString(time * 1000L, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 多久以前. time is a moment in milliseconds, e.g. an hour before now gives "1小时前".
	 */
	public static String getDescriptionTimeFromTimestamp(long time) {
		long minutes = (System.currentTimeMillis() - time) / 60000L;
		if (minutes < 1) {
			return "刚刚";
		}
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		long hours = minutes / 60;
		if (hours < 24) {
			return hours + "小时前";
		}
		return (hours / 24) + "天前";
	}

	/**
	 * 倒计时. seconds as "HH:mm:ss", e.g. 3725 gives "01:02:05"; below zero shows "00:00:00".
	 */
	public static String getHourMinAndSecond(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * millis as "yyyy-MM-dd HH:mm".
	 */
	public static String getTime(long millis) {
		return longToString(millis, "yyyy-MM-dd HH:mm");
	}

	public static String longToString(long millis, String format) {
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
				&& a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
