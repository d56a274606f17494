/*
 * Reads and writes app flags and user profile values in the default SharedPreferences of the given
 * context, with one static setter and getter per key. Each setter opens an editor, writes one
 * value and calls commit, which writes synchronously. The boolean flags default to true, and their
 * setters only ever store false, so a flag reads true until its setter has run once and false from
 * then on. The profile string setters skip null but still commit, so passing null keeps the old
 * value. clearUserBean removes the user fields together.
 */
package com.evvinor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class SharedPref {

	/**
	 * Key strings in the default preferences file. Renaming one leaves values already stored under
	 * the old key unread.
	 */
	public static final String IS_FIRST_LOGIN = "isfirstlogin";
	public static final String IS_REGISTER = "isregister";
	public static final String IS_FIRST_DOWN = "isfirstdown";
	public static final String ISACTIVATED = "isactivated";
	public static final String APKNAME = "apkname";
	public static final String APPKEY = "appkey";
	public static final String APPSECRET = "appsecret";
	public static final String ACCESSTOKEN = "accessToken";
	public static final String BIGCITYNAME = "bigcityname";
	public static final String CITYNAME = "cityname";
	public static final String NICKNAME = "nickname";
	public static final String ID = "id";
	public static final String MALE = "male";
	public static final String PHOTO = "photo";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String INTRO = "intro";
	public static final String CLICKTIME = "clicktime";
	public static final String CLICKCOUNT = "clickcount";
	public static final String BEGIN = "begin";

	/**
	 * Marks the first login as done by storing false. After this, isFistLogin returns false.
	 */
	public static void setFistLogined(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_LOGIN, false);
		editor.commit();
	}

	/**
	 * Returns true when the key was never written, so a fresh install counts as a first login.
	 */
	public static boolean isFistLogin(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getBoolean(IS_FIRST_LOGIN, true);
	}
	
	/**
	 * Stores false under IS_REGISTER. getIsRegister returns true until this has run once, and
	 * false afterwards.
	 */
	public static void setRegister(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_REGISTER, false);
		editor.commit();
	}
	
	public static boolean getIsRegister(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getBoolean(IS_REGISTER, true);
	}
	
	/**
	 * Stores false, so isFistDown reads true only before the first call.
	 */
	public static void setFistDown(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_FIRST_DOWN, false);
		editor.commit();
	}

	public static boolean isFistDown(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getBoolean(IS_FIRST_DOWN, true);
	}
	
	/**
	 * Stores false under ISACTIVATED. getIsActivated then reads false, and reads true only before
	 * this has run.
	 */
	public static void setIsActivated(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(ISACTIVATED, false);
		editor.commit();
	}
	
	public static boolean getIsActivated(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns true when nothing is stored.
		return sharedPreferences.getBoolean(ISACTIVATED, true);
	}
	
	/**
	 * Unlike the profile setters, this has no null check. SharedPreferences treats putString with
	 * null as a removal, so null clears the stored name.
	 */
	public static void setApkName(Context ctx,String apkname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putString(APKNAME, apkname);
		editor.commit();
	}

	public static String getApkName(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns null when no name was stored.
		return sharedPreferences.getString(APKNAME, null);
	}
	
	/**
	 * Stored with putInt. Reading this key with getString, or any other key with getInt, throws
	 * ClassCastException.
	 */
	public static void setAppKey(Context ctx,int apkname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putInt(APPKEY, apkname);
		editor.commit();
	}

	public static int getAppKey(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns 0 when nothing was stored.
		return sharedPreferences.getInt(APPKEY, 0);
	}
	
	/**
	 * As with setApkName, a null argument removes the stored secret instead of keeping it.
	 */
	public static void setAppSecret(Context ctx,String apkname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		editor.putString(APPSECRET, apkname);
		editor.commit();
	}

	public static String getAppSecret(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(APPSECRET, null);
	}
	
	/**
	 * A null name skips the write, but commit still runs. The previous value stays.
	 */
	public static void setbigCityName(Context ctx, String bigcityname){
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if(bigcityname != null){
			editor.putString(BIGCITYNAME, bigcityname);
		}
		editor.commit();
	}
	
	/**
	 * checkLogin depends on this value. Once a non-null name is set, the user counts as logged in
	 * until clearUserBean removes it.
	 */
	public static void setuserName(Context ctx, String username) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (username != null) {
			editor.putString(USERNAME, username);
		}
		editor.commit();
	}

	public static String getuserName(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(USERNAME, null);
	}
	
	public static void setIntro(Context ctx, String intro) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (intro != null) {
			editor.putString(INTRO, intro);
		}
		editor.commit();
	}
	
	
	/**
	 * Stored as the text "true" or "false", not as a boolean. Reading MALE with getBoolean would
	 * throw ClassCastException.
	 */
	public static void setMale(Context ctx, Boolean Male) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (Male != null) {
			editor.putString(MALE, Male.toString());
		}
		editor.commit();
	}
	
	public static void setNickname(Context ctx, String nickname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (nickname != null) {
			editor.putString(NICKNAME, nickname);
		}
		editor.commit();
	}

	public static String getNickname(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(NICKNAME, null);
	}
	
	/**
	 * The click time is kept as a string, so callers must parse and format it themselves.
	 */
	public static void setClickTime(Context ctx, String nickname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (nickname != null) {
			editor.putString(CLICKTIME, nickname);
		}
		editor.commit();
	}

	public static String getClickTime(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CLICKTIME, null);
	}
	
	/**
	 * The count is also a string: for example, a count of 3 is stored as the text "3", and callers
	 * must convert it before doing arithmetic.
	 */
	public static void setClickCount(Context ctx, String nickname) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (nickname != null) {
			editor.putString(CLICKCOUNT, nickname);
		}
		editor.commit();
	}

	public static String getClickCount(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(CLICKCOUNT, null);
	}
	
	/**
	 * Null is skipped, as in the other profile setters, so the earlier begin value remains.
	 */
	public static void setBegin(Context ctx, String begin) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (begin != null) {
			editor.putString(BEGIN, begin);
		}
		editor.commit();
	}

	public static String getBegin(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		return sharedPreferences.getString(BEGIN, null);
	}
	
	/**
	 * Takes the id as a string. A numeric id must be converted by the caller.
	 */
	public static void setId(Context ctx, String id) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		Editor editor = sharedPreferences.edit();
		if (id != null) {
			editor.putString(ID, id);
		}
		editor.commit();
	}

	public static String getId(Context ctx) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns "0" rather than null when unset. An id removed by clearUserBean also reads back
		// as "0".
		return sharedPreferences.getString(ID, "0");
	}
	
	/**
	 * 判断用户是否已经登录
	 */
	public static boolean checkLogin(Context ctx) {


		// Login state is derived only from whether a username is stored. No token or id is
		// checked.
		String temp = SharedPref.getuserName(ctx);

			if (temp == null)
				return false;
		return true;
	}

	/**
	 * 清除用户数据
	 */
	public static void clearUserBean(Context ctx) {

		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Removes the five user keys in one edit and commits once. App flags, apk name, app key,
		// secret, city, intro, sex, click and begin values are kept.
		sharedPreferences.edit().remove(USERNAME).remove(ID).remove(ACCESSTOKEN).remove(NICKNAME).remove(PHOTO).commit();
	}
}
