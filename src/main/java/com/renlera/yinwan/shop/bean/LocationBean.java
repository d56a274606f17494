/*
 * An area record with its name, nested company and district names, and the delivery record for it.
 * All are filled by fastjson from JSON, and the static helper turns a JSON array into a list of
 * areas.
 */
package com.renlera.yinwan.shop.bean;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.internet.SystemException;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;

/**
 * A residential area and the shop's delivery there.
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	/**
	 * Company and district share the Named type, because only a name is read from each.
	 */
	private Named company;
	private Named district;
	/**
	 * Nested DistributionBean built from the same JSON object. It is null when the server sends no
	 * delivery record.
	 */
	private DistributionBean distribution;

	/**
	 * Serializes the array and binds each element through fastjson. Runtime failures are wrapped
	 * in a SystemException.
	 */
	public static List<LocationBean> constractList(JSONArray array) throws SystemException {
		try {
			return JSON.parseArray(array.toString(), LocationBean.class);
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

	public Named getCompany() {
		return company;
	}

	public void setCompany(Named company) {
		this.company = company;
	}

	public Named getDistrict() {
		return district;
	}

	public void setDistrict(Named district) {
		this.district = district;
	}

	public DistributionBean getDistribution() {
		return distribution;
	}

	public void setDistribution(DistributionBean distribution) {
		this.distribution = distribution;
	}

	/** The property company or district of an area, known by its name. */
	public static class Named implements Serializable {
		/**
		 * Serializable too, so a LocationBean holding Named objects can be serialized whole.
		 */
		private static final long serialVersionUID = 1L;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
