/*
 * Stand-in for the BugSense crash-reporting service, written for this project from its
 * callers. Nothing is reported here.
 */
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	/**
	 * Does nothing here, unlike BugSense, which starts a crash-reporting session.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}
}
