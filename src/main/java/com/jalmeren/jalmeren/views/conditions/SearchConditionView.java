/*
 * Search screen that uses the platform action bar and the search_condition layout, with a list for
 * matching conditions. The soft keyboard starts hidden, and the BaseView entry hooks are empty.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SearchConditionView extends BaseView {

	protected SearchView mSearchView;
	protected ListView conditionsList;

	@Override
	protected void handleDateEntry(Calendar cal) {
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

		// requestFeature must run before setContentView; otherwise Android throws an
		// AndroidRuntimeException.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// Keeps the soft keyboard from opening when the screen appears, even if a text field takes
		// focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.search_condition);

		conditionsList = (ListView) findViewById(R.id.search_conditions_list);

	}
}
