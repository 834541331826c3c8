/*
 * Lists the asthma trigger vitals (type id "5") for the current time filter, using the list,
 * edit-mode and filter state from MainVitalsView. Each fetch shows the loading dialog and the
 * empty-list label, then starts a GET_ALL request. batchLoaded() fills the list and hides the
 * label, or clears the adapter when nothing came back, and error() puts in an empty adapter. A
 * fetch runs on resume, after a create or delete callback, after the add screen returns RESULT_OK,
 * and after the time range changes. Tapping the action bar "edit" view starts an action mode with
 * item clicks set for editing.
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
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.AsthmaTriggersAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class AsthmaTriggersActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	static final String TAG = "[Vitals Asthma Triggers]";
	
	/**
	 * The clickable view in the custom action bar layout; tapping it enters edit mode.
	 */
	private TextView edit;
	
	// Define menu submenu names
	private static int SUBMENU_GRAPH = Menu.FIRST;
	private static int SUBMENU_DATERANGE = Menu.FIRST + 1;
	// Menu item names
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, AddAsthmaTriggersActivity.class);
		ActionBar ab = getSherlock().getActionBar();
		ab.setCustomView(R.layout.asthma_actionbar_top);
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME); //show home and custom views
		edit = (TextView) findViewById(R.id.edit);
		
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editMode = true;
				actionMode = startActionMode(customActionMode); 
				setItemClickListener(editMode);
			}
		});
		
		vital = new Vital();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Clears item clicks and closes any open action mode, so the list comes back in normal
		// mode before it reloads.
		listView.setOnItemClickListener(null);
		if(actionMode != null){
			actionMode.finish();
			editMode = false;
		}
		fetchAsthmaTriggers(startDateFilterCalendar);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Titled with the label of the current time range; handleTimeRange invalidates the menu so
		// this title is rebuilt.
		MenuItem mFilter = menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, timesString[currentIndex]);
		mFilter.setIcon(R.drawable.clock2);
		mFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        // Has no title and is recognised only by its id.
        MenuItem mAdd = menu.add(Menu.NONE, MENU_ADD, Menu.NONE,"");
        mAdd.setIcon(R.drawable.add2);
        mAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == MENU_ADD){
			// Request code 1 is the one onActivityResult checks before reloading.
			Intent i = new Intent(this, AddAsthmaTriggersActivity.class);
			startActivityForResult(i, 1);
		}
		//Graph submenu has no action here
		else if(item.getItemId() == SUBMENU_GRAPH){
		}
		// Handle item selection
		else if (item.getItemId() == MENU_FILTER)
			timeEntry();
		
		else if (item.getTitle().toString().equalsIgnoreCase("Edit")){
			editMode = true;
			actionMode = startActionMode(customActionMode); 
			setItemClickListener(editMode);
		}
		return false;
	}
	
	private void fetchAsthmaTriggers(Calendar startDateFilterCalendar){
		showLoading("Loading...");
		// Posted to the UI thread so this method can also be called from the resource callbacks.
		runOnUiThread(new Runnable() {
		     public void run() {
		    	 listLabel.setVisibility(View.VISIBLE);
		     }
		});
		// A local Vital used only as the query: the user, type "5" and an optional start date in
		// epoch milliseconds, with null when no start calendar is set.
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("5");
		vital.setStartDateFilter(startDateFilterCalendar==null? null : startDateFilterCalendar.getTimeInMillis()+"");  
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		// GET_ALL fetches a batch of vitals, and the result comes back through batchLoaded().
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();
	}
	
	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// An empty adapter removes the old rows, and the label shown by the fetch stays
		    	// visible.
		    	ArrayAdapter<RestfulResource> adapter = new AsthmaTriggersAdapter(AsthmaTriggersActivity.this, R.layout.asthma_triggers_item, new ArrayList<RestfulResource>());	
		    	listView.setAdapter(adapter);
		     }
		});
		dismissLoading();
	}

	@Override
	public void created(RestfulResource resource) {
		fetchAsthmaTriggers(startDateFilterCalendar);
	}
	
	@Override
	public void batchLoaded(RestfulResource sender, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// A non-empty batch hides the label; an empty one sets no adapter and leaves the
		    	// label showing.
		    	if(resources.size() > 0){
			    	 ArrayAdapter<RestfulResource> adapter = new AsthmaTriggersAdapter(AsthmaTriggersActivity.this, R.layout.asthma_triggers_item, resources);	
			    	 listView.setAdapter(adapter);
			    	 listLabel.setVisibility(View.GONE);
		    	}
		    	else
		    		listView.setAdapter(null);
		    	dismissLoading();
		     }
		});
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	//If a new asthma trigger was added
    	if(requestCode == 1 && resultCode == RESULT_OK)
    	{
    		// The dialog is dismissed before the fetch, which shows it again until batchLoaded().
    		dismissLoading();
    		fetchAsthmaTriggers(startDateFilterCalendar);
    	}
    }
    
    @Override
	public void destroyed(RestfulResource sender) {
		// A removed record triggers a reload with the same filter.
		dismissLoading();
		fetchAsthmaTriggers(startDateFilterCalendar);
	}
    
    @Override
    protected void handleTimeRange(Calendar startDateFilterCalendar) {
    	// Rebuilds the menu so the filter item shows the new range, then reloads with the new
    	// start date.
    	this.invalidateOptionsMenu();
    	fetchAsthmaTriggers(startDateFilterCalendar);
	}
}
