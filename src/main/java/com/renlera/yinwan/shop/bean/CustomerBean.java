/*
 * A shop customer that fastjson fills from JSON. It includes the linked user as a nested bean, and
 * the static helper turns a JSON array into a list of customers.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A shop's customer.
 */
public class CustomerBean implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks reading instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String mobile;
	private String companyName;
	private String locationName;
	/**
	 * Nested user object; fastjson builds it from the customer's "user" member. It stays null when
	 * that member is absent.
	 */
	private UserBean user;

	/**
	 * Parses the array's text with fastjson and wraps any runtime failure in a SystemException.
	 */
	public static List<CustomerBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), CustomerBean.class);
		} catch (RuntimeException e) {
			throw new SystemException(e);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public UserBean getUser() {
		return user;
	}

	public void setUser(UserBean user) {
		this.user = user;
	}
}
