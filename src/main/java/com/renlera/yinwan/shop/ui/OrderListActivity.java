package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 订单列表: the screen a statement's payment row opens.
 */
public class OrderListActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public OrderListActivity() {
		super(R.layout.dingdan_list_layout, "订单列表");
	}
}
