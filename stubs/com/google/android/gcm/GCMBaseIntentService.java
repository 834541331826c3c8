/*
 * Stand-in for the Google Cloud Messaging push service (GCM client library), written for this
 * project from its callers: the base of the app's GCMIntentService. An intent started on the
 * service is a registration change from GCMRegistrar or, otherwise, a push message whose extras
 * are the message's data.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Unlike the library, which reads the com.google.android.c2dm intents, only this stub's
		// own actions count, and onError and onDeletedMessages are never called.
		String action = intent.getAction();
		if (GCMRegistrar.ACTION_REGISTERED.equals(action)) {
			onRegistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
		} else if (GCMRegistrar.ACTION_UNREGISTERED.equals(action)) {
			onUnregistered(this, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
		} else {
			onMessage(this, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected void onDeletedMessages(Context context, int total) {
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}
}
