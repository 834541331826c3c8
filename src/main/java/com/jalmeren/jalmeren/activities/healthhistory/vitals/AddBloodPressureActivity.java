/*
 * Creates or edits a blood pressure vital. It has three wheels: systolic, offset by 50, and
 * diastolic and heart rate, each offset by 40. A segmented radio group stores the rhythm as "0"
 * for regular and "1" otherwise. Every global layout pass and every tap on the notes field
 * invalidates the three wheels so they redraw. Save and Update turn wheel positions into values,
 * write them with notes, rhythm and date into the vital, and start a VitalController. The created
 * and updated callbacks close the screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;
import br.com.rentevia.jalmeren.api.resourcelisteners.VitalListener;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddBloodPressureView;
import com.google.gson.Gson;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBloodPressureActivity extends AddBloodPressureView implements ActionBarSherlock.OnCreateOptionsMenuListener, VitalListener{
	static final String TAG = "[Vitals BloodPressure]";
	Vital vital;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleDateEntry();
		
		try {
			JSONObject json = loadVital();
			if (json!=null) loadVitalElements(json);

		} catch (JSONException e) {}
		// The first child of the content frame, i.e. the root of the inflated layout.
		final View activityRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);

		// Fires on every layout pass of the root view, forcing each wheel to redraw after the
		// layout changes.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				systolicWheel.invalidate();
				diastolicWheel.invalidate();
				rateWheel.invalidate();
			}
		});

		((EditText)findViewById(R.id.notes)).setOnClickListener(new View.OnClickListener() {
			
			// Tapping the notes field also forces the wheels to redraw.
			@Override
			public void onClick(View v) {
				systolicWheel.invalidate();
				diastolicWheel.invalidate();
				rateWheel.invalidate();
			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem cancel = menu.add("Cancel");
		cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (getIntent().hasExtra("vitalEdit"))
		{
			MenuItem update = menu.add("Update");
			update.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			MenuItem save = menu.add("Save");
			save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Assigned only in the save branch below.
		String sRhythm;
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			if (vital.isNewRecord()) {
				
			}
			showLoading("Saving...");

			// Wheel position plus offset, e.g. systolic position 70 gives "120", and diastolic
			// position 40 gives "80"; the heart rate also adds 40.
			String sSystolic = new StringBuilder().append(systolicWheel.getCurrentItem()+50).toString();
			String sDiastolic = new StringBuilder().append(diastolicWheel.getCurrentItem()+40).toString();
			String sRate = new StringBuilder().append(rateWheel.getCurrentItem()+40).toString();
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");

			// "0" when regular is checked; any other state, including irregular, saves "1".
			if (((RadioButton)findViewById(R.id.hearth_rhythm_regular)).isChecked()){
				sRhythm = "0";
			} else {
				sRhythm = "1";
			}
			vital.setUser(user);
			vital.addResourceListener(this);
			// Type id for blood pressure records.
			vital.setVitalTypeId("1");

			// If the date text does not match this pattern, the vital date is saved as an empty
			// string.
			try {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate(new StringBuilder().append(vitalCalendar.getTimeInMillis()).toString());
			} catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate("");
			}

			vital.setBloodPressureVitalData(sSystolic, sDiastolic, sRate, sNotes, sRhythm);
			// If the notes exceed 210 characters, a dialog shows for 3000 ms, loading is dismissed
			// and nothing is sent.
			if (sNotes.length()>210) {
				AlertDialog dNotes = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setMessage("Notes cannot exceed 210 characters you have "+sNotes.length()+".")
				.create();
				dNotes.show();
				timerDelayRemoveDialog(3000, dNotes);
				dismissLoading();
			} else {
				VitalController vitalController = new VitalController();
				if (vital.isNewRecord())
					vitalController.setAction(VitalController.CREATE);
				else
					vitalController.setAction(VitalController.UPDATE);
				vitalController.setVital(vital);
				vitalController.start();
			}
		} else if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}



	/**
	 * Returns null for a new record; for an edit, it parses the stored data after the same
	 * backslash rewriting as the other vital screens.
	 */
	protected JSONObject loadVital() throws JSONException {
		JSONObject json = null;
		if (getIntent().hasExtra("vitalEdit"))
		{
			String jsonVital = getIntent().getStringExtra("vitalEdit");
	        Gson gson = new Gson(); 
			vital = gson.fromJson(jsonVital, Vital.class);
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));
		} else {
			vital = new Vital();
		}
		return json;
	}

	public void loadVitalElements(JSONObject json) throws JSONException {
		String notes = json.getString("N");
		try {
			notes = URLDecoder.decode(notes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		((EditText)findViewById(R.id.notes)).setText(notes);
		// These undo the save offsets, e.g. a stored systolic of "120" gives position 70. The
		// notes have already been filled by then, so a missing key here leaves only the later
		// fields at their defaults.
		systolicWheel.setCurrentItem(Integer.parseInt(json.getString("S"))-50);
		diastolicWheel.setCurrentItem(Integer.parseInt(json.getString("D"))- 40);
		rateWheel.setCurrentItem(Integer.parseInt(json.getString("R"))-40);

		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
		// "0" selects regular; any other stored value selects irregular.
		if (json.getString("RH").equals("0")){
			((SegmentedRadioGroup)findViewById(R.id.segment_text)).check(R.id.hearth_rhythm_regular);
		} else {
			((SegmentedRadioGroup)findViewById(R.id.segment_text)).check(R.id.hearth_rhythm_irregular);
		}
	}

	@Override
	public void created(RestfulResource resource) {
		// Clears the saving indicator, then returns RESULT_OK with the launching intent.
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
