/*
 * Anything that can render itself as an org.json JSONObject.
 */
package com.selnenia.reactive.api;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
	public JSONObject getJson() throws JSONException; 
}
