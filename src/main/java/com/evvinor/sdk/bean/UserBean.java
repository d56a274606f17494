package com.evvinor.sdk.bean;

/**
 * A referral user as the SDK's server answers it.
 */
public class UserBean {
	/**
	 * Kept as text; this bean carries only the user's id.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
