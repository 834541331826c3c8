/*
 * Turns GCM push messages into status-bar notifications, but only while the "logged" flag in the
 * "user" preferences is true. onMessage reads the "message" and "custom" extras and parses
 * "custom" as JSON. The "a" field of that JSON picks which social screen the notification opens,
 * and any other value drops the message without notifying. The registration, deletion and error
 * callbacks only log through displayMessage. The sign-in and sign-up screens also store a "logged"
 * key, which is how pushes get ignored when no one is signed in.
 */
package com.jalmeren.jalmeren;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.jalmeren.jalmeren.activities.loopsocial.LoopFriendsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopInvitationsActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testflightapp.lib.TestFlight;

/**
 * IntentService responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    private static final String TAG = "[GCMIntentService]";
    /**
     * Handed to the base service in the constructor as the sender id to register with.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";// Google project id

    public GCMIntentService() {
        super(SENDER_ID);
    }

    /**
     * Only writes an info log line under TAG; the context argument is not used.
     */
    static void displayMessage(Context context, String message) {
        Log.i(TAG, message);
    }

    /**
     * Method called on device registered
     **/
    @Override
    protected void onRegistered(Context context, String registrationId) {
        displayMessage(context, "Device registered: " + registrationId);
        TestFlight.passCheckpoint("Device registered: " + registrationId);
    }

    /**
     * Method called on device unregistered
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        displayMessage(context, "Device unregistered: " + registrationId);
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
    	
    	// Messages that arrive while logged out are discarded completely, with no notification and
    	// no broadcast.
    	if(isLoggedIn()){
        String message = intent.getStringExtra("message");
        String caJson = intent.getStringExtra("custom");
        JsonParser parser = new JsonParser();
        // The "custom" extra must be JSON object text with an "a" member, and the action code is
        // read from it as a string.
        JsonObject customAlert = parser.parse(caJson).getAsJsonObject();
        String action = customAlert.get("a").getAsString();
        TestFlight.passCheckpoint("Received push notification: " + message);

        displayMessage(context, message);
        // notifies user
        NotificationManager nm = (NotificationManager) context
        	.getSystemService(Context.NOTIFICATION_SERVICE);

        
        CharSequence from = "JalmeRen";
    	Intent i = null; 

        // Action "0" opens the friends list, "1" the invitations and "2" the social list.
        if (action.equalsIgnoreCase("0")){
        	i = new Intent(context, LoopFriendsActivity.class);
        }
        else if (action.equalsIgnoreCase("1")){
        	i = new Intent(context, LoopInvitationsActivity.class);
        }
        else if (action.equalsIgnoreCase("2")){
        	i = new Intent(context, LoopSocialListActivity.class);
        }
        // Any other action code stops here, after logging and the checkpoint but before a
        // notification is posted.
        if (i == null) {
        	return;
        }
        // NO_HISTORY keeps the opened screen out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);
            
        Notification notif = new Notification(R.drawable.ic_launcher, from, System.currentTimeMillis());
        // The notification clears itself when tapped, and re-posting it does not sound or vibrate
        // again.
        notif.flags = Notification.FLAG_ONLY_ALERT_ONCE|Notification.FLAG_AUTO_CANCEL;
        notif.sound = Uri.parse("android.resource://com.jalmeren.jalmeren/2131034112");
        notif.defaults = Notification.DEFAULT_VIBRATE;
        notif.setLatestEventInfo(context, from, message, contentIntent);
        // The id is always 0, so each new push replaces the previous notification instead of
        // stacking beside it.
        nm.notify(0, notif);
        
        // When the social list is the foreground screen, this broadcast lets it refresh its
        // invitations in place. On any other screen only the notification appears.
        if (Utility.getCurrentActivityFromSystem(context).equalsIgnoreCase("com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity")) {
        	sendBroadcast(new Intent("UpdateLoopSocialListInvitations")); 
        }
    	}
    }

    /**
     * Method called on Receiving a deleted message
     */
    @Override
    protected void onDeletedMessages(Context context, int total) {
        String message = "Received deleted messages notification";
        displayMessage(context, message);
    }

    /**
     * Method called on Error
     */
    @Override
    public void onError(Context context, String errorId) {
        displayMessage(context, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        displayMessage(context, "Received recoverable error: " + errorId);
        // After logging, the base class still decides the return value, and that value controls
        // whether registration is retried.
        return super.onRecoverableError(context, errorId);
    }
    
    /**
     * Reads "logged" from the private "user" preferences file (mode 0). A missing key counts as
     * logged out.
     */
    protected boolean isLoggedIn(){
		SharedPreferences pref = getSharedPreferences("user", 0);
		return pref.getBoolean("logged", false);
	}

}
