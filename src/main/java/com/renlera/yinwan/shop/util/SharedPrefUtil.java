/*
 * Reads and writes one private preferences file under plain string keys, and every setter commits
 * at once. The string getters return "" for any key never written. Login is judged by a non-blank
 * token, and a shop choice by the presence of stored shop JSON. User and shop beans are saved as
 * fastjson text and rebuilt on each read.
 */
package com.renlera.yinwan.shop.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.renlera.yinwan.shop.bean.ShopBean;
import com.renlera.yinwan.shop.bean.UserBean;

/**
 * The shop app's stored state: the logged-in user, the chosen shop, the device and location.
 */
public class SharedPrefUtil {

	/**
	 * All keys below live in this one file, and changing a key string makes the value stored under
	 * the old key unreachable.
	 */
	public static final String PREF_NAME = "yinwan_shop";
	public static final String USERID = "userid";
	public static final String TOKEN = "token";
	public static final String USERBEAN = "userbean";
	public static final String SHOPBEAN = "shopbean";
	public static final String ZHANGHAO = "zhanghao";
	public static final String PASSWD = "passwd";
	public static final String DEVICETOKEN = "devicetoken";
	public static final String LAT = "lat";
	public static final String LNG = "lng";
	public static final String GPSCITY = "gpscity";
	public static final String CITYNAME = "cityname";
	public static final String LASTCLICKTIME = "lastclicktime";
	public static final String FIRSTSEARCH = "firstsearch";

	private static SharedPreferences prefs(Context ctx) {
		return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	private static void put(Context ctx, String key, String value) {
		// commit writes synchronously, so a value read right after a setter returns is already the
		// new one. Its boolean result is ignored.
		prefs(ctx).edit().putString(key, value).commit();
	}

	private static String get(Context ctx, String key) {
		// The "" default lets callers use isBlank to treat a missing value and an empty one the
		// same way.
		return prefs(ctx).getString(key, "");
	}

	/**
	 * 判断用户是否已经登录
	 */
	public static boolean checkLogin(Context ctx) {
		// Only the token is checked, so a stored user without a token counts as logged out.
		return !StringUtil.isBlank(getToken(ctx));
	}

	/**
	 * 判断是否已选择店铺
	 */
	public static boolean checkShop(Context ctx) {
		// Any non-blank stored shop text counts as a choice, even the JSON of a bean with no
		// fields set.
		return !StringUtil.isBlank(get(ctx, SHOPBEAN));
	}

	public static void setUserID(Context ctx, String userId) {
		put(ctx, USERID, userId);
	}

	public static void setToken(Context ctx, String token) {
		put(ctx, TOKEN, token);
	}

	public static String getToken(Context ctx) {
		return get(ctx, TOKEN);
	}

	public static void setUserBean(Context ctx, UserBean userBean) {
		put(ctx, USERBEAN, JSON.toJSONString(userBean));
	}

	public static UserBean getUserBean(Context ctx) {
		String json = get(ctx, USERBEAN);
		// With nothing stored, an empty UserBean is returned instead of null.
		return StringUtil.isBlank(json) ? new UserBean() : JSON.parseObject(json, UserBean.class);
	}

	public static void setShopBean(Context ctx, ShopBean shopBean) {
		put(ctx, SHOPBEAN, JSON.toJSONString(shopBean));
	}

	/**
	 * The chosen shop; an empty bean while none is chosen.
	 */
	public static ShopBean getShopBean(Context ctx) {
		String json = get(ctx, SHOPBEAN);
		return StringUtil.isBlank(json) ? new ShopBean() : JSON.parseObject(json, ShopBean.class);
	}

	public static void setzhanghao(Context ctx, String zhanghao) {
		put(ctx, ZHANGHAO, zhanghao);
	}

	public static String getzhanghao(Context ctx) {
		return get(ctx, ZHANGHAO);
	}

	public static void setpasswd(Context ctx, String passwd) {
		put(ctx, PASSWD, passwd);
	}

	public static String getpasswd(Context ctx) {
		return get(ctx, PASSWD);
	}

	public static void setdeviceToken(Context ctx, String deviceToken) {
		put(ctx, DEVICETOKEN, deviceToken);
	}

	public static String getdeviceToken(Context ctx) {
		return get(ctx, DEVICETOKEN);
	}

	public static void setLat(Context ctx, String lat) {
		put(ctx, LAT, lat);
	}

	public static String getLat(Context ctx) {
		return get(ctx, LAT);
	}

	public static void setLng(Context ctx, String lng) {
		put(ctx, LNG, lng);
	}

	public static String getLng(Context ctx) {
		return get(ctx, LNG);
	}

	/**
	 * The stored longitude (the only one the app stores).
	 */
	public static String getBDLng(Context ctx) {
		// This reads the same LNG key as getLng, so both return the same value.
		return get(ctx, LNG);
	}

	public static void setGpscity(Context ctx, String city) {
		put(ctx, GPSCITY, city);
	}

	public static void setCityName(Context ctx, String city) {
		put(ctx, CITYNAME, city);
	}

	public static String getCityName(Context ctx) {
		return get(ctx, CITYNAME);
	}

	public static String getLastClickTime(Context ctx) {
		return get(ctx, LASTCLICKTIME);
	}

	public static void setFistSearch(Context ctx) {
		// Unlike the other keys, this one is stored as a boolean.
		prefs(ctx).edit().putBoolean(FIRSTSEARCH, false).commit();
	}
}
