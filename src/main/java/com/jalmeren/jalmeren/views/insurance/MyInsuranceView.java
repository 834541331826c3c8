/*
 * Shows the insurance list screen. onCreate loads the shared list layout through
 * ActionBarSherlock, binds the list and its label, and sets the label to a prompt for adding
 * insurance. No adapter is attached to the list here.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MyInsuranceView extends BaseView {

	protected ListView insuranceList;
	protected TextView listLabel;

	// Action bar sherlock
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		// split action bar when narrow
		mSherlock.setUiOptions(1);
		mSherlock.setContentView(R.layout.list);

		// R.layout.list is also loaded by UserInteractionsView, which hides this label instead.
		insuranceList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		
		listLabel.setText("Tap (+) to add Insurance");

	}

	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String text) {

	}

	@Override
	protected void handleWeightEntry(String text) {

	}

}
