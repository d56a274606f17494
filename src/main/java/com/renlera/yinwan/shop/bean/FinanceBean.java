/*
 * Serializable holder for three account amounts, filled from JSON through the setters.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * A shop's account figures.
 */
public class FinanceBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Amounts are kept as the server's text, not as numbers. Each one is null if its key is
	 * missing.
	 */
	private String balance;
	private String frozen;
	private String turnover;

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFrozen() {
		return frozen;
	}

	public void setFrozen(String frozen) {
		this.frozen = frozen;
	}

	public String getTurnover() {
		return turnover;
	}

	public void setTurnover(String turnover) {
		this.turnover = turnover;
	}
}
