package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 修改代金券: the screen the coupon detail's update button opens.
 */
public class CouponsUpdateActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public CouponsUpdateActivity() {
		super(R.layout.coupons_update_layout, "修改代金券");
	}
}
