/*
 * Stand-in for the Facebook sign-in service (Facebook Android SDK 3.x), written for this project
 * from its callers: the states a Session goes through.
 */
package com.facebook;

/**
 * The SDK's enum also has CREATED, CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED, and isOpened and
 * isClosed.
 */
public enum SessionState {
	OPENING,
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}
