/*
 * Form for creating or editing one A1C entry (vital type "16"). onCreate loads the vital from a
 * "vitalEdit" JSON extra if there is one, and fills the notes, date and A1C fields from the JSON
 * kept in its vital data; otherwise it starts a new Vital. Save/Update rejects an empty or zero
 * value and parses the date text into milliseconds. It then stores notes and value with
 * setA1CData, checks the notes length and sends the vital to a VitalController as CREATE or
 * UPDATE. created and updated close the screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddA1CView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddA1CActivity extends AddA1CView implements VitalListener, ActionBarSherlock.OnCreateOptionsMenuListener {
	
	Vital vital;
	
	@Override
	public void onCreate( Bundle savedInstanceState ) {
		
		super.onCreate( savedInstanceState );

		// This runs before loadVitalElements, so an edited vital's date replaces any text it put
		// in the date field.
		handleDateEntry();
		
		// A JSONException is ignored, which leaves the form partly filled or blank.
		try {
			
			JSONObject json = this.loadVital();
			
			if(json != null) {
				System.out.println("json = " + json);
				this.loadVitalElements( json );				
			}
			
		}
		catch (JSONException e) { }
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.add("Cancel").setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		
		// The label depends on the extra, while the save action depends on isNewRecord.
		if ( this.getIntent().hasExtra( "vitalEdit" ) ) {
			menu.add( "Update" ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		}
		else {
			menu.add( "Save" ).setShowAsAction( MenuItem.SHOW_AS_ACTION_ALWAYS );
		}
				
		return true;
	}

	
	@Override
	public boolean onOptionsItemSelected( MenuItem item) {

		if( item.getTitle().toString().equalsIgnoreCase( "Save" ) || item.getTitle().toString().equalsIgnoreCase( "Update" )){
			
			if ( this.vital.isNewRecord() ) {
			}
			
			this.showLoading( "Saving..." );
			
			// Line breaks become spaces here, unlike the escaping done by the procedures form.
			String sNotes = ((EditText) this.findViewById( R.id.notes )).getText().toString().replace( "\n", " " ); 
			String sA1C = ((EditText) this.findViewById( R.id.a1c )).getText().toString().replace( "\n", " " );
			
			// Examples: "7" becomes "7.0", "0" becomes "0.0", and an empty field becomes ".0". The
			// check below rejects the last two.
			if(sA1C.indexOf(".")==-1) sA1C += ".0"; //Ensure the value has a decimal part
			
			// Only these two exact texts count as missing; a value such as "0.00" passes.
			if(!(sA1C.equalsIgnoreCase(".0") || sA1C.equalsIgnoreCase("0.0"))) {
						
				this.vital.setUser( this.user );
				this.vital.addResourceListener( this );
				this.vital.setVitalTypeId( "16" );
				try {
					//convert the entered date text to a timestamp
					SimpleDateFormat dateFormatter = new SimpleDateFormat( "EEE MMM dd yyyy hh:mm a");
					Calendar vitalCalendar = Calendar.getInstance();
					vitalCalendar.setTime(dateFormatter.parse( ((TextView) this.findViewById( R.id.dateEntryText)).getText().toString() ) );
					this.vital.setVitalDate( vitalCalendar.getTimeInMillis() + "" );
				}
				catch (ParseException e) { 
					e.printStackTrace(); 
					// An unparsable date does not stop the save; the vital date is sent as an
					// empty string.
					this.vital.setVitalDate("");
				}
				
				this.vital.setA1CData( sNotes, sA1C );
				
				
			} else {
				
				Utility.showToastMessage(this, "Please specify A1C percentage." );
				
				this.dismissLoading();
				
				return false;
				
			}
			
			// The notes limit is checked after the vital is already filled, so a failed check only
			// skips sending.
			if ( sNotes.length() > 210) {
			
				AlertDialog dNotes = new AlertDialog.Builder(this)
			    	.setIcon( android.R.drawable.ic_dialog_alert )
			    	.setMessage("Notes cannot exceed 210 characters you have " + sNotes.length() + "." )			    	
			    	.create();
				
				dNotes.show();
				
				this.timerDelayRemoveDialog( 3000, dNotes );	
				
				this.dismissLoading();
				
			} else {
				
				VitalController vitalController = new VitalController();
				
				// CREATE or UPDATE, chosen by whether the vital is a new record.
				if ( this.vital.isNewRecord() )
					vitalController.setAction( VitalController.CREATE );
				else
					vitalController.setAction( VitalController.UPDATE );
				
				vitalController.setVital( this.vital );
				vitalController.start();
				
			}
			
			
		}
		else if( item.getTitle().toString().equalsIgnoreCase( "Cancel" ) ) {
			
			Intent intent = getIntent();

			setResult( Activity.RESULT_CANCELED, intent );
			finish();
			
		}
		
		return false;
		
	}
	
	protected JSONObject loadVital() throws JSONException {
		JSONObject json = null;
		
		if(this.getIntent().hasExtra("vitalEdit")) {
			
			// Editing an existing vital
			// Reconstruct the vital from its JSON representation
			String jsonVital = getIntent().getStringExtra( "vitalEdit" );		
			
			vital = new Gson().fromJson( jsonVital, Vital.class );
			
			// The vital data holds JSON. Escaped line breaks are restored first, then any
			// remaining backslash becomes a single quote. The order matters: reversed, the escaped
			// text for "a", line break, "b" (seven characters) would become a''nb instead of a,
			// newline, b.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));
		}
		else {
			vital = new Vital();
		}
		
		return json;
	}

	/**
	 * Reads the notes from key "N" and the value from key "A". getString throws JSONException if a
	 * key is absent, and onCreate ignores that exception.
	 */
	public void loadVitalElements( JSONObject json ) throws JSONException {
		
		// Set notes
		String notes = json.getString("N");
		
		// URL decoding turns "+" into a space and %XX sequences into UTF-8 characters.
		try { notes = URLDecoder.decode( notes, "UTF-8" ); }
		catch (UnsupportedEncodingException e) { e.printStackTrace(); }
		
		((EditText) this.findViewById( R.id.notes )).setText( notes );
		
		//Set Time and Date
		((TextView) this.findViewById( R.id.dateEntryText)).setText(
				new SimpleDateFormat( "EEE MMM dd yyyy hh:mm a").format( new Timestamp( Long.parseLong( vital.getVitalDate() ) ) ) );
		
		((TextView) this.findViewById( R.id.a1c )).setText( json.getString("A") ); 	
	}
	
	@Override
	public void created( RestfulResource resource ) {
		
		// created and updated do the same thing, so A1CActivity refreshes for request code 1
		// either way.
		this.dismissLoading();
		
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
