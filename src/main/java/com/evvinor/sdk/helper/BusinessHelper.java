/*
 * Sends POST requests to a fixed base URL and returns each response parsed as a JSONObject. All
 * requests from one helper go through the single HttpClient it creates in its constructor. The
 * three public methods build the same URL, BASE_URL + model + "/" + method + ".json", and differ
 * only by name.
 */
package com.evvinor.sdk.helper;

import com.renlera.yinwan.shop.internet.SystemException;
import com.renlera.yinwan.shop.internet.HttpClient;
import com.renlera.yinwan.shop.internet.PostParameter;

import java.util.List;

import org.json.JSONObject;

public class BusinessHelper {
	
	protected static final String BASE_URL = "https://api.sdkhost.example/" ;
	
	protected HttpClient httpClient;
	
	public BusinessHelper() {
		httpClient = new HttpClient();
	}
	
	public JSONObject generate(String model, String method, List<PostParameter> parameters) throws SystemException {
		// For example, model "user" and method "login" posts to BASE_URL + "user/login.json". The
		// list is turned into an array, so a null list throws NullPointerException before any
		// request is sent.
		return httpClient.post(BASE_URL + model +"/"+ method +".json", parameters.toArray(new PostParameter[parameters.size()])).asJSONObject();
	}
	
	/********  注册登陆*************/
	public JSONObject login(String model, String method, List<PostParameter> parameters) throws SystemException {
		return httpClient.post(BASE_URL + model +"/"+ method +".json", parameters.toArray(new PostParameter[parameters.size()])).asJSONObject();
	}
	
	public JSONObject logo(String model, String method, List<PostParameter> parameters) throws SystemException {
		return httpClient.post(BASE_URL + model +"/"+ method +".json", parameters.toArray(new PostParameter[parameters.size()])).asJSONObject();
	}
	
}
