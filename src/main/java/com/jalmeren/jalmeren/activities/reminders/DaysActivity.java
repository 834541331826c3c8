/*
 * Lets the user pick the weekdays for a daily reminder and passes the schedule along a chain of
 * screens. On creation it reads the schedule type and, for the daily type only, a JSON daily
 * schedule from the intent, then ticks the matching checkboxes. Next sums the constants of the
 * checked weekdays into the schedule, serialises it and hands it to DailyReminderActivity. Cancel
 * or Back returns to ReminderTimeActivity instead. Every hop sets the forward-result flag and
 * finishes this screen, so the final result reaches whoever started the chain.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.reminders.DaysView;
import com.google.gson.Gson;

public class DaysActivity extends DaysView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	/**
	 * Stays -1 when the intent has no type extra; -1 never equals the daily type, so no schedule
	 * is parsed.
	 */
	private int reminderScheduleType = -1;
	private DailyReminderSchedule dailyReminder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Display home as up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Default empty schedule, kept when the JSON is absent, empty or fails to parse, since the
		// exception is only printed.
		dailyReminder = new DailyReminderSchedule();

		if (getIntent().hasExtra("reminder_schedule_type")) {
			reminderScheduleType = getIntent().getIntExtra("reminder_schedule_type", -1);	
		}

		if (getIntent().hasExtra("reminder_schedule") && reminderScheduleType == ReminderSchedule.SCHEDULE_TYPE_DAILY) {
			String jsonString = getIntent().getStringExtra("reminder_schedule");
			if (!jsonString.isEmpty()) {
				try {
					dailyReminder = new Gson().fromJson(jsonString, DailyReminderSchedule.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		checkSelectedDays();
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, ReminderTimeActivity.class);

		if (getIntent().hasExtra("reminder_schedule_type")) {
			// Sends -1 rather than the current type, because ReminderTimeActivity only
			// auto-launches a schedule screen for values of 0 or more; with -1 it shows its choice
			// list.
			intent.putExtra("reminder_schedule_type", -1);	
		}

		if (getIntent().hasExtra("reminder_schedule")) {
			intent.putExtra("reminder_schedule", getIntent().getStringExtra("reminder_schedule"));
		}

		// Forward-result passes this screen's result target to the new activity, so the eventual
		// result skips this finished screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	private void checkSelectedDays() {

		String days = dailyReminder.getSelectedDaysWithMask();
		// An every-day schedule ticks only the every-day box; otherwise each weekday box is ticked
		// when its abbreviation appears in the text, e.g. text containing "Mon" and "Wed" ticks
		// Monday and Wednesday.
		if (days.equals("Every Day")) {
			everyDayCheckbox.setChecked(days.equals("Every Day"));
		} else {
			mondayCheckbox.setChecked(days.contains("Mon"));
			tuesdayCheckbox.setChecked(days.contains("Tue"));
			wednesdayCheckbox.setChecked(days.contains("Wed"));
			thursdayCheckbox.setChecked(days.contains("Thu"));
			fridayCheckbox.setChecked(days.contains("Fri"));
			saturdayCheckbox.setChecked(days.contains("Sat"));
			sundayCheckbox.setChecked(days.contains("Sun"));
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Next").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
			return false;
		} else if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {

			onBackPressed();
			return false;

		} else if(item.getTitle().toString().equalsIgnoreCase("Next")) {

		}

		// Any item other than home and Cancel, Next included, falls through to this validation.
		if(!noneSelected()) {

			// Adds the constant of each checked weekday box; the sum is stored on the schedule as
			// a decimal string.
			int days = 0;

			if(mondayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_MONDAY;

			if(tuesdayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_TUESDAY;

			if(wednesdayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_WEDNESDAY;

			if(thursdayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_THURSDAY;

			if(fridayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_FRIDAY;

			if(saturdayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_SATURDAY;

			if(sundayCheckbox.isChecked())
				days = days + DailyReminderSchedule.REMINDER_DATE_SUNDAY;

			dailyReminder.setSelectedDays(days + "");

			Intent i = new Intent(this, DailyReminderActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);

			Bundle extras = new Bundle();
			if (getIntent().hasExtra("reminder_schedule_type")) {
				extras.putInt("reminder_schedule_type", getIntent().getIntExtra("reminder_schedule_type", -1));	
			}

			// The type extra is copied only if the incoming intent had one; the schedule JSON is
			// always the updated one.
			extras.putString("reminder_schedule", new Gson().toJson(dailyReminder));
			i.putExtras(extras);

			startActivity(i);
			finish();

		} else {

			AlertDialog dAlert = new AlertDialog.Builder(this)
			.setMessage("Please select at least one day")

			.create();
			dAlert.show();
			// The alert goes to the inherited helper with a 3000 ms delay; this screen stays open
			// so the user can tick a day.
			timerDelayRemoveDialog(3000L, dAlert);

		}

		return false;
	}

}
