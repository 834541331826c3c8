/*
 * Shows a list of user interactions in the shared list layout, with its label hidden. An intent
 * extra selects the theme before the activity is created, and the BaseView entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.interactions;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UserInteractionsView extends BaseView {

	protected ListView interactionListView;
	protected TextView listLabel;

	// Action bar sherlock
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle inState) {
		// when shown without the dialog look, use the plain light theme
		if (getIntent().hasExtra("noDialog"))
			super.setTheme(android.R.style.Theme_Holo_Light);
		// The theme is applied before super.onCreate so that it is in effect when the window and
		// content are built. Only the presence of "noDialog" is checked, not its value.
		super.onCreate(inState);
		// split action bar when narrow
		mSherlock.setUiOptions(1);
		mSherlock.setContentView(R.layout.list);

		interactionListView = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// GONE removes the label from the layout entirely, so the list takes its space.
		listLabel.setVisibility(View.GONE);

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
