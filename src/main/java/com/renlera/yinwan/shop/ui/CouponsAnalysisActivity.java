package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 代金券分析: the screen the coupon menu's analysis row opens.
 */
public class CouponsAnalysisActivity extends TitleBarActivity {

	/**
	 * Only the layout and bar title are passed to TitleBarActivity; nothing else is added here.
	 */
	public CouponsAnalysisActivity() {
		super(R.layout.coupon_analysis_layout, "代金券分析");
	}
}
