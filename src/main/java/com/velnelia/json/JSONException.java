package com.velnelia.json;

/**
 * Unchecked form of org.json's JSONException, so parsing callers need not catch it.
 */
public class JSONException extends RuntimeException {

	public JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
