/*
 * A staff entry pairing a user with three flags, filled by fastjson. The static helper turns a
 * JSON array into a list of entries.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * One of a shop's managers or service staff.
 */
public class ManagerBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nested user; stays null when the JSON omits it.
	 */
	private UserBean user;
	/**
	 * The three flags are primitives, so any that the JSON leaves out read false.
	 */
	private boolean manage;
	private boolean isPush;
	private boolean isSms;

	/**
	 * Binds each array element to a ManagerBean and wraps any runtime parse error in a
	 * SystemException.
	 */
	public static List<ManagerBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), ManagerBean.class);
		} catch (RuntimeException e) {
			throw new SystemException(e);
		}
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}

	public boolean getManage() {
		return manage;
	}

	public void setManage(boolean manage) {
		this.manage = manage;
	}

	public boolean getIsPush() {
		return isPush;
	}

	public void setIsPush(boolean isPush) {
		this.isPush = isPush;
	}

	public boolean getIsSms() {
		return isSms;
	}

	public void setIsSms(boolean isSms) {
		this.isSms = isSms;
	}
}
