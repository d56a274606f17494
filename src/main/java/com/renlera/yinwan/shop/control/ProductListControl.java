/*
 * Stores the product list activity passed to its constructor in a private field.
 */
package com.renlera.yinwan.shop.control;

import com.renlera.yinwan.shop.ui.ProductListActivity;

public class ProductListControl {
	private ProductListActivity activity;

	public ProductListControl(ProductListActivity activity) {
		this.activity = activity;
	}
}
