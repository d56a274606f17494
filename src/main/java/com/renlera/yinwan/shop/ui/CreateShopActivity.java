package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 创建店铺: the screen the claim search's create answer opens.
 */
public class CreateShopActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public CreateShopActivity() {
		super(R.layout.createshop_layout, "创建店铺");
	}
}
