/*
 * Opens the drug class allergy list screen by requesting the action bar window feature and then
 * inflating the shared allergy list layout. The date, height and weight hooks are empty overrides.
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

public class DrugClassAllergiesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected SearchView mSearchView;
	protected ListView drugClassList;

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
		// requestFeature has to come before setContentView, because Android refuses feature
		// requests once content has been set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.allergies_list_view);
	}
}
