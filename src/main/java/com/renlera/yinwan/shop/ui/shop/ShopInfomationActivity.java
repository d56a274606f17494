package com.renlera.yinwan.shop.ui.shop;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 店铺信息: the screen the home screen's shop image opens.
 */
public class ShopInfomationActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public ShopInfomationActivity() {
		super(R.layout.shopinfomation_layout, "店铺信息");
	}
}
