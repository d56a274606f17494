package com.renlera.yinwan.shop.ui;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 认领店铺: the screen a found shop's claim button opens.
 */
public class ClaimVerifyActivity extends TitleBarActivity {

	/**
	 * Only a layout and a title; the title bar's back control closes it.
	 */
	public ClaimVerifyActivity() {
		super(R.layout.claim_verity_layout, "认领店铺");
	}
}
