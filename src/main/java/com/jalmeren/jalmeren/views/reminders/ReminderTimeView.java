/*
 * Screen holding one reminder_time table. onCreate sets the split action bar option on the
 * ActionBarSherlock wrapper, runs the base setup, installs the layout through the wrapper and
 * binds the table. It adds no rows or listeners, and the three BaseView entry hooks do nothing.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ReminderTimeView extends BaseView {
	protected UITableView reminderTime;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.reminder_time);
		reminderTime = (UITableView) findViewById(R.id.reminder_time);
		
	}

	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String height) {
	}

	@Override
	protected void handleWeightEntry(String weight) {
	}

}
