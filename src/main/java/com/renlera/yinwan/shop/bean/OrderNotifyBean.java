/*
 * Serializable holder for a single text field about new orders, filled from JSON.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * Counts of a shop's new orders.
 */
public class OrderNotifyBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept as the text the server sends; null if absent.
	 */
	private String allZero;

	public String getAllZero() {
		return allZero;
	}

	public void setAllZero(String allZero) {
		this.allZero = allZero;
	}
}
