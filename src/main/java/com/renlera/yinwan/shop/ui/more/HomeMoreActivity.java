package com.renlera.yinwan.shop.ui.more;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 更多设置: the screen the home grid's settings module opens.
 */
public class HomeMoreActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public HomeMoreActivity() {
		super(R.layout.home_more_layout, "更多设置");
	}
}
