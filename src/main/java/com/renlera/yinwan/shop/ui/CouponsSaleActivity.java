package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 代金券销售: the screen the coupon menu's sales row opens.
 */
public class CouponsSaleActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public CouponsSaleActivity() {
		super(R.layout.coupon_sale_layout, "代金券销售");
	}
}
