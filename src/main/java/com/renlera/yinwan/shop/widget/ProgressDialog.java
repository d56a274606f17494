/*
 * createLoadingDialog builds the dialog in code as a padded row with a spinner followed by the
 * message text. It returns the dialog without showing it, so the caller shows and dismisses it.
 */
package com.renlera.yinwan.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small loading dialog: a spinner and a line of text.
 */
public class ProgressDialog extends Dialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public static ProgressDialog createLoadingDialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setPadding(40, 40, 40, 40);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		layout.addView(text);
		dialog.setContentView(layout);
		// A cancelable dialog can be closed with the back key even while loading continues.
		dialog.setCancelable(true);
		return dialog;
	}
}
