/*
 * Opens a screen that only inflates home_more_shop_layout and adds no views, listeners or state of
 * its own.
 */
package com.renlera.yinwan.shop.ui;

import android.os.Bundle;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.UIBaseActivity;

public class HomeMoreShopActivity extends UIBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_more_shop_layout);
	}

}
