/*
 * Opens the plan search screen. onCreate requests the action bar, loads the generic uitableview
 * layout and binds its table, but adds no rows.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.os.Bundle;
import android.view.Window;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SearchInsurancePlanView extends BaseView {
	protected UITableView plansTableView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android only accepts feature requests before
		// content is set.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.uitableview);
		plansTableView = (UITableView) findViewById(R.id.tableView);

	}

	@Override
	protected void handleHeightEntry(String text) {

	}

	@Override
	protected void handleWeightEntry(String text) {

	}

	@Override
	protected void handleDateEntry(Calendar date) {
		
	}

}
