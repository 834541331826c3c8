/*
 * Activity screen that shows one fast-scrolling list in the shared pinned-header layout, with its
 * label hidden and the soft keyboard kept closed. onCreate does all the setup, and the date,
 * height and weight hooks inherited from BaseView are left empty, so entries of those kinds are
 * ignored on this screen.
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

public class LoggedOffProceduresDischargeView extends BaseView {
	protected ListView dischargeList;
	protected SearchView mSearchView;
	protected TextView listLabel;
	protected LinearLayout mainContainter;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keeps the keyboard hidden whenever this window takes focus, even though the screen holds
		// a search view field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.pinned_header_list);
		mainContainter = (LinearLayout) findViewById (R.id.main);
		dischargeList = (ListView) findViewById (R.id.list);
		dischargeList.setFastScrollEnabled(true);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// GONE removes the label from layout entirely, so the list takes its space.
		listLabel.setVisibility(View.GONE);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {} 
}
