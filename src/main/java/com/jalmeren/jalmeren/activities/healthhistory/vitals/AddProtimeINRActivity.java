/*
 * Lets the user enter or edit a Protime/INR reading with notes and a date, and sends it to the
 * server as a vital. onCreate calls loadVital, which reads an optional "vitalEdit" extra into the
 * vital field and returns its decoded data so loadVitalElements can prefill the form; without the
 * extra a new Vital is used. The menu offers Update or Save depending on that same extra.
 * Save/Update validates the fields, writes them into vital and starts a VitalController, whose
 * result returns through created or updated, and both close the screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.annotation.SuppressLint;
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
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddProtimeINRView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProtimeINRActivity extends AddProtimeINRView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {
	/**
	 * Record being created or edited. loadVital sets it during onCreate and the menu handler reads
	 * it, so onCreate must have run first.
	 */
	Vital vital;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleDateEntry();
		// A JSONException from malformed stored data or a missing key leaves the form at its
		// defaults, and no message is shown.
		try {

			JSONObject json = loadVital();
			if (json != null) {
				System.out.println("json = " + json);
				loadVitalElements(json);
			}
		} catch (JSONException e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (getIntent().hasExtra("vitalEdit"))
		menu.add("Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		else
		menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Save") 
				|| item.getTitle().toString().equalsIgnoreCase("Update")){
		
			if(vital.isNewRecord()){
			}
			
			showLoading("Saving...");
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");
			String sProtimeINR = ((EditText)findViewById(R.id.pro_time_inr)).getText().toString().replace("\n", " ");
			// Appends ".0" when there is no decimal point, so "2" becomes "2.0", an empty field
			// becomes ".0" and "0" becomes "0.0"; the next check rejects the last two.
			if(sProtimeINR.indexOf(".") == -1){
				sProtimeINR = sProtimeINR + ".0";
			}
			
			if (!sProtimeINR.equalsIgnoreCase(".0") && !sProtimeINR.equalsIgnoreCase("0.0")) {
				vital.setUser(user);
				vital.addResourceListener(this);
				vital.setVitalTypeId("15");
				
				try {
					// Parses the date text with the same pattern loadVitalElements uses to write
					// it, and stores it as epoch milliseconds in a string. If the text does not
					// parse, the date falls back to an empty string.
					SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
					Calendar vitalCalendar = Calendar.getInstance();
					vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
					vital.setVitalDate( vitalCalendar.getTimeInMillis() + "");
				} catch (ParseException e) {
					e.printStackTrace();
					vital.setVitalDate("");
				}
				
				vital.setProtimeINRData(sNotes, sProtimeINR);
			} else {
				Utility.showToastMessage(this, "Please enter a value for Protime/INR.");
				dismissLoading();
				return false;
			}
			
			// This check runs after vital has been filled. Notes over 210 characters show a
			// three-second alert and nothing is sent, but the values already set on vital stay
			// until the next attempt.
			if(sNotes.length() > 210){
				AlertDialog dNotes = new AlertDialog.Builder(this)
														.setIcon(android.R.drawable.ic_dialog_alert)
														.setMessage("Notes cannot exceed 210 characters you have "+sNotes.length()+".")
														.create();
				dNotes.show();			
				timerDelayRemoveDialog(3000, dNotes);
				dismissLoading();
			}else{			
				VitalController vitalController = new VitalController();
				// CREATE is used for a new record and UPDATE for an existing one. The result
				// comes back through created or updated.
				if (vital.isNewRecord())
					vitalController.setAction(VitalController.CREATE);
				else
					vitalController.setAction(VitalController.UPDATE);
				vitalController.setVital(vital);
				vitalController.start();
			}
		}else if(item.getTitle().toString().equalsIgnoreCase("Cancel")){
			// Cancel returns RESULT_CANCELED with the launching intent and sends nothing.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);		 
			finish();
		}
		return false;
	}

	protected JSONObject loadVital() throws JSONException {
		JSONObject json = null;
		if (getIntent().hasExtra("vitalEdit")) {
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = (new Gson()).fromJson(jsonVital, Vital.class);
			// Before JSON parsing, each literal backslash-backslash-n in the stored data becomes a
			// newline, and every remaining backslash becomes an apostrophe.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));
		} else {
			vital = new Vital();
		}
		return json;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void loadVitalElements(JSONObject json) throws JSONException
	{	
		// Key "N" holds URL-encoded notes and key "I" the reading. If decoding fails, the raw
		// notes are shown. The stored date is epoch milliseconds, formatted back into the pattern
		// the save path parses.
		String notes = json.getString("N");
			try {
				notes = URLDecoder.decode(notes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		((EditText) findViewById(R.id.notes)).setText(notes);
		((TextView) findViewById(R.id.dateEntryText)).setText((new SimpleDateFormat("EEE MMM dd yyyy hh:mm a")).format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
		((TextView) findViewById(R.id.pro_time_inr)).setText(json.getString("I"));
	}


	@Override
	public void created(RestfulResource resource) {
		// Both server callbacks hide the spinner and return RESULT_OK with the launching intent.
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	 
		finish();
	}

	@Override
	public void updated(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	 
		finish();
	}
}
