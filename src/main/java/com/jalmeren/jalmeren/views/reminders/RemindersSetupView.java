/*
 * Reminders setup screen on the shared list layout. onCreate sets the split action bar option,
 * runs the base setup, installs the layout through ActionBarSherlock, binds the list and label
 * into fields, and hides the label with GONE. Because the label is kept in a field, code with
 * access to it can show it again. No adapter is set here.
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

public class RemindersSetupView extends BaseView {
	protected ListView remindersList;
	protected TextView listLabel;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		mSherlock.setContentView(R.layout.list);
		remindersList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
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
