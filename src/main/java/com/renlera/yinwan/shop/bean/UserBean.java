/*
 * Serializable user record filled by fastjson through its setters. Other beans nest it as their
 * "user" member.
 */
package com.renlera.yinwan.shop.bean;

import java.io.Serializable;

/**
 * A user as the server answers it.
 */
public class UserBean implements Serializable {

	/**
	 * Fixed serialization version. Changing it breaks reading instances written before.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String nickname;
	private String realname;
	private String mobile;
	private String photo;
	/**
	 * A primitive flag, so an absent key reads false. ShopBean's boxed vip would read null
	 * instead.
	 */
	private boolean vip;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public boolean getVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}
}
