package com.renlera.yinwan.shop.base;

/**
 * Plain static fields, so their values last only as long as the process and reset on restart.
 */
public class Constants {
	/** The newest version the update service names; 0 until it has answered. */
	public static int version = 0;
	/** Set when the app is opened from an order notification. */
	public static boolean NOTIFICATION = false;
}
