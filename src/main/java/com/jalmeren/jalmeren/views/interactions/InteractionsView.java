/*
 * Loads a simple scroll layout through ActionBarSherlock and binds its text view. Nothing writes
 * text into the view here, and the BaseView entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.interactions;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class InteractionsView extends BaseView {
	protected TextView textView;

	// Action bar sherlock
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		// split action bar when narrow
		mSherlock.setUiOptions(1);
		mSherlock.setContentView(R.layout.simple_scroll_view);

		// This lookup must follow setContentView; otherwise textView would be null.
		textView = (TextView) findViewById(R.id.textView1);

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
