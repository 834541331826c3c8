/*
 * Form screen for creating or editing one procedure record, which is saved as a vital of type
 * "11". onCreate either rebuilds the Vital from a JSON "vitalEdit" extra and fetches it, or starts
 * a blank Vital. A "show" extra makes the form read-only and leaves the menu empty. Save/Update
 * reads the fields and checks them in order, then hands the vital to a VitalController as CREATE
 * or UPDATE. The controller answers through the listener callbacks: created and updated close the
 * screen with RESULT_OK, while error only hides the loading indicator. The field widgets, user,
 * vital, showLoading and fetchVital are inherited.
 */
package com.jalmeren.jalmeren.activities.healthhistory.procedures;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.healthhistory.procedures.AddProceduresView;
import com.google.gson.Gson;

public class AddProceduresActivity extends AddProceduresView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	
	/*
	 * onCreate
	 * 		Loads the vital to edit from the Intent, or starts a new one, and applies
	 * 		the "show" and "title" extras.
	 */
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		if ( getIntent().hasExtra( "vitalEdit" ) ) {
			
			// Editing an existing vital
			// Reconstruct the vital from its JSON representation
			String jsonVital = getIntent().getStringExtra( "vitalEdit" );		
			this.vital = new Gson().fromJson( jsonVital, Vital.class);
			
			// Fetch the vital completely
			this.fetchVital( this.vital );
			
		}
		else {
			
			// A new vital will be created
			this.vital = new Vital();				
			
		}
		
		// Only the presence of "show" is checked, not its value. onCreateOptionsMenu checks the
		// same extra, so a shown vital also gets no Cancel or Save item.
		if( getIntent().hasExtra( "show" ) ) {
			
			this.setAllElementsAsNotEditable();
						
		}
		
		// The title extra is applied to both the window and the activity title.
		if ( getIntent().hasExtra( "title" ) ) {
			String extraTitle = getIntent().getStringExtra( "title" );
			getWindow().setTitle( extraTitle );
			setTitle( extraTitle );
		}
		
		//Prevents the keyboard from being displayed
		date.setFocusable(false);

	}
	
	
	/*
	 * onCreateOptionsMenu
	 * 		Adds the Cancel and Save/Update items unless the vital is only shown.
	 */
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		if ( !getIntent().hasExtra( "show" ) ) {
			
			menu.add( "Cancel" ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );		
			// The label comes from isNewRecord, and onOptionsItemSelected dispatches on this exact
			// text, so renaming a label here also breaks saving.
			menu.add( this.vital.isNewRecord() ? "Save" : "Update"  ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
			
		}
				
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item) {

		// Items are told apart by their title, ignoring case, because no item ids are assigned in
		// onCreateOptionsMenu.
		if( item.getTitle().toString().equalsIgnoreCase( "Save" ) || item.getTitle().toString().equalsIgnoreCase( "Update" )){
			
			if ( this.vital.isNewRecord() ){
			}
			
			// The loading indicator is shown before validation, so each failing check below
			// dismisses it again.
			showLoading( "Saving..." );
			
			String sCondition = condition.getText().toString();
			String sProcedure = procedure.getText().toString();
			String sDate = date.getText().toString();
			String sPhysician = physician.getText().toString();
			String sHospital = hospital.getText().toString();
			String sLenght = lenght.getText().toString();
			// Each line break is turned into the text backslash, backslash, n. The 210 limit
			// further down counts this escaped form, so "a\nb" is checked as 5 characters, not 3.
			String sNotes = ( notes.getText().toString() ).replace( "\n", "\\\\n");
			
			this.vital.setUser( this.user );
			this.vital.addResourceListener( this );
			this.vital.setVitalTypeId( "11" );
			// The vital date is the current time in milliseconds. The date the user typed travels
			// separately inside the procedure data.
			this.vital.setVitalDate( "" + System.currentTimeMillis() );

			// The checks run in the order condition, procedure, date, notes length, and only the
			// first failure is shown.
			if( sCondition.isEmpty() ) {
				
				AlertDialog dCondition = new AlertDialog.Builder(this)
			    	.setIcon( android.R.drawable.ic_dialog_alert )
			    	.setMessage("Condition is required." )			    	
			    	.create();
				
				dCondition.show();
				
				// The warning closes itself after 3000 ms via the inherited
				// timerDelayRemoveDialog, so the user never has to dismiss it.
				this.timerDelayRemoveDialog( 3000, dCondition );
				this.dismissLoading();
				
			}
			else if( sProcedure.isEmpty() ) {
				
				AlertDialog dProcedure = new AlertDialog.Builder(this)
			    	.setIcon( android.R.drawable.ic_dialog_alert )
			    	.setMessage("Procedure is required." )			    	
			    	.create();
				
				dProcedure.show();
				
				this.timerDelayRemoveDialog( 3000, dProcedure );
				this.dismissLoading();
				
			}
			else if( sDate.isEmpty() ) {
				
				AlertDialog dDate = new AlertDialog.Builder(this)
			    	.setIcon( android.R.drawable.ic_dialog_alert )
			    	.setMessage("Date is required." )			    	
			    	.create();
				
				dDate.show();
				
				this.timerDelayRemoveDialog( 3000, dDate );
				this.dismissLoading();
								
			}			
			else if( sNotes.length() > 210 ) {
				
				AlertDialog dNotes = new AlertDialog.Builder(this)
			    	.setIcon( android.R.drawable.ic_dialog_alert )
			    	.setMessage("Notes cannot exceed 210 characters you have " + sNotes.length() + "." )			    	
			    	.create();
				
				dNotes.show();
				
				this.timerDelayRemoveDialog( 3000, dNotes );
				this.dismissLoading();
				
			}
			else {

				// setProcedureData takes its arguments in a different order from the fields:
				// condition, physician, length, notes, hospital, date, procedure. Keep that order
				// when changing this call.
				this.vital.setProcedureData( sCondition, sPhysician, sLenght, sNotes, sHospital, sDate, sProcedure );
				
				VitalController vitalController = new VitalController();
				
				// CREATE or UPDATE, chosen by whether the vital is a new record.
				vitalController.setAction( this.vital.isNewRecord() ? VitalController.CREATE : VitalController.UPDATE );
				vitalController.setVital( this.vital );
				// The result comes back through the listener added above, in created, updated or
				// error.
				vitalController.start();
				
			}
			
		}
		else if( item.getTitle().toString().equalsIgnoreCase( "Cancel" ) ) {
			
			Intent intent = getIntent();

			// The launching intent is returned unchanged as the result data.
			setResult( Activity.RESULT_CANCELED, intent );
			
			finish();
			
		}
		
		return false;
	}

	@Override
	public void error( RestfulResource resource ) {
		
		this.dismissLoading();
		// On failure the screen stays open with the entered values, so the user can try again.
		Log.d("******", resource.getRemoteError() );
		
	}

	@Override
	public void created( RestfulResource resource) {
		
		this.dismissLoading();
		
		// created and updated do the same thing; the list screen refreshes only on RESULT_OK.
		Intent intent = getIntent();

		setResult( Activity.RESULT_OK, intent );

		this.finish();
		
	}

	@Override
	public void updated( RestfulResource resource ) {
		
		this.dismissLoading();
		
		Intent intent = getIntent();

		setResult( Activity.RESULT_OK, intent );

		this.finish();
		
	}
		
	
}
