package com.renlera.yinwan.shop.ui.promotion;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 促销管理: the screen the home grid's promotion module opens.
 */
public class PromotionManageActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public PromotionManageActivity() {
		super(R.layout.home_promotin_layout, "促销管理");
	}
}
