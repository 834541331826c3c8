/*
 * Shows the add/edit form for one immunization record and sends it to the server. onCreate fills
 * the inherited vital field from the JSON in the "vitalEdit" extra or starts a new Vital, and may
 * lock the fields or set the title from other extras. Choosing Save or Update reads the form,
 * checks type, date and notes length, stores the values on the vital and starts a VitalController
 * with CREATE or UPDATE. The created() or updated() callback then returns RESULT_OK and closes the
 * screen; Cancel returns RESULT_CANCELED.
 */
package com.jalmeren.jalmeren.activities.healthhistory.immunizations;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.views.healthhistory.immunizations.AddImmunizationsView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AddImmunizationsActivity extends AddImmunizationsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An edit request carries the record as Gson JSON under "vitalEdit", which
		// ImmunizationsActivity writes the same way; the parsed record is passed to fetchVital.
		if(getIntent().hasExtra("vitalEdit")) {
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(jsonVital, Vital.class);
			fetchVital(vital);		
		}else{
			vital = new Vital();	
		}
		
		// The presence of a "show" extra alone, whatever its value, makes the screen read-only,
		// and onCreateOptionsMenu then adds no Cancel or Save buttons.
		if(getIntent().hasExtra("show")) {
			setAllElementsAsNotEditable();
		}
		
		if(getIntent().hasExtra("title")) {
			String extraTitle = getIntent().getStringExtra("title");
			getWindow().setTitle(extraTitle);
			this.setTitle(extraTitle);
		}
		
		date.setFocusable(false);
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		
		if(!getIntent().hasExtra("show")){
			menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
			// isNewRecord picks the label, and onOptionsItemSelected matches on the same "Save" or
			// "Update" text, so the two must stay in step.
			menu.add(vital.isNewRecord() ? "Save" : "Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
        return true;
    }
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Items are told apart by their title text, ignoring case, not by id.
		if (item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			
			if(vital.isNewRecord()) {}
			showLoading("Saving...");
			
			String sType     = type.getText().toString();
			String sSequence = sequence.getText().toString();
			String sDate     = date.getText().toString();
			// Each newline becomes two backslashes and an n, so "a\nb" (3 characters) turns into
			// 5, and the 210 limit below is checked on this longer text.
			String sNotes    = notes.getText().toString().replace("\n", "\\\\n");
						
			vital.setUser(user);
			vital.addResourceListener(this);
			// ImmunizationsActivity loads its list with the same type id "10".
			vital.setVitalTypeId("10");
			
			// Whether the date text parses with "MMM dd, yyyy" or not, the vital date is set to
			// the current time in milliseconds; the typed date goes on separately through
			// setImmunizationData.
			try{
				SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM dd, yyyy");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(sDate.trim()));	 
				vital.setVitalDate(new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
			}catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate(new StringBuilder(String.valueOf(System.currentTimeMillis())).toString());
				
			}
			
			
			// Checks run in order and stop at the first failure; each shows an alert handed to
			// timerDelayRemoveDialog with 3000 ms, hides the loading indicator shown above and
			// leaves the vital unsent.
			if(sType.isEmpty()){			
				AlertDialog dType = new AlertDialog.Builder(AddImmunizationsActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Type is required.")
				.create();				
				dType.show();
				timerDelayRemoveDialog(3000,dType);
				dismissLoading();
			}
			else if(sDate.isEmpty()){			
				AlertDialog dDate = new AlertDialog.Builder(AddImmunizationsActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Date is required.")
				.create();				
				dDate.show();
				timerDelayRemoveDialog(3000,dDate);
				dismissLoading();
			} 
			
			else if(sNotes.length() > 210){			
				AlertDialog dNotes = new AlertDialog.Builder(AddImmunizationsActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Notes cannot exceed 210 characters you have "+ sNotes.length() +".")
				.create();				
				dNotes.show();
				timerDelayRemoveDialog(3000,dNotes);
				dismissLoading();
			}
			
			
			else{				
				vital.setImmunizationData(sType, sSequence, sNotes, sDate);
						
				VitalController vitalController = new VitalController();
					// CREATE creates the record and UPDATE updates it. The listener added
					// above gets created() or updated() when the request finishes.
					vitalController.setAction(vital.isNewRecord() ? VitalController.CREATE : VitalController.UPDATE);
					vitalController.setVital(vital);
					vitalController.start();		
				}			
			
		} else if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			// ImmunizationsActivity reloads only on RESULT_OK, so a cancel leaves its list as it
			// was.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
    }	
	
	//After the vital has been created this method will be called
	@Override
	public void created(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		// For a new record the list screen started this with request code 1, and it reloads its
		// list on this RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
			
	}

	//After the vital has been updated this method will be called
	@Override
	public void updated(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	
}
