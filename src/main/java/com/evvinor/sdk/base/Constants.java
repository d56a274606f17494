/*
 * Shared constants: a directory name and the result codes 1 and 0.
 */
package com.evvinor.sdk.base;

public class Constants {
	public static final String APP_DIR_NAME = "download";
	
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
}
