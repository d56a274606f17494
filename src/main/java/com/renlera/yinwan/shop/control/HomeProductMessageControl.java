package com.renlera.yinwan.shop.control;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.ui.ProductListActivity;

/**
 * The click handling of the product management screen.
 */
public class HomeProductMessageControl {
	private Activity activity;

	public HomeProductMessageControl(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the screen of the tapped row: the product list row opens the product list.
	 */
	public View.OnClickListener getintent() {
		// The listener keeps the activity, so holding the listener longer keeps the activity
		// alive.
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Only llProductList is handled; taps on other views that use this listener do
				// nothing.
				if (v.getId() == R.id.llProductList) {
					activity.startActivity(new Intent(activity, ProductListActivity.class));
				}
			}
		};
	}

	public View.OnClickListener getbackClickListener() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}
}
