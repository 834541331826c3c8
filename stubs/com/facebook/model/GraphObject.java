/*
 * Stand-in for the Facebook Graph service (Facebook Android SDK 3.x), written for this project
 * from its callers: a Graph answer, kept as its JSON object.
 */
package com.facebook.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A class here; in the SDK, GraphObject is an interface made through GraphObject.Factory.
 */
public class GraphObject {
	private final JSONObject json;

	public GraphObject(JSONObject json) {
		this.json = json;
	}

	public JSONObject getInnerJSONObject() {
		return json;
	}

	public Map<String, Object> asMap() {
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, json.isNull(key) ? null : json.opt(key));
		}
		return map;
	}
}
