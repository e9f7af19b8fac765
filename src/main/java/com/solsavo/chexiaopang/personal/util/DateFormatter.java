/*
 * Parses timestamps strictly and turns dates into list labels. format picks today, yesterday, this
 * year or older by the calendar-day distance from daysBefore. formatFriendly adds minute and hour
 * phrases for recent past times and otherwise falls back to format. Each call builds its own
 * SimpleDateFormat in Locale.CHINA and the device time zone.
 */
package com.solsavo.chexiaopang.personal.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 列表与“上次更新”里显示的时间文字。
 */
public class DateFormatter {

	static final long MINUTE = 60 * 1000L;
	static final long HOUR = 60 * MINUTE;

	/** 按 pattern 读时间；空串或读不出时为 null */
	public static Date parse(String text, String pattern) {
		if (text == null || text.length() == 0) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		// Non-lenient parsing makes out-of-range fields, such as month 13, fail instead of rolling
		// over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = format.parse(text.trim(), position);
		// Failure shows in the error index, not as an exception. Text after a matched prefix is
		// not checked, so "yyyy-MM-dd" also reads a full timestamp.
		return position.getErrorIndex() >= 0 ? null : date;
	}

	/**
	 * 列表里的时间：今天 “今天 HH:mm”，昨天 “昨天 HH:mm”，今年 “MM-dd HH:mm”，更早 “yyyy-MM-dd”；
	 * null 为空串。
	 */
	public static String format(Date date) {
		if (date == null) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// days is negative for future dates, which then get the month-day or full-date form.
		int days = daysBefore(now, then);
		if (days == 0) {
			return "今天 " + pattern("HH:mm", date);
		}
		if (days == 1) {
			return "昨天 " + pattern("HH:mm", date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return pattern("MM-dd HH:mm", date);
		}
		return pattern("yyyy-MM-dd", date);
	}

	/**
	 * 相对现在的说法：1 分钟内 “刚刚”，1 小时内 “N分钟前”，今天 “N小时前”，其余同 format；null 为空串。
	 */
	public static String formatFriendly(Date date) {
		if (date == null) {
			return "";
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// A future time (negative diff), for example one caused by clock skew, skips the relative
		// phrases and goes to format.
		if (diff >= 0) {
			if (diff < MINUTE) {
				return "刚刚";
			}
			if (diff < HOUR) {
				return (diff / MINUTE) + "分钟前";
			}
			Calendar then = Calendar.getInstance();
			then.setTime(date);
			if (daysBefore(Calendar.getInstance(), then) == 0) {
				// Posted at 09:10 and read at 14:05 the same day, diff is 4 h 55 min, which gives
				// "4小时前". A time from before midnight fails the same-day check and becomes "昨天
				// HH:mm".
				return (diff / HOUR) + "小时前";
			}
		}
		return format(date);
	}

	static String pattern(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** then 比 now 早几个日历日（同一天为 0） */
	static int daysBefore(Calendar now, Calendar then) {
		Calendar a = (Calendar) now.clone();
		Calendar b = (Calendar) then.clone();
		for (Calendar c : new Calendar[] { a, b }) {
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
		}
		// Both times are moved to midnight before subtracting. Rounding, not truncation, absorbs
		// 23- or 25-hour days at daylight-saving changes. For example, today 00:05 against
		// yesterday 23:50 gives 1.
		return (int) Math.round((a.getTimeInMillis() - b.getTimeInMillis()) / (24.0 * HOUR));
	}
}
