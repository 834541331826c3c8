/*
 * Shows a user's temperature readings in a list and lets them add, graph, filter by start date and
 * edit entries. fetchTemperature starts a GET_ALL request through VitalController with this
 * activity as listener. It runs on resume, after a successful add, after a time-range change and
 * after the created or destroyed callbacks. batchLoaded or error then swap the list adapter on the
 * UI thread and close the loading indicator. Edit mode is shared with the base view through
 * editMode and actionMode.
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
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.TemperatureAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class TemperatureActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {

	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;

	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState, AddTemperatureActivity.class);	
		// The indicator shown here is closed when a fetch callback arrives; onResume opens it
		// again for its own fetch.
		showLoading("Loading...");

		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.temperature_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME); 

		edit = (TextView) findViewById(R.id.edit);
		// Tapping it turns on edit mode, opens the contextual action mode and passes the new mode
		// to setItemClickListener.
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
		// Item clicks are detached and any leftover action mode is finished, so the screen resumes
		// outside edit mode before reloading.
		listView.setOnItemClickListener(null);
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}
		fetchTemperature(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		SubMenu menuGraph = menu.addSubMenu("Graph");

		MenuItem graphItem = menuGraph.getItem();
		graphItem.setIcon(R.drawable.graph);
		graphItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The filter item's title is the label at currentIndex, so showing a new choice needs the
		// menu rebuilt, as handleTimeRange does.
		MenuItem menuFilter = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		menuFilter.setIcon(R.drawable.clock2);
		menuFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		MenuItem menuAdd = menu.add(0, MENU_ADD,0, "Add");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, AddTemperatureActivity.class);
			// Request code 1 is the value onActivityResult checks before reloading.
			startActivityForResult(intent, 1);

		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			Intent intent = new Intent(this,GraphVitalActivity.class);
			// The graph gets the same vital type id that fetchTemperature queries, so both show
			// the same kind of reading.
			intent.putExtra("vitalType",14);
			intent.putExtra("title","Temperature");
			startActivity(intent);
		} else if (item.getItemId() == MENU_FILTER){
			timeEntry();
		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		return false;
	}

	private void fetchTemperature(Calendar c) {
		showLoading("Loading...");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});
		// A fresh local Vital is built per request, separate from the vital field set in onCreate.
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("14");
		// The filter is the calendar's epoch milliseconds as text, e.g. a calendar at 1000 ms
		// gives "1000", or null when no calendar is given.
		vital.setStartDateFilter(c == null ? null : String.valueOf(c.getTimeInMillis()));	
		// Clearing first leaves this activity as the only listener on the request.
		vital.clearResourceListeners();
		vital.addResourceListener(this);


		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		vitalController.setAction(VitalController.GET_ALL);
		// Results come back through batchLoaded or error, which post their view changes with
		// runOnUiThread.
		vitalController.start();
	}

	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// On failure the list gets an empty adapter so earlier readings are not left on
				// screen.
				ArrayAdapter<RestfulResource> adapter = new TemperatureAdapter(TemperatureActivity.this, R.layout.temperature_item, new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);


			}
		});	
		dismissLoading();
	}

	public void created(RestfulResource resource) {
		// Both created and destroyed reload with the current start filter so the list reflects the
		// change.
		fetchTemperature(startDateFilterCalendar);
	}

	public void destroyed(RestfulResource resource) {
		dismissLoading();
		fetchTemperature(startDateFilterCalendar);
	}

	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		System.out.println("resources: " + resources);
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
				// Only a non-empty result hides listLabel; an empty one clears the adapter and
				// leaves the label visible.
				if (resources.size() > 0){
					ArrayAdapter<RestfulResource> adapter = new TemperatureAdapter(TemperatureActivity.this, R.layout.temperature_item, resources);
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
				}
				else{
					listView.setAdapter(null);

				}
				dismissLoading();
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Reloads only when the add screen started with request code 1 returns RESULT_OK; a
		// cancelled add changes nothing.
		if (requestCode == 1  && resultCode == RESULT_OK) {
			fetchTemperature(startDateFilterCalendar);
		}
	}

	@Override
	protected void handleTimeRange(Calendar calendar) {
		// Rebuilding the options menu refreshes the filter item's title before fetching with the
		// newly chosen calendar.
		invalidateOptionsMenu();
		fetchTemperature(calendar);
	}
}
