/*
 * Builds an interaction list screen by inflating the shared list layout through an
 * ActionBarSherlock wrapper with a split action bar, then finding the list and hiding its label.
 * The date, weight and height hooks are empty here.
 */
package com.jalmeren.jalmeren.views.loggedoff.interactions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class InteractionView extends BaseView {
	protected ListView interactionListView;
	protected TextView listLabel;
	/**
	 * Created with the activity instance, before onCreate calls it.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	protected void handleDateEntry(Calendar c) {
	}

	@Override
	protected void handleWeightEntry(String weightString) {
	}

	@Override
	protected void handleHeightEntry(String heightString) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The split-bar option is set ahead of setContentView so the wrapper applies it when it
		// builds the window's decor.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.list);

		interactionListView = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// GONE frees the label's layout space.
		listLabel.setVisibility(View.GONE);

	}
}
