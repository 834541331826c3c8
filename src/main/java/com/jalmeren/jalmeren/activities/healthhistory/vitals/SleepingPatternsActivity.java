/*
 * Lists the current user's sleeping pattern entries, with actions to add one, pick a date range
 * and open a graph. Every reload goes through fetchSleepingPatterns. It shows the loading
 * indicator, sets the list label visible and starts a GET_ALL request for type "3" with this
 * activity as the listener. batchLoaded fills the list and error empties it, both on the UI
 * thread. Resume, a new range, a successful add and the created and destroyed callbacks all fetch
 * again with the current filter.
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.graph.GraphVitalActivity;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.SleepingPatternAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * This class extends the MainVitalsView making a few modifications to be able to manage Sleeping Patterns data
 *
 * @see MainVitalsView
 *
 */
public class SleepingPatternsActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	static final String TAG = "[Vitals Sleeping Patters]";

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
		// The add-screen class goes to the parent; the add action below launches the same class
		// with request code 1.
		super.onCreate(savedInstanceState, AddSleepingPatternsActivity.class);
		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.sleeping_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		edit = (TextView) findViewById(R.id.edit);
		// Tapping the edit text enters edit mode the same way the Edit menu branch does.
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
		// A pending action mode is finished and the flag cleared on every resume, so edit mode
		// never carries over a pause.
		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}

		// Fetch the Sleeping Patterns list
		fetchSleepingPatterns(startDateFilterCalendar);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The submenu item has no id of its own, so it is matched by its "Graph" title in
		// onOptionsItemSelected.
		SubMenu submenu = menu.addSubMenu("Graph");
		MenuItem item = submenu.getItem();
		item.setIcon(R.drawable.graph);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The title is the current range label; invalidateOptionsMenu in handleTimeRange rebuilds
		// it with the new one.
		MenuItem filterItem = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		filterItem.setIcon(R.drawable.clock2);
		filterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// An empty title leaves the add action as an icon only.
		MenuItem addItem = menu.add(0, MENU_ADD, 0, "");
		addItem.setIcon(R.drawable.add2);
		addItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent i = new Intent(this, AddSleepingPatternsActivity.class);
			startActivityForResult(i, 1);

		} else if (item.getTitle().toString().equalsIgnoreCase("Graph")) {
			// The graph receives 3 as an int, matching the string "3" that fetchSleepingPatterns
			// sends, plus the "Sleep History" title.
			Intent i = new Intent(this, GraphVitalActivity.class);
			i.putExtra("vitalType", 3);
			i.putExtra("title", "Sleep History");
			startActivity(i);
		} else if (item.getItemId() == MENU_FILTER) {
			timeEntry();

		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			// No item titled Edit is added in this class; the check is by case-insensitive title.
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		// Every path returns false, including the handled ones.
		return false;
	}

	/**
	 *  Fetch the sleeping patterns values for this user
	 * @param startDateFilter
	 * 		This filter begin date
	 */
	
	private void fetchSleepingPatterns(Calendar startDateFilter) {
		showLoading("Loading...");

		// Posted to the UI thread because this method also runs from the resource callbacks.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				listLabel.setVisibility(View.VISIBLE);
			}
		});

		Vital vitalSleep = new Vital();
		vitalSleep.setUser(user);
		vitalSleep.setVitalTypeId("3");
		// A null Calendar means no start filter; otherwise its epoch milliseconds go as a decimal
		// string, e.g. 3600000 ms becomes "3600000".
		vitalSleep.setStartDateFilter(startDateFilter == null ? null : startDateFilter.getTimeInMillis() + "");
		// Clearing first makes this activity the sole listener for the new query.
		vitalSleep.clearResourceListeners();
		vitalSleep.addResourceListener(this);

		VitalController controller = new VitalController();
		controller.setVital(vitalSleep);
		controller.setAction(VitalController.GET_ALL);
		controller.start();
	}

	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// On failure, an empty adapter replaces whatever rows were shown.
				ArrayAdapter<RestfulResource> adapter = new SleepingPatternAdapter(SleepingPatternsActivity.this, R.layout.sleeping_patterns_item, new ArrayList<RestfulResource>());
				listView.setAdapter(adapter);
			}
		});
		// Outside the runnable, so the indicator may close before the empty adapter is set.
		dismissLoading();
	}

	@Override
	public void created(RestfulResource resource) {
		// A newly created entry causes a full reload with the stored filter.
		fetchSleepingPatterns(startDateFilterCalendar);
	}

	@Override
	public void destroyed(RestfulResource resource) {
		// The indicator closes and is reopened at once by the reload.
		dismissLoading();
		fetchSleepingPatterns(startDateFilterCalendar);
	}

	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Entries get a new adapter and hide the label; an empty result removes the
				// adapter and keeps the label that fetchSleepingPatterns showed.
				if (resources.size() > 0){
					ArrayAdapter<RestfulResource> adapter = new SleepingPatternAdapter(SleepingPatternsActivity.this, R.layout.sleeping_patterns_item, resources);
					listView.setAdapter(adapter);
					listLabel.setVisibility(View.GONE);
				} else {	
					listView.setAdapter(null);
				}

				// Dismissed only after the list has been updated.
				dismissLoading();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 with RESULT_OK, i.e. a completed add, reloads the list; other results are
		// ignored here.
		if (requestCode == 1 && resultCode == RESULT_OK)
			fetchSleepingPatterns(startDateFilterCalendar);
	}

	@Override
	protected void handleTimeRange(Calendar filterCal) {
		// Refreshes the filter label first, then reloads using the passed Calendar rather than the
		// stored one.
		invalidateOptionsMenu();
		fetchSleepingPatterns(filterCal);
	}

}
