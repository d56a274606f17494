/*
 * A promotion record that fastjson fills from JSON through the setters. It holds the promotion's
 * own price, counts and times, plus nested objects for the promoted product and its category.
 * Every amount and time is kept as text. Unlike most of these beans, it has no static list helper.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * A product's promotion.
 */
public class PromotionBean implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks reading instances written before.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * The promotion's own price, separate from the product's price and vipPrice below.
	 */
	private String price;
	/**
	 * Number and limitNumber are strings, so callers parse them before any arithmetic.
	 */
	private String number;
	private String limitNumber;
	private String startTime;
	private String endTime;
	private String addTime;
	/**
	 * Nested product, built by fastjson from the "product" member; it stays null when that member
	 * is missing.
	 */
	private Product product;
	/**
	 * Nested category, built the same way from "productCategory".
	 */
	private ProductCategory productCategory;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getLimitNumber() {
		return limitNumber;
	}

	public void setLimitNumber(String limitNumber) {
		this.limitNumber = limitNumber;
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

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductCategory getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(ProductCategory productCategory) {
		this.productCategory = productCategory;
	}

	/** The promoted product. */
	public static class Product implements Serializable {
		/**
		 * Nested classes need their own version number, because each one is serialized as a
		 * separate class.
		 */
		private static final long serialVersionUID = 1L;
		private String name;
		private String img;
		private String price;
		/**
		 * Kept next to price, so a screen can show both prices from one object.
		 */
		private String vipPrice;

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

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getVipPrice() {
			return vipPrice;
		}

		public void setVipPrice(String vipPrice) {
			this.vipPrice = vipPrice;
		}
	}

	/** The promoted product's category. */
	public static class ProductCategory implements Serializable {
		/**
		 * Fixed serialization version for the nested category.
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
