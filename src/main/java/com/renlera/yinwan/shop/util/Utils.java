package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

	/**
	 * This app's version code, 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		try {
			// This reads the integer version code, not the version name.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
