/*
 * Holds an Android Context and a string-keyed map of arbitrary objects; setAttribute stores or
 * replaces a value, and getAttribute reads it back cast to the caller's type.
 */
package com.velnelia.app.nhkvideonews.common;

import android.content.Context;

import java.util.HashMap;

public class AContext {

	HashMap<String, Object> contextAttrMap = new HashMap<String, Object>();

	public Context context;

	public AContext(Context context) {
		this.context = context;
	}

	public void setAttribute(String argName, Object argObject) {
		contextAttrMap.remove(argName);
		contextAttrMap.put(argName, argObject);
	}

	/**
	 * A missing key gives null; a value of the wrong type fails only where the caller assigns the
	 * result.
	 */
	public <T> T getAttribute(String argName) {
		Object tmp = contextAttrMap.get(argName);
		if (tmp != null) {
			return (T) tmp;
		} else {
			return null;
		}
	}
}
