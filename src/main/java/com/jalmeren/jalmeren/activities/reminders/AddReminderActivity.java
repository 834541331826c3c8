/*
 * Creates, edits or shows a single reminder. A JSON string in the "reminder" extra selects edit
 * mode, and its "show" flag selects read-only mode; otherwise the screen starts from an empty
 * Reminder. Actions come back from ReminderTypeActivity and schedules from ReminderTimeActivity
 * through onActivityResult, which redraws the action table and the schedule lines. For an existing
 * reminder, fetchReminders asks a ReminderController for all of the user's reminders, and
 * batchLoaded swaps in the copy with the same id and fills the fields. Saving goes through another
 * controller, whose created or updated callback returns the reminder to the caller as a result
 * extra.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.ReminderController;
import br.com.rentevia.jalmeren.api.models.DailyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.MonthlyReminderSchedule;
import br.com.rentevia.jalmeren.api.models.Reminder;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.ReminderSchedule;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.SpecificDateReminderSchedule;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.reminders.AddReminderView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class AddReminderActivity extends AddReminderView {
	private Reminder reminder;
	/**
	 * The two request codes tell onActivityResult which child screen answered: 1 is the action
	 * picker, 2 is the schedule picker.
	 */
	private int REQUEST_CODE_TYPE = 1;
	private int REQUEST_CODE_TIME = 2;
	/**
	 * Set only for an existing reminder launched with "show" true; it hides Save, the delete icons
	 * and the "Add new Action" row.
	 */
	private boolean showMode = false;
	/**
	 * Captured from the passed-in reminder so batchLoaded can find the fetched copy with the same
	 * id.
	 */
	private String reminderId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("reminder")) {
			getWindow().setTitle("Edit Reminder");
			setTitle("Edit Reminder");
			String jsonReminder = getIntent().getStringExtra("reminder");
			this.reminder = new Reminder(jsonReminder);
			
			if (getIntent().hasExtra("show")) {
				this.showMode = getIntent().getBooleanExtra("show", false);
				// In show mode fetchReminder calls this again once the fetched copy arrives, which
				// is after the listeners below have been attached.
				disableEditTexts();
			}
			
			reminderId = reminder.getReminderId();
			// The matching reminder from this fetch replaces this.reminder in batchLoaded,
			// together with the name, notes, actions and schedule shown.
			fetchReminders();
		} else {
			this.reminder = new Reminder();
		}
		
		// Registers this activity as a listener of the reminder so controller results reach
		// created, updated or batchLoaded.
		reminder.setUser(user);		
		this.reminder.addResourceListener(this);

		addSchedule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddReminderActivity.this, ReminderTimeActivity.class);
				// The schedule screen receives the current schedule type and the schedule as JSON,
				// plus the typed name.
				intent.putExtra("reminder_schedule_type", reminder.getReminderScheduleType());
				intent.putExtra("reminder_schedule", reminder.getReminderSchedulesAsJsonString());
				String reminderName = name.getText().toString();
				intent.putExtra("reminder_name", reminderName);
				startActivityForResult(intent, REQUEST_CODE_TIME); 
			}
		});

		addType.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(final int index) {
				// setReminderActionTypes adds one row per action in list order and then the "Add
				// new Action" row, so the last index opens the picker and any other index is that
				// action's position. With 2 actions, rows 0 and 1 are actions and row 2 adds one.
				if (index == addType.getCount() - 1) {
					Intent intent = new Intent(AddReminderActivity.this, ReminderTypeActivity.class);
					String reminderName = name.getText().toString();
					intent.putExtra("reminder_name", reminderName);
					startActivityForResult(intent, REQUEST_CODE_TYPE);
				} else {
					new AlertDialog.Builder(AddReminderActivity.this)
					.setMessage("Are you sure you want to remove this action?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Removal shifts later actions down by one, so the table is rebuilt at
							// once to keep row indices in step with the list.
							reminder.getReminderActions().remove(index);
							setReminderActionTypes();							
						}
					})
					.setNegativeButton("No", null).show();
				}
			}
		});
	}
	
	/**
	 * A blank Reminder carrying only the user is the query for GET_ALL; its listener is this
	 * activity, so the result list arrives in batchLoaded, which also dismisses the loading
	 * dialog.
	 */
	private void fetchReminders() {
		showLoading("Loading...");
		Reminder r = new Reminder();
		r.setUser(user);	
		r.addResourceListener(this);

		ReminderController reminderController = new ReminderController();
		reminderController.setAction(ReminderController.GET_ALL);
		reminderController.setReminder(r);
		reminderController.start();
	}
	
	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> resources) {
		// The controller callback is handed to runOnUiThread because the body changes views.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();

				for (RestfulResource res : resources) {
					String currentReminderId = ((Reminder) res).getReminderId();

					// Matching is by the id read in onCreate, so reminders sharing a name stay
					// apart; if nothing matches, the screen keeps the passed-in copy and the fields
					// stay empty.
					if (reminderId != null && reminderId.equals(currentReminderId)) {
						// The fetched object replaces the one registered in onCreate; saveReminder
						// registers this activity again on whichever object is current.
						reminder = (Reminder) res;
						fetchReminder();
						setReminderActionTypes();
						setReminderDateTimes();
						break;
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem cancel = menu.add("Cancel");
		cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		if (!showMode) {
			// The label depends on isNewRecord, but onOptionsItemSelected treats any title other
			// than Cancel as a save.
			MenuItem save = menu.add(reminder.isNewRecord() ? "Save" : "Update");
			save.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		} else {
			boolean shouldSave = true;
			String message = "";

			// Each failing check overwrites message, so only the last failure is shown. With an
			// empty name and no actions, the user sees "Please add a Reminder Action".
			if (name.getText().toString().isEmpty()) {
				shouldSave = false;
				message = "Reminder Name is Required";
			}
			
			if (!reminder.hasReminderSchedule()) {
				shouldSave = false;
				message = "Please select a schedule";
			}
			
			if (!reminder.hasReminderAction()) {
				shouldSave = false;
				message = "Please add a Reminder Action";
			}
			
			if (shouldSave) {
				saveReminder();
			} else {
				final AlertDialog dialog = new AlertDialog.Builder(this).create();
				dialog.setMessage(message);
				dialog.show();
				// The error dialog closes itself after 3000 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						dialog.dismiss();
					}
					
				}, 3000);
			}
		}
		// The method returns false even after handling the item.
		return false;
	}

	private void fetchReminder() {
		if (showMode) {
			Window androidWindow = getWindow();
			androidWindow.setTitle(reminder.getName());			
			setTitle(reminder.getName());
			disableEditTexts();
		} else {
			chevron.setVisibility(View.VISIBLE);
		}
		
		name.setText(reminder.getName());
		// Reverses saveReminder: the stored pair of backslashes followed by n becomes a real
		// newline again.
		notes.setText(reminder.getNotes().replace("\\\\n", "\n"));
	}

	private void saveReminder() {
		// Clearing and then adding leaves one registration of this activity on the current object,
		// which may be the copy swapped in by batchLoaded.
		this.reminder.clearResourceListeners();
		this.reminder.addResourceListener(this);
		
		showLoading(String.format("%s Reminder...", reminder.isNewRecord() ? "Saving" : "Updating"));
		String sName = name.getText().toString();
		// Real newlines are stored as two backslashes plus n; fetchReminder turns them back.
		String sNotes = notes.getText().toString().replace("\n", "\\\\n") ;
		
		reminder.setName(sName);		
		reminder.setNotes(sNotes);
		
		ReminderController reminderController = new ReminderController();
		// SAVE saves the reminder; created or updated then finishes the screen.
		reminderController.setAction(ReminderController.SAVE);
		reminderController.setReminder(reminder);
		reminderController.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Actions arrive either as a JSON array under "reminder_actions" or as one object under
		// "reminder_action". Both are appended to the existing actions and do not replace them.
		if (requestCode == REQUEST_CODE_TYPE && resultCode == RESULT_OK) {
			if (data.hasExtra("reminder_actions")) {
				String jsonString = data.getStringExtra("reminder_actions");
				JsonArray jsonArray = new JsonParser().parse(jsonString).getAsJsonArray();				
				
				for (JsonElement jsonElement : jsonArray) {
					reminder.addReminderAction(new Gson().fromJson(jsonElement, ReminderAction.class));
				}
			} else if (data.hasExtra("reminder_action")) {
				String jsonReminderAction = data.getStringExtra("reminder_action");
				ReminderAction reminderAction = new Gson().fromJson(jsonReminderAction, ReminderAction.class);
				reminder.addReminderAction(reminderAction);
			}
			setReminderActionTypes();
		}
        
		if (requestCode == REQUEST_CODE_TIME && resultCode == RESULT_OK) {
			chevron.setVisibility(View.VISIBLE);
			// A new schedule is built on each result, but it replaces the reminder's schedule only
			// when the "reminder_schedule" extra is present.
			ReminderSchedule schedule = new ReminderSchedule();
			if (data.hasExtra("reminder_schedule_type")) {
				int reminderScheduleType = data.getIntExtra("reminder_schedule_type", -1);
				schedule.setScheduleType(reminderScheduleType);
			}

			if (data.hasExtra("reminder_schedule")) {
				String reminderSchedule = data.getStringExtra("reminder_schedule");
				
				// A daily schedule is one JSON object, while monthly and specific schedules are
				// arrays with one element per entry. An unknown type still stores a schedule that
				// has only its type set.
				switch (schedule.getScheduleType()) {
				case ReminderSchedule.SCHEDULE_TYPE_DAILY:
					schedule.setDailySchedule(new Gson().fromJson(reminderSchedule, DailyReminderSchedule.class));
					break;
				case ReminderSchedule.SCHEDULE_TYPE_MONTHLY:
					JsonArray jsonArray = new JsonParser().parse(reminderSchedule).getAsJsonArray();				
					
					for (JsonElement jsonElement : jsonArray) {
						schedule.addMonthlyReminder(new Gson().fromJson(jsonElement, MonthlyReminderSchedule.class));
					}
					break;
				case ReminderSchedule.SCHEDULE_TYPE_SPECIFIC:
					jsonArray = new JsonParser().parse(reminderSchedule).getAsJsonArray();				
					
					for (JsonElement jsonElement : jsonArray) {
						schedule.addSpecificReminder(new Gson().fromJson(jsonElement, SpecificDateReminderSchedule.class));
					}
					break;
				default:
					break;
				}
				reminder.setReminderSchedule(schedule);				
			}

			// This runs even without a new schedule, and then redraws the schedule the reminder
			// already had.
			setReminderDateTimes();
		}
	}

	/**
	 * Rebuilds the table from scratch, with no delete icon in show mode and no trailing add row;
	 * commit renders the rows.
	 */
	protected void setReminderActionTypes() {
		addType.clear();
		
		for (ReminderAction reminderAction : reminder.getReminderActions()) {
			BasicItem basicItem = new BasicItem(showMode ? -1 : R.drawable.delete_pointer, reminderAction.getTextToDisplay());
			basicItem.setSimpleItem(true);
			addType.addBasicItem(basicItem);
		}

		if (!showMode) {
			BasicItem addActionItem = new BasicItem(R.drawable.add, "Add new Action");
			addActionItem.setSimpleItem(true);
			addType.addBasicItem(addActionItem);
		}

		addType.commit();
	}
	
	private void disableEditTexts() {
		this.name.setEnabled(false);
		this.notes.setEnabled(false);
		
		this.addSchedule.setOnClickListener(null);
		this.addType.setClickListener(null);
		this.addType.setOnClickListener(null);
	}
	
	/**
	 * Hides the "tap to add" hint and rewrites the schedule area. A daily schedule gives two lines
	 * (days, then times); monthly and specific schedules give one line per entry, blue at even
	 * indices and green at odd ones. Other types leave the views unchanged.
	 */
	private void setReminderDateTimes() {
		switch (reminder.getReminderSchedule().getScheduleType()) {
		case ReminderSchedule.SCHEDULE_TYPE_DAILY:
			tapToAdd.setVisibility(View.GONE);
			reminderMedicationDateTimes.setVisibility(View.VISIBLE);
			reminderMedicationDateTimes.removeAllViews();

			TextView reminderDate = new TextView(this);
			reminderDate.setText(reminder.getReminderSchedule().getDailySchedule().getSelectedDaysWithMask());
			reminderDate.setTextAppearance(this, R.style.content_page_small_text_blue);
			reminderMedicationDateTimes.addView(reminderDate);

			TextView reminderTime = new TextView(this);
			reminderTime.setText(reminder.getReminderSchedule().getDailySchedule().getTimesWithMask());
			reminderTime.setTextAppearance(this, R.style.content_page_small_text_green);
			reminderMedicationDateTimes.addView(reminderTime);

			break;
		case ReminderSchedule.SCHEDULE_TYPE_MONTHLY:
			tapToAdd.setVisibility(View.GONE);
			reminderMedicationDateTimes.setVisibility(View.VISIBLE);
			reminderMedicationDateTimes.removeAllViews();
			for (int i=0; i < reminder.getReminderSchedule().getMonthlySchedules().size(); i++) {
				String string =  reminder.getReminderSchedule().getMonthlySchedules().get(i).toString();
				TextView tv = new TextView(this);
				tv.setText(string);
				tv.setTextAppearance(this, (i % 2 == 0) ? R.style.content_page_small_text_blue : R.style.content_page_small_text_green);
				reminderMedicationDateTimes.addView(tv);
			}

			break;
		case ReminderSchedule.SCHEDULE_TYPE_SPECIFIC:
			tapToAdd.setVisibility(View.GONE);
			reminderMedicationDateTimes.setVisibility(View.VISIBLE);
			reminderMedicationDateTimes.removeAllViews();
			
			for (int i=0; i < reminder.getReminderSchedule().getSpecificSchedules().size(); i++) {
				String string =  reminder.getReminderSchedule().getSpecificSchedules().get(i).toString();
				TextView tv = new TextView(this);
				tv.setText(string);
				tv.setTextAppearance(this, (i % 2 == 0) ? R.style.content_page_small_text_blue : R.style.content_page_small_text_green);
				reminderMedicationDateTimes.addView(tv);
			}
			break;
		default:
			break;
		}
	}
		
	/**
	 * created and updated behave the same: they copy the server's id into the local reminder and
	 * return it.
	 */
	@Override
	public void created(final RestfulResource resource) {   
		runOnUiThread(new Runnable() {            
			public void run() {
				reminder.setReminderId(((Reminder)resource).getReminderId());
				finishActivity();
			}
		});
	}
	
	@Override
	public void updated(final RestfulResource resource) {
		runOnUiThread(new Runnable() {            
			public void run() {
				reminder.setReminderId(((Reminder)resource).getReminderId());
				finishActivity();
			}
		});
	}
	
	/**
	 * Reuses the launching intent, so the caller gets its original extras back with "reminder"
	 * overwritten by the saved reminder.
	 */
	private void finishActivity() {
		Intent intent = getIntent();
		intent.putExtra("reminder", reminder.toParceableString());
		setResult(RESULT_OK, intent);
		finish();
	}
}
