/*
 * Lets the user record or edit a sleep entry, made of total sleep time, the number of times they
 * woke, notes and a date, and sends it as a vital. Hours, minutes and wake count come from three
 * selectors, and each selector's current index is the value. onCreate calls loadVital, which reads
 * an optional "vitalEdit" extra, and loadVitalElements then prefills notes, selectors and date;
 * without the extra a new Vital is used. Save/Update fills vital and starts a VitalController, and
 * created or updated close the screen with RESULT_OK.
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

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddSleepingPatternsView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddSleepingPatternsActivity extends AddSleepingPatternsView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	/**
	 * Record being created or edited. loadVital sets it in onCreate and the menu handler reads it.
	 */
	Vital vital;
	static final String TAG = "[Vitals Sleeping Patters]";
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Handle date time entries
		handleDateEntry();
		// Malformed stored data or a missing key raises JSONException, which leaves the selectors
		// and notes at their defaults.
		try {
			JSONObject json = loadVital();
			if (json != null)
			loadVitalElements(json);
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
			// Selector indexes are used as the values themselves, so index 7 on the hours selector
			// means 7 hours.
			int iSleepTimeHours = sleepTimeHours.getCurrentItem();
			int iSleepTimeMins = sleepTimeMins.getCurrentItem();

			String sTimesAwakened = "" + timesAwakened.getCurrentItem();
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");

			// Sleep time is sent as total minutes: 7 hours and 30 minutes give 7 * 60 + 30 = 450.
			String sSleepTime = "" +((iSleepTimeHours * 60) + iSleepTimeMins);
			
			vital.setUser(user);
			vital.addResourceListener(this);
			vital.setVitalTypeId("3");
			
			
			// Parses the date text with the same pattern used when prefilling, and stores it as
			// epoch milliseconds. If parsing fails, the date is an empty string.
			try {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate( vitalCalendar.getTimeInMillis() + "");
			} catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate("");
			}
			
			// Data is written into vital before the notes length check, so an over-long note
			// leaves vital filled but not sent.
			vital.setSleepingPatternsVitalData(sSleepTime, sTimesAwakened, sNotes);
					
			// Notes over 210 characters show a three-second alert and hide the spinner instead of
			// saving.
			if(sNotes.length() > 210){
				AlertDialog dNotes = new AlertDialog.Builder(this)
														.setIcon(android.R.drawable.ic_dialog_alert)
														.setMessage("Notes cannot exceed 210 characters you have "+sNotes.length()+".")
														.create();
				dNotes.show();			
				timerDelayRemoveDialog(3000, dNotes);
				dismissLoading();
			}else{			
				// A new record is sent with CREATE and an existing one with UPDATE; the reply
				// comes back through created or updated.
				VitalController vitalController = new VitalController();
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

	private JSONObject loadVital() throws JSONException {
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
	private void loadVitalElements(JSONObject json) throws JSONException
	{	
		// Key "N" holds URL-encoded notes. If decoding fails, the raw text is shown.
		String notes = json.getString("N");
			try {
				notes = URLDecoder.decode(notes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		((EditText) findViewById(R.id.notes)).setText(notes);
		
		// Splits the stored minutes back across the selectors: 450 gives 450 / 60 = 7.5, cut to 7
		// hours, and 450 % 60 = 30 minutes.
		float time = Float.parseFloat(json.getString("S"));
		int hours = (int) (time/60);
		int mins = (int) (time % 60);
		
		sleepTimeHours.setCurrentItem(hours);
		sleepTimeMins.setCurrentItem(mins);
		// Key "A" is the wake count, used directly as the selector index.
		timesAwakened.setCurrentItem(Integer.parseInt(json.getString("A")));
		((TextView) findViewById(R.id.dateEntryText)).setText((new SimpleDateFormat("EEE MMM dd yyyy hh:mm a")).format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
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
