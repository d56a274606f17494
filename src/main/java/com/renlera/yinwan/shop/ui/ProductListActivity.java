package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 商品列表: the screen the product screen's product list row opens.
 */
public class ProductListActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public ProductListActivity() {
		super(R.layout.product_list_layout, "商品列表");
	}
}
