/*
 * A form parameter, name and text value, plus the routine that joins parameters into one
 * form-encoded body for HttpClient.
 */
package com.renlera.yinwan.shop.internet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * One name/value pair of a form POST.
 */
public class PostParameter {
	private String name;
	private String value;

	public PostParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Numbers and flags are stored as their text, so 5 becomes "5" and true becomes "true".
	 */
	public PostParameter(String name, int value) {
		this(name, String.valueOf(value));
	}

	public PostParameter(String name, boolean value) {
		this(name, String.valueOf(value));
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Encodes the parameters as an application/x-www-form-urlencoded body; a null value is sent empty.
	 */
	public static String encode(PostParameter[] parameters) {
		StringBuilder body = new StringBuilder();
		try {
			for (PostParameter parameter : parameters) {
				// Puts an '&' before every pair except the first. An empty array gives an empty
				// body.
				if (body.length() > 0) {
					body.append('&');
				}
				// URLEncoder turns a space into '+' and '&' into %26. So the name "a b" with value
				// "x&y" becomes a+b=x%26y.
				body.append(URLEncoder.encode(parameter.name, "UTF-8")).append('=');
				if (parameter.value != null) {
					body.append(URLEncoder.encode(parameter.value, "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this is not expected to happen; it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
