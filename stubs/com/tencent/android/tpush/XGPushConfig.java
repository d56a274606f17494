package com.tencent.android.tpush;

import android.content.Context;

/**
 * Stand-in for the Tencent push SDK's settings.
 */
public class XGPushConfig {

	/**
	 * Does nothing in this stub; in the Tencent push SDK it turns debug logging on or off.
	 */
	public static void enableDebug(Context context, boolean debug) {
	}
}
