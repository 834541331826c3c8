/*
 * Lists a user's weight and BMI entries and lets them add, graph, filter by start date and edit
 * them. fetchWeight reuses the vital field from onCreate for each GET_ALL request through
 * VitalController. It is triggered on resume, after a successful add, after a time-range change
 * and after created or destroyed callbacks. batchLoaded and error replace the list adapter on the
 * UI thread and close the loading indicator. Edit state lives in the base view's editMode and
 * actionMode.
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

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.WeightBMIAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class WeightBMIActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	static final String TAG = "[Vitals Weight BMI]";

	private static int SUBMENU_GRAPH = 1;
	private static int SUBMENU_DATERANGE = 2;
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;

	private TextView edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// The add screen class is handed to the base view along with the saved state.
		super.onCreate(savedInstanceState, AddWeightBMIActivity.class);	
		
		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.weight_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME); 

		edit = (TextView) findViewById(R.id.edit);
		// The edit text switches on edit mode, starts the contextual action mode and hands the new
		// mode to setItemClickListener.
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
		// Resuming drops item clicks and ends any open action mode so the list reloads outside
		// edit mode.
		listView.setOnItemClickListener(null);
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}

		fetchWeight(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		SubMenu menuGraph = menu.addSubMenu("Graph");

		MenuItem graphItem = menuGraph.getItem();
		graphItem.setIcon(R.drawable.graph);
		graphItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

		// Its title comes from timesString at currentIndex, which is why handleTimeRange rebuilds
		// the menu.
		MenuItem menuFilter = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		menuFilter.setIcon(R.drawable.clock2);
		menuFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		// This item has an empty title; onOptionsItemSelected checks its id first, so it never
		// reaches the title comparisons.
		MenuItem menuAdd = menu.add(0, MENU_ADD,0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		return true;
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, AddWeightBMIActivity.class);
			// Request code 1 lets onActivityResult recognise the add screen's return.
			startActivityForResult(intent, 1);
		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			Intent intent = new Intent(this,GraphVitalActivity.class);
			// Matches the vital type id used in fetchWeight so the graph covers the same readings
			// as the list.
			intent.putExtra("vitalType",6);
			intent.putExtra("title","Weight");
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

	private void fetchWeight(Calendar c) {
		showLoading("Loading...");
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);

			}
		});
		// The same vital object is reused on every fetch, so clearing its listeners before adding
		// this activity keeps it from being registered once per reload.
		vital.setUser(user);
		vital.setVitalTypeId("6");
		// Epoch milliseconds of the calendar as text, e.g. 5000 ms becomes "5000"; null when no
		// calendar is set.
		vital.setStartDateFilter(c == null ? null : String.valueOf(c.getTimeInMillis()));	
		vital.clearResourceListeners();
		vital.addResourceListener(this);


		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		vitalController.setAction(VitalController.GET_ALL);
		// Results return through batchLoaded or error, which update views via runOnUiThread.
		vitalController.start();
	}

	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A failed load still gets an empty adapter, clearing whatever was listed before.
				ArrayAdapter<RestfulResource> adapter = new WeightBMIAdapter(WeightBMIActivity.this, R.layout.weight_bmi_item, new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);


			}
		});	
		dismissLoading();
	}

	/**
	 * Both created and destroyed refetch with the current start filter to show the change.
	 */
	public void created(RestfulResource resource) {
		fetchWeight(startDateFilterCalendar);
	}

	public void destroyed(RestfulResource resource) {
		dismissLoading();
		fetchWeight(startDateFilterCalendar);
	}

	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A non-empty result fills the list and hides listLabel; an empty one clears the
				// adapter and leaves the label as fetchWeight set it.
				if (resources.size() > 0){
					ArrayAdapter<RestfulResource> adapter = new WeightBMIAdapter(WeightBMIActivity.this, R.layout.weight_bmi_item, resources);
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
		// Only a RESULT_OK return for request code 1 triggers a reload; cancelling the add screen
		// leaves the list as is.
		if (requestCode == 1  && resultCode == RESULT_OK) {
			fetchWeight(startDateFilterCalendar);
		}
	}

	@Override
	protected void handleTimeRange(Calendar calendar) {
		// The menu is rebuilt first so the filter title matches the new range, then data is
		// fetched with the given calendar.
		invalidateOptionsMenu();
		fetchWeight(calendar);
	}
}
