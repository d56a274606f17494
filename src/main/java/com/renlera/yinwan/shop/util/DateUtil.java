package com.renlera.yinwan.shop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day text is "yyyy-MM-dd" and time text is "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {

	private static final String DAY = "yyyy-MM-dd";
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The first day of the month that holds the given "yyyy-MM-dd" day.
	 */
	public static String calcBeginMonth(String day) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(DAY).parse(day));
		// Setting the day to 1 keeps the year and month, so the 17th gives the 1st of the same
		// month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat(DAY).format(calendar.getTime());
	}

	/**
	 * The last day of the month that holds the given "yyyy-MM-dd" day.
	 */
	public static String calcEndMonth(String day) throws ParseException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new SimpleDateFormat(DAY).parse(day));
		// getActualMaximum follows the month's length and leap years, so February gives 28 or 29.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return new SimpleDateFormat(DAY).format(calendar.getTime());
	}

	/**
	 * True when the "yyyy-MM-dd HH:mm:ss" end time is not before now.
	 */
	public static boolean checkPromotionTime(String endTime) {
		try {
			// An end time equal to now still counts as open, while unreadable text counts as
			// ended.
			return !new SimpleDateFormat(TIME).parse(endTime).before(new Date());
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * True when the start time is before the end time.
	 */
	public static boolean promotionTime(String startTime, String endTime) {
		try {
			SimpleDateFormat format = new SimpleDateFormat(TIME);
			// Equal times give false, and so does either text failing to parse.
			return format.parse(startTime).before(format.parse(endTime));
		} catch (ParseException e) {
			return false;
		}
	}
}
