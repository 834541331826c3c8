/*
 * Screen for monthly reminders, built like DailyReminderView on the add_reminder layout. onCreate
 * sets a split action bar through ActionBarSherlock, binds the button and date table, and titles
 * the button Add New Monthly Reminder. Nothing is added to the table and no click handler is set.
 * The BaseView entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.os.Bundle;

import br.com.dina.ui.widget.UIButton;
import br.com.dina.ui.widget.UITableView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MonthlyReminderView extends BaseView {
	protected UIButton addTime;
	protected UITableView timeTableView;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.add_reminder);
		
		addTime = (UIButton) findViewById(R.id.add_reminder);
		timeTableView = (UITableView) findViewById(R.id.dateTableView);
		addTime.setTitle("Add New Monthly Reminder");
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
