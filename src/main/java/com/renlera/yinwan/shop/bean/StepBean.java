/*
 * Serializable pair of step text and its time, filled from JSON.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * One step of a claim review.
 */
public class StepBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * The time is kept as the server's text and never parsed here.
	 */
	private String addTime;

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
