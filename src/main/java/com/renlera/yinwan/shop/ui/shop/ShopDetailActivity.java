package com.renlera.yinwan.shop.ui.shop;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 店铺管理: the screen the home grid's shop module opens.
 */
public class ShopDetailActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public ShopDetailActivity() {
		super(R.layout.shop_detail_layout, "店铺管理");
	}
}
