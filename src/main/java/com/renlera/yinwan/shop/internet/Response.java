/*
 * Holds an answer body as text and parses it as one JSON object when asked.
 */
package com.renlera.yinwan.shop.internet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an HTTP answer.
 */
public class Response {
	private final String body;

	public Response(String body) {
		this.body = body;
	}

	public JSONObject asJSONObject() throws SystemException {
		try {
			// The body is parsed again on every call, and a body that is not a JSON object fails.
			return new JSONObject(body);
		} catch (JSONException e) {
			throw new SystemException(e);
		}
	}
}
