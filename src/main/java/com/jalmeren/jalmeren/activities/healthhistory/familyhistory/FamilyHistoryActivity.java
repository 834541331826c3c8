/*
 * Lists the user's family-history records and lets the user add, edit or delete them. Each resume
 * fetches all type-12 vitals through a VitalController, and batchLoaded shows them in reverse of
 * the received order. Adding or editing opens AddFamilyHistoryActivity. Tapping Edit starts an
 * action mode in which a tapped row becomes the vital that the mode's edit and delete act on. A
 * delete reports through destroyed, which fetches again; the editMode flag and the vital field are
 * shared by the menu, the click listeners and the load callback.
 */
package com.jalmeren.jalmeren.activities.healthhistory.familyhistory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import com.jalmeren.jalmeren.adapters.healthhistory.familyhistory.FamilyHistoryAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.healthhistory.familyhistory.FamilyHistoryView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class FamilyHistoryActivity extends FamilyHistoryView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {
	
	/**
	 * Id of the untitled add icon, so this item is matched by id while Edit is matched by title.
	 */
	private static int MENU_ADD = 300;
	/**
	 * One record reused as the query template for fetches and, in edit mode, as the picked row
	 * that edit() serializes and delete() destroys.
	 */
	private Vital vital;
	private ActionMode mMode;
	/**
	 * True while the action mode is open, and batchLoaded then leaves the current adapter in
	 * place.
	 */
	private Boolean editMode;
	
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
		Log.d("DEBBUGER", "RESUME");
		super.onResume();
		// Fetching on resume refreshes the list whenever the screen returns, including after an
		// edit sent with request code 2, which onActivityResult does not match.
		fetchFamilyHistory();
		// Any open action mode is closed on return so rows are not left in selection state.
		if(mMode != null) {
			mMode.finish();
			editMode = false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add("Edit")
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
		MenuItem menuAdd = menu.add(Menu.NONE, MENU_ADD, Menu.NONE, "");
		menuAdd.setIcon(R.drawable.add2);
		menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | 
			 	  MenuItem.SHOW_AS_ACTION_WITH_TEXT);

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		
		if (item.getItemId() == MENU_ADD) {
			Intent intent = new Intent(this, AddFamilyHistoryActivity.class);
			// Request code 1 is the one onActivityResult refetches on.
			startActivityForResult(intent, 1);
		} else if (item.getTitle().toString().equalsIgnoreCase("Edit")) {
			editMode = true;
			mMode = startActionMode(new CustomActionMode(this){

				
				@Override
				protected void edit() {
					Intent intent = new Intent(FamilyHistoryActivity.this, AddFamilyHistoryActivity.class);
					// The picked row travels as JSON under "vitalEdit", and the form's title is
					// replaced with "Edit Relation".
					intent.putExtra("vitalEdit", new Gson().toJson(vital).toString());
					intent.putExtra("title", "Edit Relation");
					startActivityForResult(intent, 2);
				}
				
				@Override
				protected void delete() {
					showLoading("Deleting...");
					// Clearing first means this activity is registered once, however many fetches
					// or deletes reused the record.
					vital.clearResourceListeners();
					vital.addResourceListener(FamilyHistoryActivity.this);
					vital.setUser(user);
					VitalController vitalController = new VitalController();
					vitalController.setVital(vital);
					vitalController.setAction(VitalController.DESTROY);
					vitalController.start();
			
				}
				
				@Override
    			public void onDestroyActionMode(ActionMode mode) {
					editMode = false;
					setItemClickListener(editMode);
					clearList(relationsList);
    			}

			});
			// editMode is true here, so rows tapped from now on get selected.
			setItemClickListener(editMode);
		}
		return false;
	}
	
	
	private void fetchFamilyHistory() {
		Calendar calendar = Calendar.getInstance();
		// The end filter lies ten years plus 100000 ms ahead, so records dated after today still
		// fall inside the range.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 10);
		vital.clearResourceListeners();
		vital.setEndDateFilter(Long.toString(calendar.getTimeInMillis() + 100000));
		vital.setUser(user);
		vital.setVitalTypeId("12");
		vital.addResourceListener(this);
		VitalController vitalController = new VitalController();
		vitalController.setVital(vital);
		vitalController.setAction(VitalController.GET_ALL);
		vitalController.start();

	}
	
	
	@Override
	public void created(RestfulResource resource) {
		fetchFamilyHistory();
	}
	
	@Override
	public void destroyed(RestfulResource resource) {
		dismissLoading();
		fetchFamilyHistory();
		// The loading indicator is dismissed here because the delete path does not pass through
		// batchLoaded's dismissal first.
		reload();
	}
	
	@Override
	public void batchLoaded(RestfulResource resource, final ArrayList<RestfulResource> resources) { 
			// Callbacks may arrive off the UI thread, so the adapter is swapped inside
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				
				public void run() {
					if (!editMode) {
						// The list is reversed in place before it reaches the adapter.
						Collections.reverse(resources);
						ArrayAdapter<RestfulResource> adapter = new FamilyHistoryAdapter(FamilyHistoryActivity.this, R.layout.family_history_item, resources);
						relationsList.setAdapter(adapter);
						listLabel.setVisibility(View.GONE);
						dismissLoading();
					}
				}
			});
				
	}
		
		
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 1 && resultCode == RESULT_OK) {
			fetchFamilyHistory();
		}
	}
	
	/**
	 * The flag is captured when the listener is built, so the listener must be rebuilt whenever
	 * editMode changes, as the Edit item and onDestroyActionMode do.
	 */
	private void setItemClickListener(final Boolean editMode) {
		relationsList.setOnItemClickListener(null);
		relationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (editMode) {
					clearList(relationsList);
					view.setSelected(true);
					view.setBackgroundColor(Color.rgb(102, 204, 255));
					vital = (Vital) relationsList.getItemAtPosition(position);
					// Removing ids 1 to 3 before adding leaves exactly one Delete (id 2) and one
					// Edit (id 3) item, however many rows are tapped.
					mMode.getMenu().removeItem(1);
					mMode.getMenu().removeItem(2);
					mMode.getMenu().removeItem(3);
					mMode.getMenu().add(1, 2, 1, "Delete")
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mMode.getMenu().add(1, 3, 1, "Edit")
							.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				} else {
					// Outside edit mode a tap restores the default row behaviour.
					setDefaultClickListener();

				}
			}
		});
	}
	
}
