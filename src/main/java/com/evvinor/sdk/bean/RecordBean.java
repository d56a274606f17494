/*
 * Holds one referral record that fastjson fills from the server's JSON, and turns a JSON array of
 * these records into a list.
 */
package com.evvinor.sdk.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.util.List;

import org.json.JSONArray;

/**
 * One click on a user's referral link: the device model, when it clicked and when it activated.
 */
public class RecordBean {
	private String model;
	private String addTime;
	private String activateTime;

	/**
	 * Writes the array back out as text and lets fastjson bind each object to a RecordBean through
	 * its setters. Any runtime parse failure is rethrown as a SystemException, so callers handle a
	 * single checked type.
	 */
	public static List<RecordBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), RecordBean.class);
		} catch (RuntimeException e) {
			throw new SystemException(e);
		}
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getActivateTime() {
		return activateTime;
	}

	public void setActivateTime(String activateTime) {
		this.activateTime = activateTime;
	}
}
