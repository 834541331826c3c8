/*
 * Speciality selection screen that reuses the providers layout. onCreate requests an action bar,
 * inflates that layout, and binds its buttons table and its providers table, which this class
 * keeps as the specialities list.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.os.Bundle;
import android.view.Window;
import android.widget.SearchView;

import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SpecialityView extends BaseView{

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected UITableView buttonsTableView;
	protected UITableView specialitiesTableView;
	protected SearchView mSearchView;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
	// requestFeature has to run before setContentView, or Android throws.
	getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
	setContentView(R.layout.providers);
	
    buttonsTableView = (UITableView) findViewById(R.id.buttonsTableView);
    specialitiesTableView = (UITableView) findViewById(R.id.providersTableView);
	
  }
  
  /**
   * Empty overrides of BaseView's callbacks; this screen takes no date, weight or height entry.
   */
  @Override
protected void handleDateEntry(Calendar newDate) {
}

@Override
protected void handleWeightEntry(String newWeight) {
}

@Override
protected void handleHeightEntry(String newHeight) {
}
}
