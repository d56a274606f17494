/*
 * Wraps View.postOnAnimation, which runs a Runnable on the next animation frame and needs API 16.
 */
package com.easemob.yinwanchat.widget.photoview;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	
	/**
	 * The caller must be on API 16 or later, because the annotation above only quiets lint and
	 * adds no runtime check.
	 */
	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}

}
