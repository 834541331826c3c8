/*
 * Lists insurance carriers in two tables: one holds a single "Other Plain" item and the other a
 * single hard-coded plan name. onCreate requests the action bar and hides the soft keyboard before
 * setting the carriers layout. It then fills and commits each table.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SearchView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class CarriersView extends BaseView {
	protected UITableView otherPlainTableView, plainsTableView;
	protected SearchView mSearchView;
	// Action bar sherlock
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// request the action bar
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		// keep the soft keyboard hidden.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.carriers);

		otherPlainTableView = (UITableView) findViewById(R.id.otherPlainTableView);
		plainsTableView = (UITableView) findViewById(R.id.plainsTableView);

		// setSimpleItem(true) is applied only to this item, not to the plan entry added below.
		BasicItem basicItem = new BasicItem("Other Plain");
		basicItem.setSimpleItem(true);

		otherPlainTableView.addBasicItem(basicItem);
		otherPlainTableView.commit();

		BasicItem plainsTable = new BasicItem(
				"ABRAZO ADVANTAGE HEALTH PLAN");
		plainsTableView.addBasicItem(plainsTable);

		// Each table is committed after its items are added.
		plainsTableView.commit();
		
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
