/*
 * Lists the user's exercise entries (vital type "8") in the inherited listView. Data is loaded
 * through VitalController GET_ALL, and reloaded on resume, after a save, after a delete and when a
 * new date range is chosen. The action bar offers a graph, a time filter and Add. Edit starts an
 * action mode that changes how list items respond to taps. The error and batchLoaded callbacks
 * replace the list adapter on the UI thread.
 */
package com.jalmeren.jalmeren.activities.healthhistory.exercises;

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
import com.jalmeren.jalmeren.adapters.healthhistory.exercises.ExercisesAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class ExerciseActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * MENU_ADD and MENU_FILTER are matched by id in onOptionsItemSelected, while the Graph and
	 * Edit items are matched by title.
	 */
	private static int SUBMENU_GRAPH = 1, SUBMENU_DATERANGE = 2, MENU_ADD = 300, MENU_FILTER = 400;
	static final String TAG = "[Vitals Exercises]";

	private TextView edit;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AddExerciseActivity.class);
		showLoading("Loading...");
		ActionBar ab = getSherlock().getActionBar();
		ab.setCustomView(R.layout.exercise_actionbar_top);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);

		edit = (TextView) findViewById(R.id.edit);

		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping Edit enables edit mode, starts the custom action mode and switches the
				// list's item click handling to editing.
				editMode = true;
				actionMode = startActionMode(customActionMode);
				setItemClickListener(editMode);
			}
		});
		vital = new Vital();

	}

	public void onResume() {
		super.onResume();
		// Returning to the screen clears the item click listener and ends any open action mode, so
		// the list is back in normal mode. It then refetches with no date filter.
		listView.setOnItemClickListener(null);

		if (actionMode != null) {
			actionMode.finish();
			editMode = false;
		}
		fetchExercises(null);
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		SubMenu sub = menu.addSubMenu("Graph");
		MenuItem subMenuItem = sub.getItem();
		subMenuItem.setIcon(R.drawable.graph);
		subMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// The filter item's title is the current range label. This is why handleTimeRange calls
		// invalidateOptionsMenu, so the label gets rebuilt.
		MenuItem m = menu.add(0, MENU_FILTER, 0, timesString[currentIndex]);
		m.setIcon(R.drawable.clock2);
		m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		m = menu.add(0, MENU_ADD, 0, "Add");
		m.setIcon(R.drawable.add2);
		m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, AddExerciseActivity.class);
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(intent, 1);
		} else if(item.getTitle().toString().equalsIgnoreCase("Graph")){
			Intent intent = new Intent(this, GraphVitalActivity.class);
			// The value 8 matches the vital type id "8" used for exercise entries.
			intent.putExtra("vitalType",8);
			intent.putExtra("title", "Exercise History");
			startActivity(intent);
		} else if(item.getItemId() == this.MENU_FILTER){
			timeEntry();
		} else if(item.getTitle().toString().equalsIgnoreCase("Edit")){
			editMode = true;
			actionMode = startActionMode(customActionMode);
			setItemClickListener(editMode);
		}
		return false;
	}

	private void fetchExercises(Calendar c) 
	{
		// A null calendar means no start filter. Otherwise the start date is sent as epoch
		// milliseconds.
		String startDateFilter = c == null ? null :  "" + c.getTimeInMillis();

		// This local Vital shadows the field, so each fetch uses a fresh model with this activity
		// as its listener.
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("8");
		vital.setStartDateFilter(startDateFilter);
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		// GET_ALL loads a batch of vitals for the list.
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();
	}

	/**
	 * On error the list shows an empty ExercisesAdapter. dismissLoading runs right away rather
	 * than inside the posted runnable.
	 */
	public void error(RestfulResource r) 
	{
		runOnUiThread(new Runnable() 
		{			
			public void run() 
			{
				ArrayAdapter<RestfulResource>aa = new ExercisesAdapter(
						ExerciseActivity.this, R.layout.exercises_item, new ArrayList<RestfulResource>());
				listView.setAdapter(aa);
			}
		});
		dismissLoading();
	}

	public void created(RestfulResource r) 
	{
		fetchExercises(null);
	}

	public void batchLoaded(RestfulResource r, final ArrayList<RestfulResource>list) 
	{
		runOnUiThread(new Runnable() 
		{			
			public void run() 
			{
				// A non-empty batch replaces the adapter and hides listLabel. An empty batch
				// removes the adapter and leaves listLabel as it was.
				if(list.size() > 0) {
					ArrayAdapter<RestfulResource>aa = new ExercisesAdapter(
							ExerciseActivity.this, R.layout.exercises_item, list);
					listView.setAdapter(aa);	
					listLabel.setVisibility(View.GONE);
				} else
					listView.setAdapter(null);
				dismissLoading();
			}
		});
	}

	/**
	 * Only RESULT_OK from the add form (request 1) triggers a reload. A cancelled form leaves the
	 * list unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				dismissLoading();
				fetchExercises(null);
			}
		}
	}

	/**
	 * After a delete, the list is fetched again and reload() is called.
	 */
	public void destroyed(RestfulResource r) 
	{
		dismissLoading();
		fetchExercises(null);
		reload();
	}

	/**
	 * The menu is rebuilt first so the filter title shows the new range, then entries are fetched
	 * from the chosen start date.
	 */
	protected void handleTimeRange(Calendar cal) {
		invalidateOptionsMenu();
		fetchExercises(cal);
	}
}
