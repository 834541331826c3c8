/*
 * Stand-in for the Facebook Graph service (Facebook Android SDK 3.x), written for this project
 * from its callers: the method of a Request.
 */
package com.facebook;

public enum HttpMethod {
	/**
	 * Only GET here; the SDK's enum also has POST and DELETE.
	 */
	GET
}
