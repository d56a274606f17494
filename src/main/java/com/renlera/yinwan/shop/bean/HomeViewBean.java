/*
 * A home grid entry that fastjson fills from JSON. The static helper builds the whole grid's list
 * from one JSON array.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * One module of the home grid: its title and icon.
 */
public class HomeViewBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private String img;

	/**
	 * Binds each array element to a HomeViewBean. A parse failure surfaces as a SystemException
	 * rather than a runtime exception.
	 */
	public static List<HomeViewBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), HomeViewBean.class);
		} catch (RuntimeException e) {
			throw new SystemException(e);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
