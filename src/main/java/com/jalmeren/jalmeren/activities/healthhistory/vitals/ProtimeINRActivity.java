/*
 * Lists the current user's Protime INR entries, with actions to add one, choose a date range and
 * open a graph. fetchProtimeINR builds a Vital query for type "15" and starts a GET_ALL request.
 * batchLoaded receives the rows and fills the list on the UI thread, while destroyed and
 * handleTimeRange start a new fetch. No error, created or onActivityResult override appears in
 * this class. onResume fetches each time the screen returns, and that also covers coming back from
 * the add screen.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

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
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.ProtimeINRAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class extends the MainVitalsView making a few modifications to be able
 * to manage the user's Protime INR
 * 
 * @see MainVitalsView
 * 
 */
public class ProtimeINRActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {

	// Submenus
	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;

	// Menu items
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;

	// Views
	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AddProtimeINRActivity.class);
		// The loading indicator opens here already; onResume then calls fetchProtimeINR, which
		// shows it again.
		showLoading("Loading...");
		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.protime_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		edit = (TextView) findViewById(R.id.edit);
		// Tapping the edit text sets the flag, starts the custom action mode and switches item
		// click handling, like the Edit menu branch.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editMode = true;
				actionMode = startActionMode(customActionMode);
				setItemClickListener(editMode);
			}
		});
		vital = new Vital();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reset Item click listener
		listView.setOnItemClickListener(null);
		// Any action mode left open before the pause is finished and the flag cleared, so the
		// reloaded list is not in edit mode.
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}

		// Fetch the Protime INR list
		fetchProtimeINR(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenu gets no item id here, so its item is recognised by the title "Graph".
		SubMenu submenu = menu.addSubMenu("Graph");
		MenuItem item = submenu.getItem();
		item.setIcon(R.drawable.graph);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The filter title is the current range label and is refreshed when handleTimeRange
		// invalidates the menu.
		MenuItem filterItem = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		filterItem.setIcon(R.drawable.clock2);
		filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		MenuItem addItem = menu.add(0, MENU_ADD, 0, "");
		addItem.setIcon(R.drawable.add2);
		addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent i = new Intent(this, AddProtimeINRActivity.class);
			startActivityForResult(i, 1);

		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			Intent i = new Intent(this, GraphVitalActivity.class);
			// The graph gets 15 as an int, the same number fetchProtimeINR sends as the string
			// "15".
			i.putExtra("vitalType", 15);
			i.putExtra("title", "ProtimeINR");
			startActivity(i);
		} else if (item.getItemId() == MENU_FILTER) {
			timeEntry();

		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		// False is returned whether or not a branch above handled the item.
		return false;
	}

	/**
	 * Fetch the protime values for this user
	 * @param startDateFilter
	 * 	      Initial data filter
	 * 
	 */
	private void fetchProtimeINR(Calendar startDateFilter) {
		showLoading("Loading...");

		// Posted to the UI thread since fetchProtimeINR is also called from the destroyed
		// callback.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});

		Vital protime = new Vital();
		protime.setUser(user);
		protime.setVitalTypeId("15");
		// A null Calendar sends a null filter; otherwise its epoch milliseconds as a string, e.g.
		// 60000 ms gives "60000".
		protime.setStartDateFilter(startDateFilter == null ? null : startDateFilter.getTimeInMillis() + "");
		// Clearing first leaves this activity as the query's only listener, so its rows arrive in
		// batchLoaded.
		protime.clearResourceListeners();
		protime.addResourceListener(this);

		VitalController controller = new VitalController();
		controller.setVital(protime);
		controller.setAction(VitalController.GET_ALL);
		controller.start();
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The label is made visible again before the check, so it ends shown for an empty
				// result and hidden only when entries arrive.
				listLabel.setVisibility(View.VISIBLE); 
				if (resources.size() > 0){
					ArrayAdapter<RestfulResource> adapter = new ProtimeINRAdapter(ProtimeINRActivity.this, R.layout.protime_inr_item, resources);
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
				} else {
					listView.setAdapter(null);
				}

				// Dismissed inside the runnable, after the adapter change.
				dismissLoading();
			}
		});
	}

	@Override
	protected void handleTimeRange(Calendar filterCal) {
		// The menu is invalidated so the filter item shows the new range, then the list reloads
		// with the passed Calendar.
		invalidateOptionsMenu();
		fetchProtimeINR(filterCal);
	}

	@Override
	public void destroyed(RestfulResource resource) {
		// Closes the indicator, which fetchProtimeINR reopens at once for the reload.
		dismissLoading();
		fetchProtimeINR(startDateFilterCalendar);	
	}
}
