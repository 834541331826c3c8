/*
 * Lists a user's cholesterol entries from a chosen start date and handles the action bar items for
 * adding, graphing, info, the time filter and edit mode. fetchCholesterol builds a fresh Vital
 * with type id "9" and starts a VitalController batch load with this activity as listener.
 * batchLoaded then shows the results through CholesterolAdapter. The same fetch runs again from
 * onResume, after a successful add, on create and delete callbacks and when the time range
 * changes, so the list follows the current filter.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.CholesterolAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class CholesterolActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	static final String TAG = "[Vitals Cholesterol]";

	// SUBMENU VALUES
	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;
	// MENU VALUES
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;

	// OUTLETS
	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AddCholesterolActivity.class);

		// sets the custom actionbar custom view
		com.actionbarsherlock.app.ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.cholesterol_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		// gets the edit button reference and set listener
		edit = (TextView) findViewById(R.id.edit);
		// Tapping edit turns on edit mode and keeps the action mode in actionMode, so onResume can
		// finish it when the screen returns.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = true;
				actionMode = startActionMode(customActionMode);
				setItemClickListener(editMode);
			}
		});

		// instantiate a vital object
		vital = new Vital();
	}

	@Override
	public void onResume() {

		super.onResume();

		// removes onItemListener
		listView.setOnItemClickListener(null);

		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}

		// fetchs the data with default date range
		fetchCholesterol(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu submenu1 = menu.addSubMenu("Info");
		MenuItem menuItem1 = submenu1.getItem();
		menuItem1.setIcon(R.drawable.info_gray_48);
		menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// GRAPH ITEM
		SubMenu subMenuGraph = menu.addSubMenu("Graph");
		MenuItem menuGraph = subMenuGraph.getItem();
		menuGraph.setIcon(R.drawable.graph);
		menuGraph.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// TIME FILTER ITEM
		MenuItem filter = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		filter.setIcon(R.drawable.clock2);
		filter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// ADD ITEM
		MenuItem menuItem = menu.add(0, MENU_ADD, 0, "Add");
		menuItem.setIcon(R.drawable.add2);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Add is matched by id and uses request code 1, which onActivityResult checks. Graph, Edit
		// and Info are matched by title, ignoring case, and false is returned in every case.
		if (item.getItemId() == MENU_ADD) {
			Intent addCholesteroActivity = new Intent(CholesterolActivity.this,
					AddCholesterolActivity.class);
			startActivityForResult(addCholesteroActivity, 1);

		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			Intent graphCholesterol = new Intent(CholesterolActivity.this,
					GraphVitalActivity.class);
			// Type 9 matches the id requested by fetchCholesterol, so the graph and the list show
			// the same vital.
			graphCholesterol.putExtra("vitalType", 9);
			graphCholesterol.putExtra("title", "Cholesterol History");
			startActivity(graphCholesterol);

		} else if (item.getItemId() == MENU_FILTER) {
			timeEntry();

		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);

		} else if (item.getTitle().toString().equalsIgnoreCase("Info")) {
			openWebView("http://www.healthinfo.example/mobile/cholesterol.html", "Cholesterol",
					R.drawable.cholesterol);
		}

		return false;
	}

	// CONTROLLERS FETCHING FUNCTIONS
	// fetch blood cholesterol
	private void fetchCholesterol(final Calendar c) {
		showLoading("Loading...");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("9");
		// The start filter is the calendar's epoch milliseconds as decimal text, so 86400000 ms
		// becomes "86400000". A null calendar sends a null filter.
		vital.setStartDateFilter(c == null ? null
				: (new StringBuilder(String.valueOf(c.getTimeInMillis())))
				.toString());
		// Clearing the listeners first leaves this activity as the only receiver of this Vital's
		// callbacks.
		vital.clearResourceListeners();
		vital.addResourceListener(this);
		VitalController vc = new VitalController();
		vc.setVital(vital);
		// batch load action
		vc.setAction(VitalController.GET_ALL);
		vc.start();
	}

	// CALLBACKS
	@Override
	public void error(RestfulResource resource) {
		// On failure an empty adapter replaces the old rows. The loading indicator is dismissed
		// outside the posted runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayAdapter<RestfulResource> adapter = new CholesterolAdapter(
						CholesterolActivity.this, R.layout.cholesterol_item,
						new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);
			}
		});
		dismissLoading();
	}

	@Override
	public void created(RestfulResource resource) {
		fetchCholesterol(startDateFilterCalendar);
	}

	@Override
	public void destroyed(RestfulResource resource) {
		// The indicator is dismissed, then shown again at once by the reload.
		dismissLoading();
		fetchCholesterol(startDateFilterCalendar);
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This runnable never sets listLabel visible itself. fetchCholesterol has already
				// shown it, so an empty batch leaves it showing with no adapter, and results hide
				// it.
				if (resources.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new CholesterolAdapter(
							CholesterolActivity.this, R.layout.cholesterol_item, resources);
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
				} else
					listView.setAdapter(null);
				dismissLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A reload happens here only when the add screen, request code 1, returns RESULT_OK.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				fetchCholesterol(startDateFilterCalendar);
			}
		}
	}

	@Override
	protected void handleTimeRange(Calendar calendar) {
		// The menu is rebuilt so the filter title follows currentIndex. The fetch uses the
		// calendar passed in, not startDateFilterCalendar.
		invalidateOptionsMenu();
		fetchCholesterol(calendar);
	}
}
