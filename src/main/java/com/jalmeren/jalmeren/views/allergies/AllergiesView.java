/*
 * Sets up the allergies screen. The ActionBarSherlock wrapper applies split-action-bar options and
 * inflates the layout. onCreate then binds five container layouts, five matching table views for
 * the drug, drug class, environmental, food and user-defined categories, and a list label. No rows
 * are added here; the fields are only bound. The date, height and weight hooks are empty.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AllergiesView extends BaseView {
	
	/**
	 * Created in the field initializer, so it wraps this activity before onCreate runs.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected UITableView drugTableView, drugClassTableView, environmentalTableView, foodTableView, userDefinedTableView;
	protected TextView listLabel;
	protected LinearLayout drugContainer, drugClassContainer, environmentalContainer, foodContainer, userDefinedContainer;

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
		// UI options are set before the content view is inflated through the same wrapper.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.my_allergies);
		
		// These lookups follow setContentView so the ids resolve in the inflated layout. Each
		// container pairs with the table view of the same category below.
		drugContainer = (LinearLayout) findViewById(R.id.drug_container);
		drugClassContainer = (LinearLayout) findViewById(R.id.drug_class_container);
		environmentalContainer = (LinearLayout) findViewById(R.id.environmental_container);
		foodContainer = (LinearLayout) findViewById(R.id.food_container);
		userDefinedContainer = (LinearLayout) findViewById(R.id.user_defined_container);
		drugTableView = (UITableView) findViewById(R.id.drug_tableview);
		drugClassTableView = (UITableView) findViewById(R.id.drug_class_tableview);
		environmentalTableView = (UITableView) findViewById(R.id.environmental_tableview);
		foodTableView = (UITableView) findViewById(R.id.food_tableview);
		userDefinedTableView = (UITableView) findViewById(R.id.user_defined_tableview);
	    listLabel = (TextView) findViewById(R.id.listLabel);
	}
}
