package com.renlera.yinwan.shop.util;

public class StringUtil {

	/**
	 * True for null, "" and text made only of white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Two digits for a date or time field: 5 gives "05", 12 gives "12".
	 */
	public static String addzero(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}
}
