/*
 * Stand-in for the TestFlight beta-reporting service, written for this project from its
 * callers. Nothing is reported here.
 */
package com.testflightapp.lib;

import android.app.Application;

public final class TestFlight {

	private TestFlight() {
	}

	public static void takeOff(Application application, String appToken) {
	}

	public static void passCheckpoint(String checkpoint) {
	}

	public static void log(String message) {
	}
}
