/*
 * Holds the upload host address and the client user agent string as constants.
 */
package com.renlera.yinwan.shop.qiniu;

public class Conf {
	public static final String UP_HOST = "http://up.qiniu.com";
	public static final String USER_AGENT = "qiniu android-sdk v" + "6.0.0";
}
