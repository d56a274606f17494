package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 冻结金额: the screen the home screen's frozen-money row opens.
 */
public class AccountListActivity extends TitleBarActivity {

	/**
	 * No-argument, because Android needs it to create the activity.
	 */
	public AccountListActivity() {
		super(R.layout.account_list_layout, "冻结金额");
	}
}
