/*
 * Shows the user's medications as a multiple-choice list and turns the checked rows into records
 * when Done is pressed. In as-needed mode each checked medication becomes a completed
 * ActionStatus; after the user picks now or a chosen time, dispatchActions sends them all as one
 * batch, and batchCreated closes the screen. Otherwise each checked medication becomes a
 * ReminderAction copying the incoming template's action type, and the list is returned as JSON in
 * the result intent. The list and resources are filled by batchLoaded, and Done reads them by row
 * position.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.rentevia.jalmeren.api.controllers.ActionStatusController;
import br.com.rentevia.jalmeren.api.controllers.MedicationController;
import br.com.rentevia.jalmeren.api.models.ActionStatus;
import br.com.rentevia.jalmeren.api.models.Medication;
import br.com.rentevia.jalmeren.api.models.ReminderAction;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.medications.SelectMedicationView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class SelectMedicationActivity extends SelectMedicationView {

	private ActionStatus actionStatus;
	private ArrayList<ReminderAction> reminderActions;
	private ArrayList<RestfulResource> actionStatuses;
	private ArrayList<RestfulResource> resources;
	/**
	 * Day of the month taken from "current_day"; it stays 0 when the extra is absent.
	 */
	private int currentDay;
	/**
	 * Template whose action type is copied into each new reminder action; it is parsed from JSON
	 * when the intent carries one and is empty otherwise.
	 */
	private ReminderAction reminderAction;
	private boolean asNeeded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reminderActions = new ArrayList<ReminderAction>();
		actionStatuses = new ArrayList<RestfulResource>();
		actionStatus = new ActionStatus();

		// The request is asynchronous; the list fills in batchLoaded after onCreate returns.
		fetchMedications();

		if(getIntent().hasExtra("reminder_action")) {
			reminderAction = new Gson().fromJson(getIntent().getStringExtra("reminder_action"), ReminderAction.class);
		} else {
			reminderAction = new ReminderAction();
		}

		if(getIntent().hasExtra("as_needed")) {
			asNeeded = true;
		}

		if(getIntent().hasExtra("current_day")) {
			currentDay = getIntent().getIntExtra("current_day", 0);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Menu items are identified by their titles, compared without regard to case.
		if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		} else if(item.getTitle().toString().equalsIgnoreCase("Done")) {

			// Positions 0 to count-1 are checked against the checked set, where a position that is
			// not stored reads as false.
			int cntChoice = list.getCount();
			SparseBooleanArray sparseBooleanArray = list.getCheckedItemPositions();

			if(asNeeded) {
				// actionStatuses is rebuilt on each Done, so only the current selection is
				// added.
				actionStatuses = new ArrayList<RestfulResource>();
				for (int i = 0; i < cntChoice; i++) {
					if (sparseBooleanArray.get(i)) {
						// Row i maps to resources index i because batchLoaded builds the adapter
						// in the same order.
						Medication medication = (Medication) resources.get(i);

						ActionStatus as = new ActionStatus();
						as.setActionId("0");
						// The notes hold escaped quotes; for a medication id of 12 the stored text
						// is {\"medicationID\":12}.
						as.setCleanNotes("{\\\"medicationID\\\":" + medication.getMedicationId() + "}");
						as.setCompleted(true);
						as.setReminderId("0");
						as.setName("Take:" + medication.getMedicationName());

						actionStatuses.add(as);
					}
				}

				new AlertDialog.Builder(SelectMedicationActivity.this)
				.setItems(R.array.as_needed_options, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						// Option 0 logs at the current time; option 1 asks for a completion time
						// instead.
						switch(index){

						case 0:
							dispatchActions(Calendar.getInstance(), true);
							break;

						case 1:
							hourEntry("Completion Time", false, Calendar.getInstance());
							break;
						}
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
			} else {

				for (int i = 0; i < cntChoice; i++) {
					if (sparseBooleanArray.get(i)) {
						Medication medication = (Medication) resources.get(i);

						ReminderAction ra = new ReminderAction();
						ra.setActionType(reminderAction.getActionType());
						ra.setMedication(medication);
						ra.setMedicationId(medication.getMedicationId());
						// The template's action type must be numeric text, or parseInt throws
						// NumberFormatException.
						ra.getExtraData().setActionTypeId(Integer.parseInt(reminderAction.getActionType()));
						reminderActions.add(ra);
					}
				}

				Intent intent = getIntent();
				if(getIntent().hasExtra("reminder_type")) {
					intent.putExtra("reminder_type", intent.getIntExtra("reminder_type", -1));
				}
				// The whole list is written with Gson as a JSON array under "reminder_actions".
				String jsonString = new Gson().toJson(reminderActions);
				intent.putExtra("reminder_actions", jsonString);

				setResult(RESULT_OK, intent);

				finish();
			}
		}

		return false;
	}

	private void fetchMedications() {
		showLoading("Loading Medications...");

		Medication medication = new Medication();
		medication.setUser(user);
		// Old listeners are cleared so that only this activity receives the medication list.
		medication.clearResourceListeners();
		medication.addResourceListener(this);

		MedicationController medicationController = new MedicationController();
		medicationController.setMedication(medication);
		medicationController.setAction(MedicationController.GET_ALL);
		medicationController.start();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {

		// The list is kept in a field so that Done can map checked positions back to medications.
		this.resources = resources;
		runOnUiThread(new Runnable() {
			public void run() {      
				dismissLoading();
				ArrayList<String> arrayList = new ArrayList<String>();
				if(resources.size() > 0) {
					for(RestfulResource res : resources) {
						arrayList.add(((Medication)res).getMedicationName());
					}
				}

				ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(SelectMedicationActivity.this, R.layout.simple_list_checkbox, arrayList);
				list.setAdapter(listAdapter);
				// Multiple-choice mode lets getCheckedItemPositions report several rows.
				list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			}
		});
	}

	@Override
	protected void handleDateEntry(Calendar calendar) {
		dispatchActions(calendar, false);
	}

	/**
	 * Stamps every pending status with the given time, then sends them all in one CREATE_BATCH
	 * request; batchCreated closes the screen when it succeeds.
	 */
	private void dispatchActions(Calendar calendar, Boolean logAsNow){

		for (RestfulResource resource : actionStatuses) {
			ActionStatus as = (ActionStatus) resource;

			// On the day the to-do list shows; the action time is local wall-clock time as epoch ms, as
			// the list's day filter and the single actions' getActionTimeWithTimezone have it.
			calendar.set(Calendar.DAY_OF_MONTH, currentDay);

			// timeTaken is plain epoch ms, while actionTime adds the zone offset; in a zone three
			// hours behind UTC, actionTime is timeTaken minus 10800000.
			as.setTimeTaken(calendar.getTimeInMillis() + "");
			as.setActionTime(calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) + "");
		}

		actionStatus.setUser(user);
		// The shared actionStatus object carries the whole list as its batch.
		actionStatus.setBatch(actionStatuses);

		actionStatus.clearResourceListeners();            
		actionStatus.addResourceListener(this);

		ActionStatusController actionStatusController = new ActionStatusController();
		actionStatusController.setActionStatus(actionStatus);
		actionStatusController.setAction(ActionStatusController.CREATE_BATCH);
		actionStatusController.start();

		showLoading("Loading...");
	}

	@Override
	public void batchCreated(RestfulResource resource,
			ArrayList<RestfulResource> batch) {
		// The activity closes without setting a result.
		finish();
	}
}
