package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 添加代金券: the screen the coupon screens' add button opens.
 */
public class CouponsAddActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public CouponsAddActivity() {
		super(R.layout.coupons_add_layout, "添加代金券");
	}
}
