/*
 * Edits a list of monthly reminder times, each a day of the month plus a clock time, and returns
 * them as a JSON array. The dates list of Calendar objects is the working state: onCreate fills it
 * from the incoming schedules, the add button and the picker dialog change it, and setDates sorts
 * it and rebuilds both the visible table and monthlySchedules from it. The Delete action switches
 * row taps from editing to removal until the action mode ends. Done returns the schedules with
 * RESULT_OK; Back goes to ReminderTimeActivity.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.reminders.MonthlyReminderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class MonthlyReminderActivity extends MonthlyReminderView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Working entries, sorted by setDates; table row i refers to dates.get(i) because both are
	 * built in the same sorted order.
	 */
	private ArrayList<Calendar> dates;
	private Boolean editMode = false;
	/**
	 * Wheel labels for days 1 to 31; wheel index i stands for day i + 1.
	 */
	private final String[] arrDays = { "1st ", "2nd ", "3rd ", "4th ", "5th ",
			"6th ", "7th ", "8th ", "9th ", "10th ", "11th ", "12th ",
			"13th ", "14th ", "15th ", "16th ", "17th ", "18th ", "19th ",
			"20th ", "21st ", "22nd ", "23rd ", "24th ", "25th ", "26th ",
			"27th ", "28th ", "29th ", "30th ", "31st " };



	private ActionMode actionMode;

	private CustomActionMode customActionMode;

	private int reminderScheduleType = -1;

	/**
	 * Rebuilt from dates on every setDates call, so it is what Done serialises; the entries parsed
	 * in onCreate are replaced by rebuilt ones.
	 */
	private ArrayList<MonthlyReminderSchedule> monthlySchedules;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Display home as up button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		monthlySchedules = new ArrayList<MonthlyReminderSchedule>();

		dates = new ArrayList<Calendar>();

		// Edit and delete callbacks do nothing; closing the action mode leaves removal mode and
		// restores the add button and edit-on-tap rows.
		customActionMode = new CustomActionMode(this) {

			@Override
			protected void edit() {}

			@Override
			protected void delete() {}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				editMode = false;
				setItemClickListener(editMode);
			}

		};

		addTime.addClickListener(new UIButton.ClickListener() {

			@Override
			public void onClick(View view) {
				monthlyEntry(Calendar.getInstance(Locale.US));
			}
		});


		if (getIntent().hasExtra("reminder_schedule_type")) {
			reminderScheduleType = getIntent().getIntExtra("reminder_schedule_type", -1);	
		}

		// The JSON is only read, as an array, when the schedule type is monthly.
		if (getIntent().hasExtra("reminder_schedule") && reminderScheduleType == ReminderSchedule.SCHEDULE_TYPE_MONTHLY) {

			String jsonString = getIntent().getStringExtra("reminder_schedule");

			if (!jsonString.isEmpty()) {


				try {
					// Each array element becomes one schedule; if parsing fails part way, the
					// elements read before the failure are kept.
					JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();
					for (JsonElement jsonElement : jsonArray) {
						monthlySchedules.add(new Gson().fromJson(jsonElement, MonthlyReminderSchedule.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		for (MonthlyReminderSchedule monthlySchedule : monthlySchedules) {

			Calendar cal = Calendar.getInstance();
			try {
				// Parses text such as "15 08:30 PM" with pattern d hh:mm a; fields the pattern
				// lacks default to January 1970, giving 15 January 1970 20:30 local time. Entries
				// that fail to parse are left out.
				cal.setTimeInMillis(new SimpleDateFormat("d hh:mm a")
						.parse(monthlySchedule.getDayOfMonth() + " " + monthlySchedule.getDayOfMonthTime())
						.getTime());
				dates.add(cal);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		setDates();
	}

	@Override
	public void onBackPressed() {

		Intent intent = new Intent(this, ReminderTimeActivity.class);

		if (getIntent().hasExtra("reminder_schedule_type")) {
			// -1 makes ReminderTimeActivity show its list instead of reopening a schedule screen.
			intent.putExtra("reminder_schedule_type", -1);	
		}

		if (getIntent().hasExtra("reminder_schedule")) {
			intent.putExtra("reminder_schedule", getIntent().getStringExtra("reminder_schedule"));
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home)
			finish();
		else if(item.getTitle().toString().equalsIgnoreCase("Delete")) {

			actionMode = startActionMode(customActionMode);

			// Drops the action-mode menu item with id 1 and adds a hint item, group 1 and id 2, in
			// its place.
			actionMode.getMenu().removeItem(1);

			actionMode.getMenu().add(1, 2, 1, "Tap an item to remove it").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			editMode = true;
			setItemClickListener(editMode);

		} else if(item.getTitle().toString().equalsIgnoreCase("Done")) {
			if (monthlySchedules.size() > 0) {

				// Reuses the incoming intent as the result, so its other extras go back too; the
				// schedule extra is overwritten with the JSON array of all entries.
				Intent intent = getIntent();

				if (getIntent().hasExtra("reminder_schedule_type")) {
					int reminderScheduleType = getIntent().getIntExtra("reminder_schedule_type", -1);
					intent.putExtra("reminder_schedule_type", reminderScheduleType);
				}

				intent.putExtra("reminder_schedule", new Gson().toJson(monthlySchedules));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertDialog dAlert = new AlertDialog.Builder(this)
				.setMessage("Please add at least one time")

				.create();
				dAlert.show();
				// Nothing is returned while the list is empty; the alert goes to the inherited
				// helper with a 3000 ms delay.
				timerDelayRemoveDialog(3000L, dAlert);
			}

		} 

		return false;
	}

	/**
	 * Adds the dates to the timeTableView
	 */
	private void setDates() {

		// Both outputs are cleared first, so each call fully rebuilds them from dates.
		timeTableView.clear();
		monthlySchedules.clear();

		// Sorts by instant; as every entry sits in January 1970 this orders by day of month, then
		// time of day, e.g. day 3 08:00, day 3 19:30, day 10 07:00.
		Collections.sort(dates,
				new Comparator<Calendar>() {
			@Override
			public int compare(Calendar o1, Calendar o2) {
				return o1.getTime().compareTo(o2.getTime());
			}
		});

		for (int i = 0; i < dates.size(); i++) {

			Calendar calendar = dates.get(i);

			MonthlyReminderSchedule monthlySchedule = new MonthlyReminderSchedule();
			
			// Only the day of month and the 12-hour time text are kept, matching the pattern
			// onCreate parses back.
			monthlySchedule.setDayOfMonth(calendar.get(Calendar.DAY_OF_MONTH));
			monthlySchedule.setDayOfMonthTime(new SimpleDateFormat("hh:mm a").format(calendar
					.getTime()));
			
			monthlySchedules.add(monthlySchedule);
			
			BasicItem basicItem = new BasicItem(monthlySchedule.toString());
			basicItem.setClickable(true);
			timeTableView.addBasicItem(basicItem);
		}

		timeTableView.commit();

		// In removal mode the delete listener set by setItemClickListener is left in place.
		if (!editMode) {
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {	
					monthlyEntry(dates.get(index));

				}
			});
		}

	}

	/**
	 * Set clickListener on items if on edit/delete mode
	 * 
	 * @param editMode
	 */
	private void setItemClickListener(Boolean editMode) {

		// Turns off the add button and makes row taps confirm removal; Yes drops dates[index] and
		// setDates redraws.
		if (editMode) {
			addTime.setClickable(false);
			addTime.setActivated(false);
			addTime.removeClickListener();
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(MonthlyReminderActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Delete current time?")
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dates.remove(index);
							setDates();
						}
					}).setNegativeButton("No", null).show();
				}
			});
			// Rebuilds the rows; with the editMode field true, setDates keeps the delete listener
			// just set.
			setDates();
		} else {

			addTime.setClickable(true);
			addTime.addClickListener(new UIButton.ClickListener() {

				@Override
				public void onClick(View view) {
					monthlyEntry(Calendar.getInstance(Locale.US));
				}
			});
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {
					monthlyEntry(dates.get(index));
				}
			});
		}

	}





	/**
	 * Shows a dialog for picking the day of month and time of a reminder.
	 * 
	 */
	protected void monthlyEntry(final Calendar calendar) {

		// Create wheels for selecting day, hour, minute and AM/PM
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.monthly_hour, null);


		WheelView days = (WheelView) view.findViewById(R.id.days);

		ArrayWheelAdapter<String> daysAdapter = new ArrayWheelAdapter<String>(
				this, arrDays);
		daysAdapter.setItemResource(R.layout.wheel_text_item);
		daysAdapter.setItemTextResource(R.id.text);
		days.setViewAdapter(daysAdapter);
		days.setCyclic(false);


		WheelView hours = (WheelView) view.findViewById(R.id.hour);

		NumericWheelAdapter hourAdapter = new NumericWheelAdapter(this, 1, 12);
		hourAdapter.setItemResource(R.layout.wheel_text_item);
		hourAdapter.setItemTextResource(R.id.text);
		hours.setViewAdapter(hourAdapter);
		hours.setCyclic(false);

		WheelView mins = (WheelView) view.findViewById(R.id.mins);
		NumericWheelAdapter minAdapter = new NumericWheelAdapter(this, 0, 59,
				"%02d");
		minAdapter.setItemResource(R.layout.wheel_text_item);
		minAdapter.setItemTextResource(R.id.text);
		mins.setViewAdapter(minAdapter);
		mins.setCyclic(false);

		WheelView ampm = (WheelView) view.findViewById(R.id.ampm);
		ArrayWheelAdapter<String> ampmAdapter = new ArrayWheelAdapter<String>(
				this, new String[] { "AM", "PM" });
		ampmAdapter.setItemResource(R.layout.wheel_text_item);
		ampmAdapter.setItemTextResource(R.id.text);
		ampm.setViewAdapter(ampmAdapter);

		// Wheel positions are zero-based: day 15 maps to index 14, the minute maps directly, and
		// AM_PM 0 or 1 matches the AM and PM items.
		int day = calendar.get(Calendar.DAY_OF_MONTH) - 1;
		// Calendar.HOUR runs 0 to 11 with 12 o'clock as 0, while the hour wheel shows 1 to 12: 3
		// PM gives index 2, showing 3, and 12 gives -1, corrected below to 11, showing 12.
		int hour = calendar.get(Calendar.HOUR) - 1;
		int min = calendar.get(Calendar.MINUTE);
		int am_pm = calendar.get(Calendar.AM_PM);

		days.setCurrentItem(day);

		if (hour < 0)
			hour = 11;

		hours.setCurrentItem(hour);
		mins.setCurrentItem(min);
		ampm.setCurrentItem(am_pm);

		// Show dialog to pick the day and time
		new AlertDialog.Builder(this).setView(view)
		.setTitle("Monthly Reminder").setPositiveButton("Done ", new DialogInterface.OnClickListener() {

			// The passed Calendar is changed in place; when a row is edited it is the same object
			// held in dates.
			public void onClick(DialogInterface dialog, int which) {
				// The year, month, seconds and millis are forced to those of parsed entries so
				// entries with the same day and time compare equal and sort by day and time alone.
				calendar.set(Calendar.YEAR, 1970);
				calendar.set(Calendar.MONTH, 00);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				// Wheel index back to day, e.g. index 14 gives day 15; since the month is January,
				// all 31 days exist.
				calendar.set(Calendar.DATE, days.getCurrentItem() + 1);
				// Hour wheel index 0 to 11 gives 1 to 12; the 12 o'clock case is then set through
				// HOUR_OF_DAY, 12 AM becoming 0 and 12 PM becoming 12.
				calendar.set(Calendar.HOUR, hours.getCurrentItem()+1);
				calendar.set(Calendar.MINUTE, mins.getCurrentItem());
				calendar.set(Calendar.AM_PM, ampm.getCurrentItem());

				if (ampm.getCurrentItem() == Calendar.AM && hours.getCurrentItem()==11)
					calendar.set(Calendar.HOUR_OF_DAY, 0);
				else if (ampm.getCurrentItem() == Calendar.PM && hours.getCurrentItem()==11)
					calendar.set(Calendar.HOUR_OF_DAY, 12);


				handleMonthlyDateEntry(calendar, (days.getCurrentItem() + 1));
			}

		}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Replaces any equal date with the given one and refreshes the list.
	 * 
	 * @param calendar
	 *            Date to add
	 * @param dayIndex
	 *            Selected day of month
	 */
	protected void handleMonthlyDateEntry(Calendar calendar, int dayIndex) {

		//loops through the dates and checks if date already exists
		for (Iterator<Calendar> cal = dates.iterator(); cal.hasNext(); ) {
			// Calendar.equals compares the instant and calendar settings, so an entry with the
			// same day and time is dropped before the new one is added; an edited object equals
			// itself, so it is removed and re-added once.
			Calendar c = cal.next();
			if (c.equals(calendar)) {
				cal.remove();
			}
		}
		// Appended at the end; setDates then sorts it into place.
		dates.add(calendar);
		setDates();

	}

}
