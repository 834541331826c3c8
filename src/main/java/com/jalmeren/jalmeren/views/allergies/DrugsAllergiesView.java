/*
 * Opens the drug allergy list screen by requesting the action bar window feature and inflating the
 * same allergy list layout that the drug class screen uses. The entry hooks are empty overrides.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class DrugsAllergiesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected SearchView mSearchView;
	protected ListView drugList;

	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested ahead of setContentView, which Android requires for window features.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.allergies_list_view);
	}
}
