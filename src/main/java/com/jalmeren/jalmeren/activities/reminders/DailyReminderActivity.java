/*
 * Edits the list of times of day for a daily reminder schedule. An incoming "reminder_schedule"
 * JSON becomes a DailyReminderSchedule, and its "hh:mm a" strings are parsed into the Calendars
 * held in dates. setDates sorts dates and rebuilds both the table and the parallel dateTimes
 * strings from it, so any change to dates must be followed by setDates. Times are added through
 * SelectTimeActivity or edited through hourEntry and handleDateEntry; the Delete item switches row
 * taps to removal until the action mode ends. Done writes dateTimes into the schedule and returns
 * it with the schedule type on the launching intent.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.reminders.SpecificDateReminderView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class DailyReminderActivity extends SpecificDateReminderView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * True while row taps delete a time and false while they open hourEntry; toggled by the Delete
	 * item and by the end of the action mode.
	 */
	private Boolean editMode = false;
	/**
	 * dates is the source list; setDates derives dateTimes and the table rows from it in the same
	 * sorted order, so index i means the same time in all three.
	 */
	private ArrayList<Calendar> dates;
	private DailyReminderSchedule dailySchedule;
	private ArrayList<String> dateTimes;
	private ActionMode actionMode;
	private CustomActionMode customActionMode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		dates = new ArrayList<Calendar>();
		dateTimes = new ArrayList<String>();
		dailySchedule = new DailyReminderSchedule();
		
		// edit and delete do nothing here; only the end of the action mode matters, because it
		// restores add and edit behaviour.
		customActionMode = new CustomActionMode(this) {
			
			@Override
			protected void edit() {
			}

			@Override
			protected void delete() {
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				editMode = false;				
				setItemClickListener(editMode);
			}
		};
		
		if (getIntent().hasExtra("reminder_schedule")) {
			String jsonString = getIntent().getStringExtra("reminder_schedule");
			dailySchedule = new Gson().fromJson(jsonString, DailyReminderSchedule.class);

			if (dailySchedule.getTimes() != null) {
				for (String time : dailySchedule.getTimes()) {
					Calendar cal = Calendar.getInstance();
					try {
						// Strings that do not match "hh:mm a" are logged and skipped, so the
						// screen opens without them.
						cal.setTimeInMillis(new SimpleDateFormat("hh:mm a").parse(time).getTime());
						dates.add(cal);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}

		addTime.addClickListener(new UIButton.ClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(DailyReminderActivity.this, SelectTimeActivity.class), 1);
			}
		});		
		
		setDates();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem delete = menu.add("Delete");
		delete.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		MenuItem done = menu.add("Done");
		done.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("Delete")) {
			actionMode = startActionMode(customActionMode);
			// Drops the mode's item with id 1 and adds a label telling the user to tap a row.
			actionMode.getMenu().removeItem(1);
			actionMode.getMenu().add(1, 2, 1, "Tap an item to remove it").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);	

			editMode = true;
			setItemClickListener(editMode);
		} else if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			// Requires at least one time; since dateTimes mirrors dates after setDates, both lists
			// are empty or non-empty together.
			if (dates != null && dates.size() > 0 && dateTimes != null && dateTimes.size() > 0) {
				Intent intent = getIntent();
				Bundle extras = new Bundle();
				
				String[] times = new String[dateTimes.size()];
				times = dateTimes.toArray(times);
				dailySchedule.setTimes(times);
				
				// Each extra goes back only if it came in, so a launch without "reminder_schedule"
				// returns no schedule JSON.
				if (getIntent().hasExtra("reminder_schedule_type")) {
					extras.putInt("reminder_schedule_type", getIntent().getIntExtra("reminder_schedule_type", -1));
				}
				
				if (getIntent().hasExtra("reminder_schedule")) {
					extras.putString("reminder_schedule", new Gson().toJson(dailySchedule));
				}
				
				intent.putExtras(extras);
				
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AlertDialog dAlert = new AlertDialog.Builder(this).setMessage("Please add at least one time").create();
				dAlert.show();
				timerDelayRemoveDialog(3000, dAlert);
			}
		}

		return false;
	}
	
	private void setDates() {
		
		timeTableView.clear();
		dateTimes.clear();
		// Clears the schedule's times; they are filled again from dateTimes only on Done.
		dailySchedule.setTimes(new String[0]);
		
		// Times parsed with the pattern above all share one date, so this sorts them by time of
		// day; for example, "08:30 AM" comes before "09:00 PM".
		Collections.sort(dates, new Comparator<Calendar>() {

			@Override
			public int compare(Calendar lhs, Calendar rhs) {
				return lhs.getTime().compareTo(rhs.getTime());
			}
		});
		
		for (int i = 0; i < dates.size(); i++) {
			Calendar calendar = dates.get(i);
			String dateTime = new SimpleDateFormat("hh:mm a").format(calendar.getTime());
			dateTimes.add(dateTime);
			
			BasicItem basicItem = new BasicItem(dateTime, null, false);
			basicItem.setClickable(true);
			timeTableView.addBasicItem(basicItem);
		 }
		
		timeTableView.commit();
		
		// In edit mode the delete listener set by setItemClickListener stays in place; otherwise a
		// tap edits the tapped time.
		if (!editMode) {
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {
					hourEntry("Hour Entry", false, dates.get(index));
				}
			});  
		}
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		super.handleDateEntry(calendar);
		
		for (Iterator<Calendar> iterator = dates.iterator(); iterator.hasNext(); ) {
			Calendar cal = iterator.next();
			
			if (cal.equals(calendar)) {
				iterator.remove();
			}
		}	
		
		dates.add(calendar);		
		setDates();
	}
	
	/**
	 * Swaps the behaviour of the addTime button and of the row taps between removing times and
	 * adding or editing them.
	 */
	private void setItemClickListener(Boolean editMode) {
		if (editMode) {
			addTime.setClickable(false);
			addTime.setActivated(false);
			addTime.removeClickListener();
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(final int index) {
					new AlertDialog.Builder(DailyReminderActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Delete current time?").setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// index is a sorted row position, which matches dates because setDates
							// sorts before drawing.
							dates.remove(index);
							setDates();
						}
					}).setNegativeButton("No", null).show();
				}
			});
			// The redraw keeps the delete listener because editMode is already true.
			setDates();
		} else { 
			addTime.setClickable(true);
			addTime.addClickListener(new UIButton.ClickListener() {

				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(DailyReminderActivity.this, SelectTimeActivity.class), 1);
				}
			});
			timeTableView.setClickListener(new UITableView.ClickListener() {

				@Override
				public void onClick(int index) {
					hourEntry("Hour Entry", false, dates.get(index));
				}
			});  			
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a parse failure the Calendar keeps the current moment and is still added.
		if (requestCode == 1 && resultCode == RESULT_OK && data.hasExtra("time")) {
			Calendar cal = Calendar.getInstance();
			try {
				cal.setTimeInMillis(new SimpleDateFormat("hh:mm a").parse(data.getStringExtra("time")).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			dates.add(cal);
		}
		// Also runs on cancelled or unrelated results, where it only redraws the same list.
		setDates();
	}

}
