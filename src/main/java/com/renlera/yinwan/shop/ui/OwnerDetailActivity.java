package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 客户详情: the screen a customer row opens.
 */
public class OwnerDetailActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public OwnerDetailActivity() {
		super(R.layout.ownerdetail_layout, "客户详情");
	}
}
