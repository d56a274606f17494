/*
 * Serializable holder of a category id, name and description, with no accessors.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

public class SkuProdectCategoryBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String description;

}
