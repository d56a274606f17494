package com.umeng.update;

import android.content.Context;

/**
 * Stand-in for the Umeng update SDK: there is no update service here, so it answers that no
 * update exists and never shows its dialog.
 */
public class UmengUpdateAgent {
	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setDefault() {
	}

	public static void update(Context context) {
	}

	public static void silentUpdate(Context context) {
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
	}
}
