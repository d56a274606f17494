/*
 * Turns an action name and a list of parameters into a form POST to the server. It returns the
 * answer parsed as a JSON object, and any failure reaches the caller as a SystemException.
 */
package com.renlera.yinwan.shop.helper;

import com.renlera.yinwan.shop.internet.HttpClient;
import com.renlera.yinwan.shop.internet.PostParameter;
import com.renlera.yinwan.shop.internet.SystemException;

import java.util.List;

import org.json.JSONObject;

public class BusinessHelper {

	/**
	 * The action and ".json" are appended to this base, so the base must end with a slash.
	 */
	protected static final String BASE_URL = "http://api3.mall.example/";

	protected HttpClient httpClient;

	public BusinessHelper() {
		// Each helper gets its own client. The client keeps no state between calls.
		httpClient = new HttpClient();
	}

	/**
	 * Posts the parameters to the action (such as "user/login") and returns the answer.
	 */
	public JSONObject call(String action, List<PostParameter> parameters) throws SystemException {
		// The list is copied into a sized array for the varargs post. For "user/login", the
		// address is the base followed by "user/login.json".
		return httpClient.post(BASE_URL + action + ".json",
				parameters.toArray(new PostParameter[parameters.size()])).asJSONObject();
	}
}
