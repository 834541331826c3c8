/*
 * Activity that shows the friends list layout through an ActionBarSherlock wrapper, with a split
 * action bar on narrow screens and the soft keyboard kept hidden. It keeps references to the list
 * and its label, and its date, weight and height entry hooks do nothing.
 */
package com.jalmeren.jalmeren.views;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * Shows the list of Facebook friends.
 */

public class FacebookFriendsView extends BaseView {

	protected ListView myLoopsList;
	protected TextView listLabel;
	protected SearchView mSearchView;


	/**
	 * Wrapped when the field is initialised, so its UI options can be set in onCreate before any
	 * content view.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW); 
		// The layout is set through the wrapper rather than through setContentView directly.
		mSherlock.setContentView(R.layout.loop_facebook_friends_list);

		myLoopsList = (ListView) findViewById(R.id.myLoopsList);
		listLabel = (TextView) findViewById(R.id.listLabel);
	

	}

	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}
}
