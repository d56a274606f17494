package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 注册: the screen the home screen's register button opens.
 */
public class RegistActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public RegistActivity() {
		super(R.layout.regist_layout, "注册");
	}
}
