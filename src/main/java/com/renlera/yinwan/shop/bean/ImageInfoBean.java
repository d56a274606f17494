package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * One image slot; an empty address is an empty slot.
 */
public class ImageInfoBean implements Serializable {

	/**
	 * Kept at 1; changing it makes slots serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String address;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
