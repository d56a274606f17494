package com.renlera.yinwan.shop.ui.promotion;

import com.renlera.yinwan.shop.R;
import com.renlera.yinwan.shop.base.TitleBarActivity;

/**
 * 已促销商品: the promotion list that the promotion update screen tells to reload.
 */
public class ProductIsPromotedActivity extends TitleBarActivity {
	/** Set when a promotion was removed or added, so the list reloads. */
	public static boolean isPromotedRemove = false;
	/**
	 * This flag is for an added promotion; a removed one uses isPromotedRemove.
	 */
	public static boolean isPromotedADD = false;

	/**
	 * Only the layout and bar title are passed to TitleBarActivity.
	 */
	public ProductIsPromotedActivity() {
		super(R.layout.promotion_list_layout, "已促销商品");
	}
}
