package com.renlera.yinwan.shop.ui.promotion;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 未促销商品: the promotion list that the promotion update screen tells to reload.
 */
public class ProductUnPromotedActivity extends TitleBarActivity {
	/** Set when a promotion was removed, so the list reloads. */
	public static boolean UnpromotedRefresh = false;

	/**
	 * Only the layout and bar title are passed to TitleBarActivity.
	 */
	public ProductUnPromotedActivity() {
		super(R.layout.promotion_product_list_layout, "未促销商品");
	}
}
