/*
 * Turns alarm broadcasts into status-bar notifications and schedules those broadcasts. onReceive
 * acts only on intents that carry both an "eventID" int and a "message" string, such as the ones
 * CalendarManager.addAlarmToEvent builds. It posts a notification under that ID that opens the
 * to-do list when a user ID is stored in the "user" preferences, or the main activity otherwise,
 * and it starts that activity at once when the app's package owns the front task. setAlarm,
 * setOnetimeTimer and CancelAlarm all build the same extra-less broadcast PendingIntent with
 * request code 0, so these methods share one alarm slot.
 */
package com.jalmeren.jalmeren.managers;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;

import java.util.Calendar;
import java.util.List;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		
		Log.d("[ALARM MANAGER BROADCAST RECEIVER] Receiving message at:",String.valueOf(System.currentTimeMillis()));
		// Intents without both extras are only logged, and that includes the ones sent by setAlarm
		// and setOnetimeTimer.
		if(intent.hasExtra("eventID") && intent.hasExtra("message")) {
			Bundle bundle = intent.getExtras();
			CharSequence message = bundle.getString("message");
			// The event ID doubles as the notification ID, so a second alarm for the same event
			// replaces its notification instead of adding another.
			int eventID = bundle.getInt("eventID");
			Boolean medication = true; 

			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	        CharSequence from = "JalmeRen";
	        
	        Intent notificationIntent = null; 
	        if(medication) {
	        	SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
	    		// An empty stored user ID sends the tap to MainActivity instead of the to-do list.
	    		String userId = prefs.getString("userId", "");
	    		if(!userId.isEmpty())
	    			notificationIntent = new Intent(context, ToDoListActivity.class);
	    		else
	    			notificationIntent = new Intent(context, MainActivity.class);
	        } else {
	        	notificationIntent = new Intent();
	        }
	        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	        notificationIntent.putExtra("todo", true);
	        // Request code 0 with no update flag means a matching PendingIntent the system already
	        // holds is reused as it is.
	        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	        
	        Notification notif = new Notification(R.drawable.ic_launcher, "JalmeRen", System.currentTimeMillis());
	        notif.flags = 24; 
	        notif.sound = Uri.parse("android.resource://com.jalmeren.jalmeren/2131034112");
	        notif.defaults = Notification.DEFAULT_VIBRATE;
	        // This attaches the title, the message text and the tap action; nothing is shown until
	        // the notify call below.
	        notif.setLatestEventInfo(context, from, message, contentIntent);
	        
	        notificationManager.notify(eventID, notif);
	        
	        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the topmost task is asked for, and the package of its top activity decides
			// whether the app is in front.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			ComponentName componentInfo = tasks.isEmpty() ? null : tasks.get(0).topActivity;
			String activityName = componentInfo != null ? componentInfo.getPackageName() : "";
			// The check is contains, not equals, so any package name that includes this app's
			// package also matches. NEW_TASK is needed because the start comes from a receiver
			// context.
			if(activityName.contains(context.getPackageName()) && medication) {
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				context.startActivity(notificationIntent);
			}
		}
		
	}

	public void setAlarm(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// The trigger time is now, so the first broadcast fires immediately.
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 5 * 1000, pi); // every 5 seconds
	}
	
	public void CancelAlarm(Context context) {
		Intent notificationIntent = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling matches the component and request code 0, so it stops the setAlarm or
		// setOnetimeTimer alarm but not per-event alarms, whose request code is the event ID.
		am.cancel(contentIntent);
	}
	
	public void setOnetimeTimer(Context context, Calendar cal){
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		// This replaces a pending setAlarm repetition, because both methods pass the same
		// PendingIntent.
		am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}

}
