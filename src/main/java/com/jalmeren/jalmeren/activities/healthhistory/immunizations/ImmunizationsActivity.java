/*
 * Lists the user's immunization records and lets them be added, edited or deleted. Each onResume
 * calls fetchImmunizations, which starts a GET_ALL VitalController on the vital field, and
 * batchLoaded puts the results into an ImmunizationsAdapter on the UI thread. The add icon opens
 * AddImmunizationsActivity for a new record; Edit starts a CustomActionMode in which tapping a row
 * stores it in vital and shows Delete and Edit actions. The vital field thus serves both as the
 * filter object passed to the loader and as the row picked in edit mode.
 */
package com.jalmeren.jalmeren.activities.healthhistory.immunizations;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.adapters.healthhistory.immunizations.ImmunizationsAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.healthhistory.immunizations.ImmunizationsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;

public class ImmunizationsActivity extends ImmunizationsView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {
	
	/**
	 * Id 300 identifies the add icon, whose title is empty, so it is matched by id rather than by
	 * text like the Edit item.
	 */
	private static int MENU_ADD = 300;	
	private ActionMode mMode;	
	/**
	 * True while the edit action mode is open; setItemClickListener receives it by value, so each
	 * listener keeps the value it was built with.
	 */
	private Boolean editMode;
	private Vital vital;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading("Loading...");
		editMode = false;
		vital = new Vital();
		setDefaultClickListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		fetchImmunizations();
		
		// Returning here ends any open action mode; finishing it runs the onDestroyActionMode
		// defined below, which restores normal row clicks and clears the highlight.
		if(mMode != null){
			mMode.finish();
			editMode = false;	
		}
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {		
		menu.add("Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
        MenuItem menuAdd = menu.add(0, MENU_ADD, 0, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {		
		if(item.getItemId() == MENU_ADD) {						
			Intent intent = new Intent(this, AddImmunizationsActivity.class);						
			// Only request code 1 makes onActivityResult reload; edits use code 2 and are
			// refreshed by the fetch in onResume.
			startActivityForResult(intent, 1);			
		}
		else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			// The action mode's edit and delete act on whichever vital the last row tap stored.
			mMode = startActionMode(new CustomActionMode(this) {

				@Override
				protected void edit() {
					Intent intent = new Intent(ImmunizationsActivity.this, AddImmunizationsActivity.class);
					// AddImmunizationsActivity parses this JSON back from the same "vitalEdit"
					// key.
					intent.putExtra("vitalEdit", new Gson().toJson(vital).toString());
					intent.putExtra("title", "Edit Immunization");
					startActivityForResult(intent, 2);
				}

				@Override
				protected void delete() {
					showLoading("Deleting...");					
					// Clearing first leaves this activity as the one listener when destroyed() is
					// called for the row taken from the list.
					vital.clearResourceListeners();
					vital.addResourceListener(ImmunizationsActivity.this);
					vital.setUser(user);						
																
					VitalController vitalController = new VitalController();
						vitalController.setVital(vital);
						// DESTROY deletes the record. destroyed() then dismisses loading and
						// reloads the list.
						vitalController.setAction(VitalController.DESTROY);
						vitalController.start();		
				}
				
				@Override
				public void onDestroyActionMode(ActionMode mode){
					editMode = false;
					setItemClickListener(editMode);										
					clearList(immunizationsList);				
				};
			});
			// The listener is rebuilt with editMode true, so row taps now select a record.
			setItemClickListener(editMode);
		}
        return false;
    }
	
	
	/**
	 * Initiates the loading of Immunizations
	 */
	private void fetchImmunizations() {
		Calendar calendar = Calendar.getInstance();
		// The end-date filter is now plus ten years plus 100000 ms; a load in year Y filters up to
		// year Y+10.
		calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) + 10));
		vital.setEndDateFilter(Long.toString(calendar.getTimeInMillis() + 100000));
		vital.setUser(user);
		vital.setVitalTypeId("10");
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		// GET_ALL loads a batch of records. Results arrive in batchLoaded, which may run off the
		// UI thread, so the view updates there are posted to it.
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();
	}
	
	@Override
	public void created(RestfulResource resource) {
		fetchImmunizations();
		reload();
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		dismissLoading();		
		fetchImmunizations();
		reload();
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resourcesList) {				
		runOnUiThread(new Runnable() {
			public void run() {
				ArrayAdapter<RestfulResource> adapter = new ImmunizationsAdapter(ImmunizationsActivity.this, R.layout.immunizations_item, resourcesList);
				immunizationsList.setAdapter(adapter);
				// listLabel is hidden on every load, even when the list comes back empty.
				listLabel.setVisibility(View.GONE);
				dismissLoading();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == RESULT_OK) {			
			fetchImmunizations();
		}
		
	}

	/**
	 * In edit mode a tap highlights the row, stores it as vital and adds Delete (id 2) and Edit
	 * (id 3); ids 1 to 3 are removed first, so repeated taps don't stack duplicate actions.
	 */
	private void setItemClickListener(final Boolean editMode) {		
		immunizationsList.setOnItemClickListener(null);
		
		immunizationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter,View view, int position, long id) {
				
				if(editMode){	 																
					clearList(immunizationsList);																
					view.setSelected(true);	
					view.setBackgroundColor(Color.rgb(102, 204, 255));
					vital = (Vital)immunizationsList.getItemAtPosition(position);	
					
					mMode.getMenu().removeItem(1);
					mMode.getMenu().removeItem(2);
					mMode.getMenu().removeItem(3);
					
					mMode.getMenu().add(Menu.FIRST, 2, Menu.FIRST, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);				
					mMode.getMenu().add(Menu.FIRST, 3, Menu.FIRST, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
				
				else{
					// Outside edit mode the tap reinstalls the listener from
					// setDefaultClickListener, which then handles later taps.
					setDefaultClickListener();											
				}
			}});
	}
	
}
