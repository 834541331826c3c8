/*
 * Sets up a screen that shows a list, using the action-bar wrapper to apply a split action bar and
 * the shared list layout, and then looks up the list and its label from that layout. The date,
 * height and weight callbacks required by BaseView are left empty here.
 */
package com.jalmeren.jalmeren.views.firstaid;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class EmergencyContactView extends BaseView {
	protected ActionMode actionMode;
	/**
	 * The wrapper is created at field initialization, before onCreate runs, so it is ready when
	 * onCreate sets the UI options and content view through it.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected boolean editMode;
	protected CustomActionMode customActionMode;
	protected ListView listView;
	protected TextView listLabel;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{	
		super.onCreate(savedInstanceState);

		//Action Bar
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		// The content view must be set before the findViewById lookups below. Otherwise the list
		// and label would not be found.
		mSherlock.setContentView(R.layout.list);
		//Custom ListActivity
		listView = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
	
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
