/*
 * A coupon that fastjson fills from the server's JSON through its setters. Every field, prices and
 * counts included, is kept as the text the server sent. The static helper turns a JSON array into
 * a list of coupons. Being Serializable, a coupon can be written whole as a Java object.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A shop's coupon.
 */
public class CouponBean implements Serializable {

	/**
	 * Fixed version for Java serialization. Changing it makes instances written before the change
	 * fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String img;
	private String state;
	/**
	 * Price, denominations, quantity and sales stay strings, so whoever reads them must parse
	 * them. A key missing from the JSON leaves its field null.
	 */
	private String price;
	private String denominations;
	private String quantity;
	private String sales;
	/**
	 * Start and end times are kept as the server formats them; nothing here parses or compares
	 * them.
	 */
	private String startTime;
	private String endTime;
	private String requirement;
	private String upperLimit;

	/**
	 * Serializes the array to text and has fastjson bind each object to a CouponBean. A runtime
	 * parse failure becomes a SystemException.
	 */
	public static List<CouponBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), CouponBean.class);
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDenominations() {
		return denominations;
	}

	public void setDenominations(String denominations) {
		this.denominations = denominations;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getSales() {
		return sales;
	}

	public void setSales(String sales) {
		this.sales = sales;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRequirement() {
		return requirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public String getUpperLimit() {
		return upperLimit;
	}

	public void setUpperLimit(String upperLimit) {
		this.upperLimit = upperLimit;
	}
}
