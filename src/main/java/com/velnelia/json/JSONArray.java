package com.velnelia.json;

/**
 * Hands the parsing on to the platform's org.json and turns its checked exception into
 * JSONException.
 */
public class JSONArray {

	private final org.json.JSONArray json;

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	/**
	 * JSONObject elements are handed on as the org.json objects they wrap.
	 */
	public JSONArray(Object[] values) {
		Object[] plain = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			plain[i] = values[i] instanceof JSONObject ? ((JSONObject) values[i]).json : values[i];
		}
		try {
			this.json = new org.json.JSONArray(plain);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int length() {
		return json.length();
	}

	public JSONObject getJSONObject(int index) {
		try {
			return new JSONObject(json.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(int index) {
		try {
			return json.getString(index);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
