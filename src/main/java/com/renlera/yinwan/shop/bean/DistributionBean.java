/*
 * Serializable holder for a delivery record's id, numeric state and enabled flag, filled from
 * JSON.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * A shop's delivery to an area and its review state.
 */
public class DistributionBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * A primitive int, so it reads 0 when the JSON leaves it out.
	 */
	private int state;
	/**
	 * A primitive flag, so it defaults to false when absent.
	 */
	private boolean enabled;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
