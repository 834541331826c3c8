/*
 * Stand-in for the Google Cloud Messaging push service (GCM client library), written for this
 * project from its callers. The device always supports push here. register stores a generated
 * registration id and starts the app's GCMIntentService (<package>.GCMIntentService) so that
 * its onRegistered gets the id; unregister clears the id and hands it to onUnregistered.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {
	static final String ACTION_REGISTERED = "com.google.android.gcm.REGISTERED";
	static final String ACTION_UNREGISTERED = "com.google.android.gcm.UNREGISTERED";
	static final String EXTRA_REGISTRATION_ID = "registration_id";

	private GCMRegistrar() {
	}

	/**
	 * Empty: the library throws UnsupportedOperationException when the device cannot use GCM.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString("regId", "");
	}

	public static void register(Context context, String... senderIds) {
		// The library gets the id from the GCM servers; here a random UUID is stored at once.
		String regId = UUID.randomUUID().toString();
		preferences(context).edit().putString("regId", regId).commit();
		startService(context, ACTION_REGISTERED, regId);
	}

	public static void unregister(Context context) {
		String regId = getRegistrationId(context);
		preferences(context).edit().remove("regId").commit();
		startService(context, ACTION_UNREGISTERED, regId);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}

	private static void startService(Context context, String action, String regId) {
		Intent intent = new Intent(action);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, regId);
		context.startService(intent);
	}
}
