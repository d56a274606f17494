package com.renlera.yinwan.shop.ui.order;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 订单管理: the screen the home grid's order module opens.
 */
public class HomeOrderManageActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public HomeOrderManageActivity() {
		super(R.layout.home_order_layout, "订单管理");
	}
}
