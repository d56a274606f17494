/*
 * Shows the given text briefly as a short Android toast, in a single call.
 */
package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
