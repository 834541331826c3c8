/*
 * Shows the allergy category screen. The ActionBarSherlock wrapper applies split-action-bar
 * options and inflates the layout, and onCreate then binds the categories table and the list label
 * without adding any rows. The entry hooks are empty, so date, height and weight input are
 * ignored.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AllergyCategoriesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected TextView listLabel;
	protected UITableView categoriesTableView;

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
		// Set before the content view, using the same order as the allergies screen.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.allergy_categories);
	    categoriesTableView = (UITableView) findViewById(R.id.categoriesTableView);
	    listLabel = (TextView) findViewById(R.id.listLabel);
	}
}
