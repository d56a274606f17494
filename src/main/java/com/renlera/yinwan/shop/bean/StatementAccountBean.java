/*
 * Serializable figures for an account statement: an order count and an average, then, for each of
 * four channels named money, card, online and pos, a percentage held as a nullable Double and a
 * count held as a String. Fields are package-private, and the accessors copy values in and out
 * without checks.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

public class StatementAccountBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Counts and the average are kept as text; only the percentages are typed as Double.
	 */
	String orderCount;
	String avg;
	Double percentageMoney;
	String countMoney;
	Double percentageCard;
	String countCard;
	Double percentageOnline;
	String countOnline;
	Double percentagePos;
	String countPos;

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

	public String getAvg() {
		return avg;
	}

	public void setAvg(String avg) {
		this.avg = avg;
	}

	public Double getPercentageMoney() {
		return percentageMoney;
	}

	public void setPercentageMoney(Double percentageMoney) {
		this.percentageMoney = percentageMoney;
	}

	public String getCountMoney() {
		return countMoney;
	}

	public void setCountMoney(String countMoney) {
		this.countMoney = countMoney;
	}

	public Double getPercentageCard() {
		return percentageCard;
	}

	public void setPercentageCard(Double percentageCard) {
		this.percentageCard = percentageCard;
	}

	public String getCountCard() {
		return countCard;
	}

	public void setCountCard(String countCard) {
		this.countCard = countCard;
	}

	public Double getPercentageOnline() {
		return percentageOnline;
	}

	public void setPercentageOnline(Double percentageOnline) {
		this.percentageOnline = percentageOnline;
	}

	public String getCountOnline() {
		return countOnline;
	}

	public void setCountOnline(String countOnline) {
		this.countOnline = countOnline;
	}

	public Double getPercentagePos() {
		return percentagePos;
	}

	public void setPercentagePos(Double percentagePos) {
		this.percentagePos = percentagePos;
	}

	public String getCountPos() {
		return countPos;
	}

	public void setCountPos(String countPos) {
		this.countPos = countPos;
	}

	/**
	 * Static accessor for the serialization version constant, which is 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
