/*
 * Lists a user's blood pressure readings from a chosen start date and sends the action bar items
 * to adding, graphing, info, limit settings and edit mode. Each fetch builds a fresh Vital with
 * type id "1", makes this activity its only listener and starts a VitalController batch load. The
 * results come back through batchLoaded, which fills the list with BloodPressureAdapter. The fetch
 * runs again from onResume, after a successful add, on create and delete callbacks and when the
 * time range changes. Every one of these uses startDateFilterCalendar except the time range
 * change, which uses the calendar it is handed.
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
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.BloodPressureAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class BloodPressureActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {

	static final String TAG = "[Vitals BloodPressure]";

	// SUBMENU VALUES
	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;
	private static int SUBMENU_SETTINGS = 3;
	// MENU VALUES
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;

	// OUTLETS
	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AddBloodPressureActivity.class);

		// call loading with message
		showLoading("Loading...");

		// sets the custom actionbar custom view
		com.actionbarsherlock.app.ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.blood_glucose_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_SHOW_HOME);

		// gets the edit button reference and set listener
		edit = (TextView) findViewById(R.id.edit);
		// Tapping edit turns on edit mode. The started action mode is kept in actionMode so
		// onResume can finish it later, and the new mode is passed to setItemClickListener.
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
		fetchBloodPressure(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// INFO ITEM
		SubMenu submenu1 = menu.addSubMenu("Info");
		MenuItem menuItem1 = submenu1.getItem();
		menuItem1.setIcon(R.drawable.info_gray_48);
		menuItem1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// SETTINGS ITEM
		SubMenu submenu2 = menu.addSubMenu("Settings");
		MenuItem menuItem2 = submenu2.getItem();
		menuItem2.setIcon(R.drawable.gear);
		menuItem2.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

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

		// Add is matched by id and started for result with request code 1, which onActivityResult
		// checks. Every other item except the filter is matched by its title, ignoring case, so
		// renaming a title cuts off its branch. The method returns false for every item.
		if (item.getItemId() == MENU_ADD) {
			Intent addBloodPressureActivity = new Intent(
					BloodPressureActivity.this, AddBloodPressureActivity.class);
			startActivityForResult(addBloodPressureActivity, 1);

		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			Intent graphBloodPressure = new Intent(BloodPressureActivity.this,
					GraphVitalActivity.class);
			// vitalType 1 matches the type id that fetchBloodPressure requests, so the graph shows
			// the same kind of data as the list.
			graphBloodPressure.putExtra("vitalType", 1);
			graphBloodPressure.putExtra("title", "Blood Pressure");
			startActivity(graphBloodPressure);

		} else if (item.getItemId() == MENU_FILTER) {
			timeEntry();

		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			// This branch does the same as the edit button listener set in onCreate.
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);

		} else if (item.getTitle().toString().equalsIgnoreCase("Info")) {
			openWebView("http://www.healthinfo.example/mobile/bloodpressure.html",
					"Blood Pressure", R.drawable.blood_pressure);

		} else if (item.getTitle().toString().equalsIgnoreCase("Settings")) {
			Intent settingsBloodPressure = new Intent(BloodPressureActivity.this,
					BpLimitsActivity.class);
			startActivity(settingsBloodPressure);
		}

		return false;
	}

	// CONTROLLERS FETCHING FUNCTIONS
	// fetch blood pressure readings
	private void fetchBloodPressure(final Calendar c) {
		showLoading("Loading...");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("1");
		// The filter is sent as the calendar's epoch milliseconds written as decimal text, so a
		// time of 86400000 ms becomes "86400000". A null calendar sends a null filter.
		vital.setStartDateFilter(c == null ? null
				: (new StringBuilder(String.valueOf(c.getTimeInMillis())))
				.toString());
		// Clearing the listeners first leaves this activity as the only listener on the new Vital,
		// so results arrive only through the callbacks below.
		vital.clearResourceListeners();
		vital.addResourceListener(BloodPressureActivity.this);
		VitalController vc = new VitalController();
		vc.setVital(vital);
		// batch load action
		vc.setAction(VitalController.GET_ALL);
		vc.start();
	}

	// CALLBACKS
	@Override
	public void error(RestfulResource resource) {
		// On failure the list gets an empty adapter so old rows disappear. The loading indicator
		// is dismissed outside the posted runnable.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayAdapter<RestfulResource> adapter = new BloodPressureAdapter(
						BloodPressureActivity.this, R.layout.blood_pressure_item,
						new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);
			}
		});
		dismissLoading();
	}

	@Override
	public void created(RestfulResource resource) {
		fetchBloodPressure(startDateFilterCalendar);
	}

	@Override
	public void destroyed(RestfulResource resource) {
		// The indicator is dismissed here, and fetchBloodPressure shows it again at once for the
		// reload.
		dismissLoading();
		fetchBloodPressure(startDateFilterCalendar);
	}

	@Override
	public void batchLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
				// Results that are not empty replace the adapter and hide listLabel. An empty
				// batch removes the adapter and leaves listLabel visible, as set just above.
				if (resources.size() > 0) {
					ArrayAdapter<RestfulResource> adapter = new BloodPressureAdapter(
							BloodPressureActivity.this, R.layout.blood_pressure_item,
							resources);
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
		// Only request code 1 from the add screen, returning RESULT_OK, triggers a reload here.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				fetchBloodPressure(startDateFilterCalendar);
			}
		}
	}

	@Override
	protected void handleTimeRange(Calendar calendar) {
		// Rebuilding the menu refreshes the filter item's title. The fetch then uses the newly
		// chosen calendar instead of startDateFilterCalendar.
		invalidateOptionsMenu();
		fetchBloodPressure(calendar);
	}
}
