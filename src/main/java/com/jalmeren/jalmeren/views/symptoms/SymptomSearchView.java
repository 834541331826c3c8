/*
 * Builds a symptom search screen on the main_list_view layout and keeps its main_list ListView in
 * searchList. The window gets an action bar feature and a hidden keyboard on entry, and the date
 * hook is left empty.
 */
package com.jalmeren.jalmeren.views.symptoms;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Calendar;

public class SymptomSearchView extends SymptomsMainView {
	protected ListView searchList;
	protected SearchView mSearchView;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Both window requests come before setContentView, since a window feature has to be
		// requested before content is added.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.setContentView(R.layout.main_list_view);
		
		searchList = (ListView) findViewById(R.id.main_list);
	}
	
	@Override
	protected void handleDateEntry(Calendar calendar) {
		
	}
	
}
