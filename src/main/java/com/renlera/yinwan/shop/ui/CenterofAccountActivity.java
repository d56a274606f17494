package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 账户余额: the screen the home screen's account row opens.
 */
public class CenterofAccountActivity extends TitleBarActivity {

	/**
	 * No-argument, because Android creates the activity with this constructor.
	 */
	public CenterofAccountActivity() {
		super(R.layout.zhanghu_layout, "账户余额");
	}
}
