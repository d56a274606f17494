/*
 * Fetches two JSON objects by POST to fixed endpoints through the inherited httpClient, parsing
 * each reply with asJSONObject; either call may throw SystemException.
 */
package com.renlera.yinwan.shop.helper;

import com.renlera.yinwan.shop.internet.SystemException;

import org.json.JSONObject;

public class ShopHelper extends BusinessHelper {

	public ShopHelper() {
		super();
	}

	public JSONObject getTimeName() throws SystemException {
		return httpClient.post("http://api3.mall.example/qiniu/key.json")
				.asJSONObject();
	}

	public JSONObject getToken() throws SystemException {
		return httpClient.post("http://api3.mall.example/qiniu/uptoken.json")
				.asJSONObject();
	}

}
