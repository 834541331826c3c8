/*
 * Shows a list screen used to search for medications. It requests the action bar window feature,
 * inflates the shared list layout, keeps its ListView and hides the list label.
 */
package com.jalmeren.jalmeren.views.medications;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * The class SearchMedicineView presents a list used when looking for a
 * medication
 * 
 * @see BaseView
 * 
 */
public class SearchMedicineView extends BaseView {

	protected TextView listLabel;
	protected ListView medicinesList;
	protected SearchView mSearchView;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar feature is requested before setContentView, because Window features must
		// be requested before content is added.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.list);
		medicinesList = (ListView) findViewById(R.id.list);
		listLabel = (TextView) findViewById(R.id.listLabel);
		// GONE removes the label from layout entirely, so the list takes its space instead of
		// leaving a blank gap.
		listLabel.setVisibility(View.GONE);
	}

	/**
	 * Empty overrides: this screen ignores height, weight and date entries.
	 */
	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}
}
