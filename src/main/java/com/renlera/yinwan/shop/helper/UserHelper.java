/*
 * Subclass of BusinessHelper that adds nothing beyond its no-argument constructor.
 */
package com.renlera.yinwan.shop.helper;

public class UserHelper extends BusinessHelper {

	public UserHelper() {
		super();
	}

}
