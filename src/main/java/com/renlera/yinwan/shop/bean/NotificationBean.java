/*
 * A message record with category, content and time, all text, filled by fastjson. The static
 * helper turns a JSON array into a list of messages.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A message to the user.
 */
public class NotificationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Category is text as sent; nothing here maps it to fixed values.
	 */
	private String category;
	private String content;
	private String addTime;

	/**
	 * Serializes the array and lets fastjson bind each element. Runtime failures become a
	 * SystemException.
	 */
	public static List<NotificationBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), NotificationBean.class);
		} catch (RuntimeException e) {
			throw new SystemException(e);
		}
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
