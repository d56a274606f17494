/*
 * Subclass of BusinessHelper with no members of its own beyond construction.
 */
package com.renlera.yinwan.shop.helper;

public class OrderHelper extends BusinessHelper {

	public OrderHelper() {
		super();
	}

}
