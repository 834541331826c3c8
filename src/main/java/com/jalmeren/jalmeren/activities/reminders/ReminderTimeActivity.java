/*
 * Offers three schedule kinds, Daily, Monthly and Specific Dates, and opens the matching screen
 * when a row is tapped. If the caller passes a schedule type of 0 or more, it jumps straight to
 * that screen instead of waiting for a tap.
 */
package com.jalmeren.jalmeren.activities.reminders;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.reminders.ReminderTimeView;

public class ReminderTimeActivity extends ReminderTimeView {

	private int reminderScheduleType = -1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		reminderTime.addBasicItem(new BasicItem(R.drawable.sun32x32, "Daily"));
		reminderTime.addBasicItem(new BasicItem(R.drawable.calendar_31_32x32, "Monthly"));
		reminderTime.addBasicItem(new BasicItem(R.drawable.datetime32x32, "Specific Dates"));
		reminderTime.commit();

		reminderTime.setClickListener(new UITableView.ClickListener() {

			@Override
			public void onClick(int index) {
				startActivityFromType(index);
			}

		});

		if (getIntent().hasExtra("reminder_schedule_type")) {
			reminderScheduleType = getIntent().getIntExtra("reminder_schedule_type", -1);
			// The -1 sent back by the schedule screens keeps this list on screen.
			if (reminderScheduleType >= 0) {
				startActivityFromType(reminderScheduleType);
			}
		}


	}

	private void startActivityFromType(int index) {

		Class klass = null;

		switch (index) {
		case 0:
			klass = DaysActivity.class;
			break;

		case 1:
			klass = MonthlyReminderActivity.class;
			break;

		case 2:
			klass = SpecificDateReminderActivity.class;
			break;

		default:
			break;
		}

		Intent intent = new Intent(this, klass);

		if (getIntent().hasExtra("reminder_schedule_type")) {
			// The type is replaced by the chosen row index only if the caller supplied one; the
			// schedule JSON is passed through unchanged.
			intent.putExtra("reminder_schedule_type", index);	
		}

		if (getIntent().hasExtra("reminder_schedule")) {
			intent.putExtra("reminder_schedule", getIntent().getStringExtra("reminder_schedule"));
		}

		// Forward-result plus finish lets the schedule screen's result go straight to this
		// screen's caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();

	}


}
