/*
 * Declares one callback method, mapstartMoving, that implementing classes must provide.
 */
package com.renlera.yinwan.shop.ui;

public interface MapCallBack {
	public void mapstartMoving();
}
