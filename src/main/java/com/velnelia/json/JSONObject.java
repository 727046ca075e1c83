/*
 * Wraps an org.json.JSONObject behind getters that throw the unchecked JSONException instead of
 * org.json's checked one. Nested objects and arrays come back wrapped the same way.
 */
package com.velnelia.json;

/**
 * Hands the parsing on to the platform's org.json and turns its checked exception into
 * JSONException.
 */
public class JSONObject {

	/**
	 * Package-private so JSONArray can unwrap elements when it builds an array from them.
	 */
	final org.json.JSONObject json;

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	public JSONObject(String source) {
		try {
			this.json = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String name) {
		try {
			return new JSONObject(json.getJSONObject(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String name) {
		try {
			return new JSONArray(json.getJSONArray(name));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String name) {
		try {
			return json.getString(name);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		// Delegates to org.json, which gives compact JSON text.
		return json.toString();
	}
}
