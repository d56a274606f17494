package com.renlera.yinwan.shop.internet;

/**
 * Thrown when a request fails or an answer cannot be read.
 */
public class SystemException extends Exception {

	/**
	 * Used for non-200 answers; the other constructor wraps I/O and parse errors.
	 */
	public SystemException(String message) {
		super(message);
	}

	public SystemException(Throwable cause) {
		super(cause);
	}
}
