package com.tencent.android.tpush;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

/**
 * Stand-in for the Tencent push SDK: there is no push service here, so registration succeeds at
 * once with a device token made from this device's Android id.
 */
public class XGPushManager {

	public static void registerPush(Context context, XGIOperateCallback callback) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		callback.onSuccess(UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString(), 0);
	}
}
