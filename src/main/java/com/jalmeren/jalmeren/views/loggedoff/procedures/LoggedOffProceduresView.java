/*
 * Activity screen that lists procedures in the shared pinned-header layout, with fast scrolling
 * on, the list label hidden and the soft keyboard closed on entry. All setup happens in onCreate,
 * and the three entry hooks from BaseView are empty, so date, height and weight input does nothing
 * here.
 */
package com.jalmeren.jalmeren.views.loggedoff.procedures;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class LoggedOffProceduresView extends BaseView {
	protected ListView proceduresList;
	protected TextView listLabel;
	protected LinearLayout mainContainter;
	protected SearchView mSearchView;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// ALWAYS_HIDDEN keeps the keyboard closed each time the window gains focus, not only on
		// first display.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.pinned_header_list);
		mainContainter = (LinearLayout) findViewById (R.id.main);
		proceduresList = (ListView) findViewById (R.id.list);
		proceduresList.setFastScrollEnabled(true);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// GONE rather than INVISIBLE, so the hidden label also gives up its space to the list.
		listLabel.setVisibility(View.GONE);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
