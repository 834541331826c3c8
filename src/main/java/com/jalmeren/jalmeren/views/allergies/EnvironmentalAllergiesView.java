/*
 * Opens the environmental allergy list screen. It asks for the action bar window feature, then
 * inflates the allergy list layout shared with the drug screens. The date, height and weight hooks
 * do nothing.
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

public class EnvironmentalAllergiesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected SearchView mSearchView;
	protected ListView environmentalList;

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
		// The feature request must precede setContentView; reversing these two calls makes Android
		// reject it.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.allergies_list_view);
	}
}
