/*
 * A user/coupon link that fastjson fills from JSON, holding the user and an update time. The
 * static helper turns a JSON array into a list of links.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A coupon a user holds.
 */
public class UserCouponBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Nested UserBean; it stays null when the JSON omits it.
	 */
	private UserBean user;
	private String updateTime;

	/**
	 * Serializes the array and binds each element through fastjson. Runtime failures are wrapped
	 * as a SystemException.
	 */
	public static List<UserCouponBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), UserCouponBean.class);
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
