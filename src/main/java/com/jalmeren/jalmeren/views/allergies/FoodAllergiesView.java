/*
 * Opens the food allergy list screen by requesting the action bar window feature and inflating the
 * shared allergy list layout. The empty hooks leave date, height and weight input unhandled.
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

public class FoodAllergiesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected SearchView mSearchView;
	protected ListView foodList;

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
		// Comes before setContentView, since window features cannot be requested after the content
		// is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.allergies_list_view);
	}
}
