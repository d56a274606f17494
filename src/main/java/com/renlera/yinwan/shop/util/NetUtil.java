/*
 * Asks the system connectivity service for the active network and reports whether it is connected,
 * and answers false when there is no active network.
 */
package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
