package com.renlera.yinwan.shop.util;

public class StringUtil {

	/**
	 * True for null, "" and text made only of white space.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * True for text that reads as a number, such as "12" or "9.5"; false for null.
	 */
	public static boolean isNumber(String str) {
		try {
			// Double.parseDouble also accepts forms such as "1e3", "NaN" and " 7 ", and all of
			// them count as numbers.
			Double.parseDouble(str);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * Two digits for a date or time field: 5 gives "05", 12 gives "12".
	 */
	public static String addzero(int number) {
		return number < 10 ? "0" + number : String.valueOf(number);
	}
}
