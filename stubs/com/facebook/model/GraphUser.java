/*
 * Stand-in for the Facebook Graph service (Facebook Android SDK 3.x), written for this project
 * from its callers: the /me answer. A field the user does not have reads as null.
 */
package com.facebook.model;

import org.json.JSONObject;

/**
 * Built straight from JSON here; in the SDK, GraphUser is an interface got by casting a
 * GraphObject.
 */
public class GraphUser extends GraphObject {

	public GraphUser(JSONObject json) {
		super(json);
	}

	public String getId() {
		return get("id");
	}

	public String getName() {
		return get("name");
	}

	public String getFirstName() {
		return get("first_name");
	}

	public String getLastName() {
		return get("last_name");
	}

	public String getBirthday() {
		return get("birthday");
	}

	private String get(String key) {
		JSONObject json = getInnerJSONObject();
		return json.isNull(key) ? null : json.optString(key);
	}
}
