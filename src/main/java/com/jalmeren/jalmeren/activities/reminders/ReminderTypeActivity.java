/*
 * Lists eight reminder kinds and records the tapped one as the action type of a ReminderAction.
 * Taking medication and pharmacy refills continue to a medication picker, measuring vitals to a
 * vital-type picker, each receiving the row index and the action as JSON. For the other rows the
 * action is returned to the caller as JSON with RESULT_OK. Every path finishes this screen.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.ReminderAction;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.medications.SelectMedicationActivity;
import com.jalmeren.jalmeren.views.reminders.ReminderTypeView;
import com.google.gson.Gson;

/**
 * 
 * @description indicates which type of reminder is the user setting 
 * for ie take meds, physician follow-up, etc
 * 
 */
public class ReminderTypeActivity extends ReminderTypeView {

	/**
	 * One action object shared by the click handler and both helpers; its type is set before
	 * either helper serialises it.
	 */
	private ReminderAction reminderAction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reminderAction = new ReminderAction();
		types.addBasicItem(new BasicItem(R.drawable.prescription, "Take Medication", "Schedule your medication intake"));
		types.addBasicItem(new BasicItem(R.drawable.vitals, "Measure Vitals", "Blood Pressure, Glucose"));
		types.addBasicItem(new BasicItem(R.drawable.pharmacy, "Pharmacy Refills", "Medication Refill Schedule"));
		types.addBasicItem(new BasicItem(R.drawable.doctors, "Physicians Visit", "Physician Visit"));
		types.addBasicItem(new BasicItem(R.drawable.labs, "Laboratory Test", "Blood Test, XRay"));
		types.addBasicItem(new BasicItem(R.drawable.procedures, "Procedure", "Mamogram, Chemo"));
		types.addBasicItem(new BasicItem(R.drawable.exercises, "Exercise", "Stay Healthy"));
		types.addBasicItem(new BasicItem(R.drawable.water32x32, "Drink Water", "Reminder to Drink Water"));
		types.commit();

		types.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {
				// Row index maps to action type in list order; rows 0 and 2 continue to medication
				// selection and row 1 to vital type selection.
				switch (index) {
				case 0:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_MEDICATION);
					selectMedication(index);
					break;
				case 1:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_VITAL);
					selectVital(index);
					break;
				case 2:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_PHARMACY);
					selectMedication(index);
					break;
				case 3:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_DOC_VISIT);
					break;
				case 4:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_LAB);
					break;
				case 5:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_PROCEDURE);
					break;
				case 6:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_EXERCISE);
					break;
				case 7:
					reminderAction.setActionType(ReminderAction.ACTION_TYPE_DRINK_WATER);
					break;
				default:
					break;
				}

				// For rows 3 to 7 this is the whole outcome: the action JSON goes back under
				// reminder_action on the incoming intent with RESULT_OK.
				Intent intent = getIntent();
				intent.putExtra("reminder_action", new Gson().toJson(reminderAction));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}


	private void selectMedication(int index) {

		Intent intent = new Intent(this, SelectMedicationActivity.class);
		// The row index goes along as reminder_type, so taking medication and pharmacy refills
		// arrive as 0 and 2 on the same screen.
		intent.putExtra("reminder_type", index);
		intent.putExtra("reminder_action", new Gson().toJson(reminderAction));
		// Forward-result makes the next screen answer this screen's caller directly, since this
		// screen finishes right after.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();

	}


	private void selectVital(int index) {

		Intent intent = new Intent(this, ReminderVitalTypeActivity.class);
		intent.putExtra("reminder_type", index);
		intent.putExtra("reminder_action", new Gson().toJson(reminderAction));
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();

	}
}
