/*
 * A shop record that fastjson fills from the server's JSON. The static helper turns a JSON array
 * into a list of shops.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A shop as the server answers it.
 */
public class ShopBean implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks reading instances written earlier.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String img;
	private String address;
	private String phone;
	/**
	 * Score is kept as text and not parsed here.
	 */
	private String score;
	private String claim;
	/**
	 * A boxed Boolean, unlike the primitive flags in the other beans, so it stays null when the
	 * JSON leaves it out. Unboxing that null, for example in an if, throws a NullPointerException.
	 */
	private Boolean vip;

	/**
	 * Serializes the array and has fastjson bind each element to a ShopBean. A runtime failure
	 * becomes a SystemException.
	 */
	public static List<ShopBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), ShopBean.class);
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getClaim() {
		return claim;
	}

	public void setClaim(String claim) {
		this.claim = claim;
	}

	public Boolean getVip() {
		return vip;
	}

	public void setVip(Boolean vip) {
		this.vip = vip;
	}
}
