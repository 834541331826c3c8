/*
 * Shows a bare ListView on the shared list layout. onCreate sets the split action bar option
 * before the base setup, installs the layout through ActionBarSherlock, binds the list and removes
 * the label from the layout with GONE. The label is held in a local variable, so only the list
 * stays reachable. No adapter or listeners are attached.
 */
package com.jalmeren.jalmeren.views.reminders;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import android.content.pm.ActivityInfo;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ReminderVitalTypeView extends BaseView {
	protected ListView list;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.list);
		list = (ListView) findViewById(R.id.list);
		TextView listLabel = (TextView) findViewById(R.id.listLabel);
		listLabel.setVisibility(View.GONE);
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
