/*
 * Lists the user's procedure records (vital type "11") and opens AddProceduresActivity to add or
 * edit them. fetchProcedures runs on each onResume, after a create or delete, and after a
 * successful add, and it uses the shared vital field as its query object. batchLoaded fills the
 * list in reverse order, but only when edit mode is off. "Edit" starts a CustomActionMode and
 * switches item clicks into selection mode: tapping a row stores it in vital, and the action
 * mode's edit and delete then act on that vital. editMode, mMode and vital are shared by the menu
 * handlers, the click listener and the callbacks.
 */
package com.jalmeren.jalmeren.activities.healthhistory.procedures;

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
import com.jalmeren.jalmeren.adapters.healthhistory.procedures.ProceduresAdapter;
import com.jalmeren.jalmeren.managers.CustomActionMode;
import com.jalmeren.jalmeren.views.healthhistory.procedures.ProceduresView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class ProceduresActivity extends ProceduresView implements VitalListener, ActionBarSherlock.OnCreateOptionsMenuListener {
	
	private Vital vital;
	private ActionMode mMode;
	private Boolean editMode;
	/**
	 * Id 300 marks the icon-only add item. "Edit" is matched by its title instead.
	 */
	private static int MENU_ADD = 300;	

	@Override
	public void onCreate( Bundle savedInstanceState) {
		
		super.onCreate( savedInstanceState );
                
		// Starting outside edit mode lets batchLoaded fill the list.
		this.editMode = false;
		this.vital= new Vital();
                this.setDefaultClickListener();	
		
	}

	@Override
	public void onResume() {

		super.onResume();

		// The list is fetched again on every return to this screen. Any open action mode is then
		// closed so the list is back in normal click mode.
		this.fetchProcedures();
		
		if ( this.mMode != null ) {
			this.mMode.finish();
			this.editMode = false;
		}
			
	}
	
	/*
	 * onCreateOptionsMenu
	 * 		Adds the Edit and Add items to the action bar.
	 */
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		
		menu.add("Edit").setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		
        // This item has an empty title, so it can only be recognised by its MENU_ADD id.
        MenuItem menuAdd = menu.add(0, MENU_ADD, 0,"");
        menuAdd.setIcon( R.drawable.add2 );
        menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        
		return true;
		
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		
		if ( item.getItemId() == MENU_ADD ) {
		
			Intent intent = new Intent( this, AddProceduresActivity.class );

			// Request code 1 is the only one onActivityResult refreshes on; edits use 2 and rely
			// on onResume's fetch.
			this.startActivityForResult( intent, 1 );	
			
		}
		else if( item.getTitle().toString().equalsIgnoreCase( "Edit" ) ){
			
			this.editMode = true;
			// editMode is set before the action mode starts so the click listener installed below
			// selects rows.
			mMode = this.startActionMode( new CustomActionMode( this ) {

				@Override
				protected void edit() {

					Intent intent = new Intent( ProceduresActivity.this, AddProceduresActivity.class );

					// vital here is the last row tapped in edit mode, or the query vital if no row
					// was tapped.
					intent.putExtra( "vitalEdit", new Gson().toJson( vital ).toString() );
					intent.putExtra( "title", "Edit Procedure" );

					startActivityForResult( intent, 2 );

				}

				@Override
				protected void delete() {

					showLoading( "Deleting..." );

					// Clearing the listeners first makes this activity the vital's only listener
					// for the delete result.
					vital.clearResourceListeners();
					vital.addResourceListener( ProceduresActivity.this );
					vital.setUser( user );
					
					VitalController vitalController = new VitalController();
					
					vitalController.setVital( vital );
					// DESTROY deletes; the result arrives in destroyed.
					vitalController.setAction( VitalController.DESTROY );
					vitalController.start();

				}
				
				@Override 
				public void onDestroyActionMode(ActionMode mode) {
					// Leaving the action mode restores normal clicks and removes the row highlight
					// via clearList.
					editMode = false;
					setItemClickListener(editMode);
					clearList(proceduresList);
				}
				
			});
			
			setItemClickListener(editMode);
			
		}
		
		return false;
		
	}
	
	/**
	 * The listener captures editMode as a final value when it is installed, so this method must be
	 * called again whenever the mode changes.
	 */
	private void setItemClickListener( final Boolean editMode ){
		
		proceduresList.setOnItemClickListener(null);
		proceduresList.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(editMode){
					
					clearList(proceduresList);
					view.setSelected(true);
					view.setBackgroundColor( Color.rgb(102, 204, 255) ); 
					// The tapped row replaces vital. Later fetchProcedures calls then reuse this
					// object as their query, with the filter, user and type reset.
					vital =  (Vital) proceduresList.getItemAtPosition(position);
					
					// Items 1 to 3 are removed before Delete (2) and Edit (3) are added, so
					// repeated taps do not stack duplicate items.
					mMode.getMenu().removeItem(1);
					mMode.getMenu().removeItem(2);
					mMode.getMenu().removeItem(3);

					mMode.getMenu().add(1, 2, 1, "Delete").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					mMode.getMenu().add(1, 3, 1, "Edit").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				} else {
					setDefaultClickListener();
				}
				
			}
			
		});
		
	}

	
	/*
	 * fetchProcedures
	 * 		Loads the procedures list through the VitalController.
	 */	
	
	private void fetchProcedures() {
		
		this.showLoading( "Loading..." );
		// End date filter ten years ahead
		Calendar calendar = Calendar.getInstance();
		// The end filter is ten years from now plus 100000 ms, or 100 seconds.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 10);
		this.vital.setEndDateFilter(Long.toString(calendar.getTimeInMillis() + 100000));
		
		this.vital.setUser( this.user );
		this.vital.setVitalTypeId( "11" );
		this.vital.clearResourceListeners();
		this.vital.addResourceListener( this );
		
		VitalController vitalController = new VitalController();
		
		vitalController.setVital( this.vital );
		vitalController.setAction( VitalController.GET_ALL );
		vitalController.start();

	}

	@Override
	public void created( RestfulResource resource ) {
		
		this.fetchProcedures();
		
	}

	@Override
	public void batchLoaded( RestfulResource resource, final ArrayList<RestfulResource> resources) {
		this.runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				
				// In edit mode the result is dropped, which keeps the current rows and their
				// highlight in place.
				if (!editMode){
					
					// Reverses the server's order in place before display.
					Collections.reverse( resources );
			
					ArrayAdapter<RestfulResource> adapter = new ProceduresAdapter( ProceduresActivity.this, R.layout.procedures_item, resources );
		
					proceduresList.setAdapter( adapter );
					
					listLabel.setVisibility( View.GONE );
					
					dismissLoading();
				}
				
			}
			
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 1 && resultCode == RESULT_OK ) {
			
			this.fetchProcedures();
			
		}

	}
	
	
	@Override
	public void destroyed(RestfulResource resource) {
		this.dismissLoading();
		// A delete triggers a fresh fetch and also calls the inherited reload.
		this.fetchProcedures();
		this.reload();
	}
	
	
			
}
