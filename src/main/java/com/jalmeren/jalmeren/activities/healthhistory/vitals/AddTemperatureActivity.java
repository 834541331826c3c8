/*
 * Lets the user record or edit a body temperature with its unit, notes and a date, and sends it as
 * a vital. onCreate first sets a starting unit. loadVital then reads an optional "vitalEdit"
 * extra, loadVitalElements prefills the form, and finally a UserController loads the user's
 * profile, with this activity listening on user. Save/Update checks the reading, packs it with the
 * unit chosen by the fahrenheit button and starts a VitalController. created or updated close the
 * screen with RESULT_OK, and error shows a message instead.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.models.Vital;
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddTemperatureView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTemperatureActivity extends AddTemperatureView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener {
	/**
	 * Record being created or edited. loadVital sets it in onCreate and the menu handler reads it.
	 */
	Vital vital;
	protected UserProfile userProfile = new UserProfile();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleDateEntry();
		// The measurement system starts from isMetric as "0" for metric and "1" otherwise. An
		// edited record's prefill below then restores the unit it was saved in.
		if (isMetric())
			setMeasurementSystem("0");
		else
			setMeasurementSystem("1");
		// A JSONException from bad stored data leaves the form empty, with the unit derived from
		// isMetric.
		try {

			JSONObject json = loadVital();
			if (json != null) {
				loadVitalElements(json);
			}
		} catch (JSONException e) {
		}
		// The profile load starts after the prefill, and its result arrives through the listener
		// attached to user.
		user.addResourceListener(this);		
		UserController userController = new UserController();
		userController.setUser(user);
		userController.setAction(UserController.LOAD_PROFILE);
		userController.start();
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
			String sTemperature = ((EditText)findViewById(R.id.temperature)).getText().toString().replace("\n", " ");
			// Appends ".0" when there is no decimal point, so "37" becomes "37.0", an empty field
			// becomes ".0" and "0" becomes "0.0"; the next check rejects the last two with a
			// toast.
			if(sTemperature.indexOf(".") == -1){
				sTemperature = sTemperature + ".0";
			}
			
			if (!sTemperature.equalsIgnoreCase(".0") && !sTemperature.equalsIgnoreCase("0.0")) {
				vital.setUser(user);
				vital.addResourceListener(this);
				vital.setVitalTypeId("14");
				
				try {
					// Parses the date text with the pattern the prefill writes, and stores it as
					// epoch milliseconds. If parsing fails, the date is an empty string.
					SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
					Calendar vitalCalendar = Calendar.getInstance();
					vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
					vital.setVitalDate( vitalCalendar.getTimeInMillis() + "");
				} catch (ParseException e) {
					e.printStackTrace();
					vital.setVitalDate("");
				}
				
				// Stores unit code "1" when fahrenheit is checked and "0" otherwise. These are the
				// codes setMeasurementSystem receives when a saved record is reloaded.
				if(fahrenheit.isChecked()){
					vital.setTemperatureData(sTemperature, "1", sNotes);
				}else{
					vital.setTemperatureData(sTemperature, "0", sNotes);
				}
			} else {
				Utility.showToastMessage(this, "Please specify temperature.");
				dismissLoading();
				return false;
			}
			
			// This check runs after vital is filled. Notes over 210 characters show a three-second
			// alert and send nothing.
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
				// CREATE creates a record and UPDATE updates one, chosen by whether the vital
				// is new.
				if (vital.isNewRecord())
					vitalController.setAction(VitalController.CREATE);
				else
					vitalController.setAction(VitalController.UPDATE);
				vitalController.setVital(vital);
				vitalController.start();
			
			}
		}else if(item.getTitle().toString().equalsIgnoreCase("Cancel")){
			// Cancel returns RESULT_CANCELED with the launching intent.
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
			// Before parsing, each literal backslash-backslash-n becomes a newline and every
			// remaining backslash becomes an apostrophe.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));
		} else {
			vital = new Vital();			
		}
		return json;
	}
	
	@SuppressLint("SimpleDateFormat")
	public void loadVitalElements(JSONObject json) throws JSONException
	{	
		// Key "N" holds the URL-encoded notes, key "T" the temperature and key "U" its unit. A
		// missing key aborts the prefill with JSONException.
		String notes = json.getString("N");
			try {
				// If decoding fails, the notes are shown in their encoded form.
				notes = URLDecoder.decode(notes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		((EditText) findViewById(R.id.notes)).setText(notes);
		((TextView) findViewById(R.id.dateEntryText)).setText((new SimpleDateFormat("EEE MMM dd yyyy hh:mm a")).format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
		((TextView) findViewById(R.id.temperature)).setText(json.getString("T"));
		setMeasurementSystem(json.getString("U"));
	}

	@Override
	public void created(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	 
		finish();
		// finish only requests the close, so this print still runs after it.
		System.out.println("===created===");
	}

	@Override
	public void updated(RestfulResource resource) {
		// Hides the spinner and returns RESULT_OK with the launching intent, as created does.
		dismissLoading();
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	 
		finish();
	}
	@Override
	public void error(RestfulResource resource) {
		// Hides the spinner at once, then again inside runOnUiThread, where the toast is posted so
		// it appears on the UI thread whichever thread delivers the callback.
		dismissLoading();
		AddTemperatureActivity.this.runOnUiThread(new Runnable(){
			public void run(){
				dismissLoading();
				Utility.showToastMessage(AddTemperatureActivity.this, "No interactions were found");
			}
		});
	}
}
