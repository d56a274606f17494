package com.renlera.yinwan.shop.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renlera.yinwan.shop.R;

/**
 * A screen that shows its layout under the common title bar: the back control closes it and
 * the bar carries its title.
 */
public class TitleBarActivity extends UIBaseActivity {
	private final int layoutId;
	private final String title;

	/**
	 * Subclasses pass their layout and title from a no-argument constructor, which Android needs
	 * to create the activity.
	 */
	protected TitleBarActivity(int layoutId, String title) {
		this.layoutId = layoutId;
		this.title = title;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		// Runs after setContentView, so the layout's views exist when findView is called.
		findView();
		((TextView) findViewById(R.id.tvbarleft)).setText(title);
		// The layout must include tvbarleft and btnLeft; otherwise findViewById returns null and
		// these calls fail.
		findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
