/*
 * Writes reminders into a calendar found by a fixed display name through the CalendarContract
 * provider, and schedules wake-up alarms that match them. The three add...ToCalendar methods fill
 * ContentValues with title, description, start time and time zone. Daily and monthly reminders
 * also get an RRULE and a duration, and one-off reminders get an end one minute after the start.
 * addToCalendar adds the calendar ID, inserts the row and returns the new event ID.
 * addAlarmToEvent expects that ID, and AlarmManagerBroadcastReceiver reuses it as the notification
 * ID.
 */
package com.jalmeren.jalmeren.managers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;

import java.util.Calendar;
import java.util.TimeZone;

public class CalendarManager {
	
	/**
	 * The ContentValues passed in are changed: the calendar ID is put into them.
	 */
	public static long addToCalendar(Context context, ContentValues values) {
		
		int calId = getGenieCalendarId(context);
		
		ContentResolver cr = context.getContentResolver();
		values.put(Events.CALENDAR_ID, calId);
		Uri uri = cr.insert(Events.CONTENT_URI, values);
		
		// The provider's returned URI ends in the new row ID, which is parsed into the long
		// returned.
		String eventId = uri.getLastPathSegment();
		
		return Long.parseLong(eventId);
	}
	
	public static void addAlarmToEvent(Context context, long eventId, Calendar cal, String message) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(context, AlarmManagerBroadcastReceiver.class);
		Bundle b = new Bundle();
		// The long ID is narrowed to int here and for the request code. A separate request code
		// per event keeps each PendingIntent distinct, so event alarms don't replace one another.
		b.putInt("eventID", (int) eventId);
		b.putString("message", message);
		i.putExtras(b);
		PendingIntent pi = PendingIntent.getBroadcast(context, (int) eventId, i, PendingIntent.FLAG_ONE_SHOT);
		// A time that is not later than now gets no alarm.
		if(cal.after(Calendar.getInstance()))
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pi);
	}
	
	public static long addDailyReminderToCalendar(Context context, DailyReminderSchedule dailyRem, Calendar cal, String medName, String message) {
		final String RRULE_DAILY = "FREQ=DAILY;WKST=SU;";
		String recurrence = RRULE_DAILY;
		recurrence = appendSelectedDaysToRecurrence(recurrence, dailyRem);
		long timeInMillis = cal.getTimeInMillis();
		int hour = cal.get(Calendar.HOUR_OF_DAY); 
		int minute = cal.get(Calendar.MINUTE);
		// With the day part from the schedule, e.g. 08:05 appends "BYHOUR=8;BYMINUTE=5;" after the
		// BYDAY part.
		recurrence = appendTimeWithIntegersToRecurrence(recurrence, hour, minute);
		
		ContentValues values = new ContentValues();
		values.put(Events.RRULE, recurrence);
		values.put(Events.DTSTART, timeInMillis);
		values.put(Events.TITLE, medName);
		// Recurring events carry a DURATION, written in seconds as "P1800S", instead of a DTEND.
		values.put(Events.DURATION, "P"+30*60+"S"); // 30 minutes
		values.put(Events.DESCRIPTION, message);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		
		return addToCalendar(context, values);
	}
	
	public static long addMonthlyReminderToCalendar(Context context, MonthlyReminderSchedule monthlyRem, Calendar cal, String medName, String message) {
		final String RRULE_MONTHLY = "FREQ=MONTHLY;WKST=SU;";
		String recurrence = RRULE_MONTHLY;
		long timeInMillis = cal.getTimeInMillis();
		int day = monthlyRem.getDayOfMonth();
		int hour = cal.get(Calendar.HOUR_OF_DAY); 
		int minute = cal.get(Calendar.MINUTE);
		// The day of the month comes from the schedule and the time from cal, e.g. the 15th at
		// 09:05 gives "BYMONTHDAY=15;BYHOUR=9;BYMINUTE=5;".
		recurrence = appendMonthlyReminderToRecurrence(recurrence, day, hour, minute);
		
		ContentValues values = new ContentValues();
		values.put(Events.RRULE, recurrence);
		values.put(Events.DTSTART, timeInMillis);
		values.put(Events.TITLE, medName);
		values.put(Events.DURATION, "P"+30*60+"S"); // 30 minutes
		values.put(Events.DESCRIPTION, message);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		
		return addToCalendar(context, values);
	}
	
	public static long addSpecificReminderToCalendar(Context context, Calendar cal, String medName, String message) {
		
		long timeInMillis = cal.getTimeInMillis();
		ContentValues values = new ContentValues();
		values.put(Events.DTSTART, timeInMillis);
		values.put(Events.DTEND, timeInMillis+60*1000); // + 60 sec.
		values.put(Events.TITLE, medName);
		values.put(Events.DESCRIPTION, message);
		values.put(Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
		
		return addToCalendar(context, values);
	}
	
	/**
	 * Looks up the calendar whose display name is "JalmeRen". When none exists it inserts one as a
	 * sync adapter and looks it up again.
	 */
	private static int getGenieCalendarId(Context context) {
		int calId = -1;
		String[] calIds; String[] calNames;
		Cursor c = context.getContentResolver().query(Calendars.CONTENT_URI, (new String[] { Calendars._ID, Calendars.CALENDAR_DISPLAY_NAME }), null, null, null);
		// On an empty cursor the loop bound is zero, so no row is read and calId stays -1.
		c.moveToFirst();
		calNames = new String[c.getCount()];
		calIds = new String[c.getCount()];
		for(int i=0;i<calNames.length;i++){
			calIds[i] = c.getString(0);
			calNames[i] = c.getString(1);
			if("JalmeRen".equals(c.getString(1))) {
				calId = Integer.parseInt(calIds[i]);
				break;
			}
			c.moveToNext();
		}
		c.close();
		// The value -1 from the start is still here when no row matched the name.
		if(calId <= 0) {
			ContentValues cv = new ContentValues();
			Uri calUri = Calendars.CONTENT_URI;
			cv.put(Calendars.ACCOUNT_NAME, "JalmeRen");
			cv.put(Calendars.ACCOUNT_TYPE, "LOCAL");
			cv.put(Calendars.NAME, "JalmeRen");
			cv.put(Calendars.CALENDAR_DISPLAY_NAME, "JalmeRen");
			cv.put(Calendars.CALENDAR_COLOR, 0xFF00FFFF);
			cv.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER);
			cv.put(Calendars.OWNER_ACCOUNT, true);
			cv.put(Calendars.SYNC_EVENTS, true);
			cv.put(Calendars.VISIBLE, 1);
			
			// The sync-adapter parameters, with matching account name and type, let the provider
			// accept a calendar insert under the LOCAL account.
			calUri = calUri.buildUpon()
					.appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
					.appendQueryParameter(Calendars.ACCOUNT_NAME, "JalmeRen")
					.appendQueryParameter(Calendars.ACCOUNT_TYPE, "LOCAL")
					.build();
			context.getContentResolver().insert(calUri, cv);
			// This re-queries to read the ID the provider gave the new row.
			calId = getGenieCalendarId(context);
		}
		return calId;
	}

	public static void truncateGenieCalendar(Context context) {
		// The lookup creates the calendar first when it is missing, so the delete below has a row
		// to target.
		int calId = getGenieCalendarId(context);
		// Deleting the calendar row itself removes the whole JalmeRen calendar, and the next lookup
		// creates it again.
		context.getContentResolver().delete(Calendars.CONTENT_URI, (Calendars._ID+"=?"), (new String[] { calId+"" }));
	}
	
	/**
	 * The event IDs come back as int, narrowed the same way addAlarmToEvent narrows them. A
	 * calendar with no events gives an empty array.
	 */
	public static int[] getGenieCalendarEventIds(Context context) {
		int calId = getGenieCalendarId(context);
		String[] selectionArgs = new String[]{ calId+"" };
		Cursor c = context.getContentResolver().query(Events.CONTENT_URI, (new String[] { Events._ID }), Events.CALENDAR_ID+"=?", selectionArgs, null);
		c.moveToFirst();
		int[] evIds = new int[c.getCount()];
		for(int i=0;i<evIds.length;i++){
			long evId = c.getLong(0);
			evIds[i] = (int) evId;
			c.moveToNext();
		}
		c.close();
		return evIds;
	}
	
	private static String appendSelectedDaysToRecurrence(String recurrence, DailyReminderSchedule dailyRem) {
		String bynum = "BYDAY=";
		
		String selectedDays = dailyRem.getSelectedDaysWithMaskForCalendar();
		
		String days = selectedDays;
		bynum += days;
		
		bynum += ";"; 
		recurrence += bynum;
		return recurrence;
	}
	
	/**
	 * integers[0] is the hour and integers[1] the minute, so at least two values are required.
	 * Numbers are written without zero padding.
	 */
	private static String appendTimeWithIntegersToRecurrence(String recurrence, int...integers) {
		String bynum = "BYHOUR=";
		
		String hours = String.valueOf(integers[0]);
		bynum += hours;
		bynum += ";";
		recurrence += bynum;
		
		bynum = "BYMINUTE=";
		String minutes = String.valueOf(integers[1]);
		bynum += minutes;
		bynum += ";";
		recurrence += bynum;
		
		return recurrence;
	}
	
	private static String appendMonthlyReminderToRecurrence(String recurrence, int day, int hour, int minute) {
		String bynum = "BYMONTHDAY=";
		String days = String.valueOf(day);
		bynum += days;
		bynum = bynum + ";";
		recurrence = recurrence + bynum;
		recurrence = appendTimeWithIntegersToRecurrence(recurrence, hour, minute);
		
		return recurrence;
	}
	
	/**
	 * Turns times like "08:30 PM" into a comma list of hours: "08" becomes 8, PM adds 12 to give
	 * 20, and 12 PM's 24 becomes 0. Duplicates are found by substring, so "1" is skipped once
	 * "12," is present. At least one time is required, or the final substring throws.
	 */
	private static String getHours(String[] times) {
		String hours = "";
		for(String s: times) {
			String[] t = s.split(":");
			String h = t[0];
			if(h.substring(0, 1).equals("0"))
				h = h.substring(1);
			if(s.contains("PM"))
				h = (Integer.parseInt(h)+12) + "";
			if(h.equals("24"))
				h = "0";
			if(!hours.contains(h)) {
				hours += h;
				hours += ",";
			}
		}
		return hours.substring(0, hours.length()-1);
	}
	
	/**
	 * Takes the text between the colon and the first space, e.g. "30" from "08:30 PM", and keeps
	 * any padding such as "05". The substring duplicate check and the non-empty requirement are
	 * the same as in getHours.
	 */
	private static String getMinutes(String[] times) {
		String minuteList = "";
		for(String s: times) {
			String[] timeParts = s.split(":");
			String minuteAndMarker = timeParts[1];
			String[] minuteParts = minuteAndMarker.split(" ");
			String minutes = minuteParts[0];
			if(!minuteList.contains(minutes)) {
				minuteList += minutes;
				minuteList += ",";
			}
		}
		return minuteList.substring(0, minuteList.length()-1);
	}
	
}
