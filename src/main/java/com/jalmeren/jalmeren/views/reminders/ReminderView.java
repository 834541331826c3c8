/*
 * Reminder list screen on the shared list layout. After the base setup, onCreate sets the split
 * action bar option, installs the layout through ActionBarSherlock, binds the ListView, and hides
 * the layout's label with GONE so it takes no space. No adapter is set, so the list shows nothing
 * yet.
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

public class ReminderView extends BaseView {
	protected ListView remindersList;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.list);
		remindersList = (ListView) findViewById(R.id.list);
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
