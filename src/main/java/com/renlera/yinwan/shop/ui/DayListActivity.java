package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 今日营业额: the screen the home screen's daily-report row opens.
 */
public class DayListActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public DayListActivity() {
		super(R.layout.day_money_layout, "今日营业额");
	}
}
