/*
 * Lists the blood glucose vitals (type id "2") for the current time filter, on top of the list,
 * edit-mode and filter state that MainVitalsView keeps. The action bar has Info and Graph
 * submenus, a time filter item and an Add item. Info opens a web page, and Graph opens
 * GraphVitalActivity for type 2. Each fetch shows the loading dialog and the empty-list label
 * before a GET_ALL request. batchLoaded() either fills a BloodGlucoseAdapter and hides the label
 * or clears the list, and error() shows an empty adapter. The list reloads on resume, after create
 * and destroy callbacks, after the add screen returns RESULT_OK, and when the time range changes;
 * an update callback leaves the list as it is.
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
import com.jalmeren.jalmeren.adapters.healthhistory.vitals.BloodGlucoseAdapter;
import com.jalmeren.jalmeren.views.healthhistory.vitals.MainVitalsView;

import java.util.ArrayList;
import java.util.Calendar;

public class BloodGlucoseActivity extends MainVitalsView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	static final String TAG = "[Vitals BloodGlucose]";
	
	/**
	 * The clickable view in the custom action bar layout; tapping it enters edit mode.
	 */
	private TextView edit;
	private Bundle extras;
	
	// Define menu submenu names
	private static int SUBMENU_GRAPH = Menu.FIRST;
	private static int SUBMENU_DATERANGE = Menu.FIRST + 1;
	// Menu item names
	private static int MENU_ADD = 300;
	private static int MENU_FILTER = 400;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState, AddBloodGlucoseActivity.class);
		ActionBar ab = getSherlock().getActionBar();
		ab.setCustomView(R.layout.blood_glucose_actionbar_top);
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
		// Clears item clicks and ends any open action mode, so the reload starts in normal mode.
		listView.setOnItemClickListener(null);
		if(actionMode != null){
			actionMode.finish();
			editMode = false;
		}
			fetchBloodGlucose(startDateFilterCalendar);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both submenus are matched by title, not by id, in onOptionsItemSelected, so their titles
		// must keep these exact strings.
		SubMenu submenu1 = menu.addSubMenu("Info");
		MenuItem info = submenu1.getItem();
		info.setIcon(R.drawable.info_gray_48);
		info.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		SubMenu submenu0 = menu.addSubMenu("Graph");
		MenuItem graph = submenu0.getItem();
		graph.setIcon(R.drawable.graph);
		graph.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		// Titled with the current time range label; invalidateOptionsMenu in handleTimeRange
		// refreshes it.
		MenuItem mFilter = menu.add(Menu.NONE, MENU_FILTER, Menu.NONE, timesString[currentIndex]);
		mFilter.setIcon(R.drawable.clock2);
		mFilter.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        
        // Titled "Add" but matched by its id MENU_ADD.
        MenuItem mAdd = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "Add");
        mAdd.setIcon(R.drawable.add2);
        mAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Info check comes first, so a title of "Info" wins over any id test below.
		if (item.getTitle().toString().equalsIgnoreCase("Info"))
			openWebView("http://www.vitalsinfo.example/mobile/glucose.html", "Blood Glucose", R.drawable.blood_glucose);
		else if(item.getItemId() == MENU_ADD){
			Intent i = new Intent(this, AddBloodGlucoseActivity.class);
			// Request code 1 is the one onActivityResult checks before reloading.
			startActivityForResult(i, 1);
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Graph")){
			Intent i = new Intent(this, GraphVitalActivity.class);
			// Type 2 matches the type id "2" this screen fetches, so the graph shows the same kind
			// of vital.
			i.putExtra("vitalType", 2);
			i.putExtra("title", "Blood Glucose");
			startActivity(i);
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
	
	private void fetchBloodGlucose(Calendar startDateFilterCalendar){
		showLoading("Loading...");
		// Posted to the UI thread because fetches also start from resource callbacks.
		runOnUiThread(new Runnable() {
		     public void run() {
		    	 listLabel.setVisibility(View.VISIBLE);
		     }
		});
		// A local query Vital; the start filter is the calendar's epoch milliseconds as a string,
		// or null when no calendar is set.
		Vital vital = new Vital();
		vital.setUser(user);
		vital.setVitalTypeId("2");
		vital.setStartDateFilter(startDateFilterCalendar==null? null : startDateFilterCalendar.getTimeInMillis()+"");  
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		// GET_ALL is the batch fetch whose results arrive in batchLoaded().
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();
	}

	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// An empty adapter clears the earlier rows and leaves the label visible.
		    	ArrayAdapter<RestfulResource> adapter = new BloodGlucoseAdapter(BloodGlucoseActivity.this, R.layout.blood_glucose_item, new ArrayList<RestfulResource>());	
		    	listView.setAdapter(adapter);
		     }
		});
		dismissLoading();
	}

	@Override
	public void created(RestfulResource resource) {
		fetchBloodGlucose(startDateFilterCalendar);
	}
	
	@Override
	public void updated(RestfulResource resource) {
	}
	
	@Override
	public void batchLoaded(RestfulResource sender, final ArrayList<RestfulResource> resources) {
		runOnUiThread(new Runnable() {
		     public void run() {
		    	// Rows hide the label; an empty batch sets no adapter, so the label shown by the
		    	// fetch stays.
		    	if(resources.size() > 0){
			    	 ArrayAdapter<RestfulResource> adapter = new BloodGlucoseAdapter(BloodGlucoseActivity.this, R.layout.blood_glucose_item, resources);	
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
    	//If a new vital was added
    	if(requestCode == 1 && resultCode == RESULT_OK)
    		fetchBloodGlucose(startDateFilterCalendar);
    }
    
    @Override
	public void destroyed(RestfulResource sender) {
		// Dismisses the dialog before a reload that shows it again.
		dismissLoading();
		fetchBloodGlucose(startDateFilterCalendar);
	}
    
    @Override
    protected void handleTimeRange(Calendar startDateFilterCalendar) {
    	// Rebuilds the menu for the new range title, then fetches from the new start date.
    	this.invalidateOptionsMenu();
    	fetchBloodGlucose(startDateFilterCalendar);
	}

}
