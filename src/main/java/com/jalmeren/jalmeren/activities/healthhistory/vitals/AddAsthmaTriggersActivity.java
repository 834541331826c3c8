/*
 * Creates or edits an asthma-trigger vital record. onCreate calls loadVital, which takes the
 * record from the "vitalEdit" intent extra or makes a new Vital, and fills the fields from its
 * stored data. It then wires each field and its row to a wheel picker. On Save or Update, each
 * chosen label becomes its index in the matching option array and the date text becomes epoch
 * millis. Both go into the vital, which is handed to a VitalController as a create or an update.
 * The created and updated callbacks return RESULT_OK and finish.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddAsthmaTriggersView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAsthmaTriggersActivity extends AddAsthmaTriggersView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	static final String TAG = "[Vitals Asthma Triggers]";
	/**
	 * Set by loadVital during onCreate; onOptionsItemSelected dereferences it, so it must be
	 * assigned before any menu item is handled.
	 */
	Vital vital;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleDateEntry();
		// A JSONException here is swallowed. loadVital assigns vital before parsing its data, so a
		// malformed record still opens for editing, with default field values.
		try {
			JSONObject json = loadVital();
			if (json!=null) loadVitalElements(json);
		} catch (JSONException e) {}
		// Each listener is attached to both the value view and its row, so tapping either one
		// opens the same wheel.
		View.OnClickListener whereListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_WHERE);
			}
		};
		View.OnClickListener whenListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_WHEN);
			}
		};
		View.OnClickListener surroundingsListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_SURROUNDINGS);
			}
		};
		View.OnClickListener conditionsListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_CONDITION);
			}
		};
		View.OnClickListener severityListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_SEVERITY);
			}
		};
		View.OnClickListener remedyListener = new View.OnClickListener() {
			public void onClick(View v) {
				showWheel(WHEEL_REMEDY);
			}
		};
		where.setOnClickListener(whereListener);
		rowWhere.setOnClickListener(whereListener);
		when.setOnClickListener(whenListener);
		rowWhen.setOnClickListener(whenListener);
		surroundings.setOnClickListener(surroundingsListener);
		rowSurroundings.setOnClickListener(surroundingsListener);
		condition.setOnClickListener(conditionsListener);
		rowCondition.setOnClickListener(conditionsListener);
		severity.setOnClickListener(severityListener);
		rowSeverity.setOnClickListener(severityListener);
		remedy.setOnClickListener(remedyListener);
		rowRemedy.setOnClickListener(remedyListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// onOptionsItemSelected matches these titles by text, so the labels here and there must
		// stay in step.
		MenuItem cancel = menu.add("Cancel");
		cancel.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The extra only changes the label; onOptionsItemSelected chooses create or update from
		// isNewRecord.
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
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			if (vital.isNewRecord()) {
				
			}
			showLoading("Saving...");
			// Each field is saved as the index of its displayed text in the option array, e.g. a
			// severity showing arrSeverity[2] gives "2". Text not found in the array gives "-1",
			// which loadVitalElements skips on reload.
			String sSeverity = new StringBuilder().append(Arrays.asList(arrSeverity).indexOf(severity.getText().toString())).toString();;
			String sRemedy = new StringBuilder().append(Arrays.asList(arrRemedy).indexOf(remedy.getText().toString())).toString();
			String sSurround = new StringBuilder().append(Arrays.asList(arrSurroundings).indexOf(surroundings.getText().toString())).toString();
			String sWhen = new StringBuilder().append(Arrays.asList(arrWhen).indexOf(when.getText().toString())).toString();
			String sWhere = new StringBuilder().append(Arrays.asList(arrWhere).indexOf(where.getText().toString())).toString();
			String sActivity = new StringBuilder().append(Arrays.asList(arrCondition).indexOf(condition.getText().toString())).toString();
			// Newlines are flattened to spaces before the length check and storage.
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");
			vital.setUser(user);
			vital.addResourceListener(this);
			// The type id this screen writes; the glucose screen writes "2" and the blood pressure
			// screen "1".
			vital.setVitalTypeId("5");
			try {
				// The pattern must match the text in dateEntryText; loadVitalElements writes that
				// text with the same pattern. If parsing fails, the vital date is set to an empty
				// string.
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
				// Millis are stored as a decimal string; loadVitalElements reads them back with
				// Long.parseLong.
				vital.setVitalDate(new StringBuilder().append(vitalCalendar.getTimeInMillis()).toString());
			} catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate("");
			}
			// The data is written into the vital before the notes check, so a rejected save still
			// leaves these values on the in-memory vital.
			vital.setAsthmaVitalData(sSeverity, sRemedy, sSurround, sWhen, sNotes, sWhere, sActivity);
			// If the notes exceed 210 characters, a dialog is shown and removed after 3000 ms, the
			// loading indicator is dismissed and nothing is sent, so the user can shorten the
			// notes and retry.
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
				// CREATE creates a new record and UPDATE updates the existing one, chosen by
				// whether the vital is new.
				if (vital.isNewRecord())
					vitalController.setAction(VitalController.CREATE);
				else
					vitalController.setAction(VitalController.UPDATE);
				vitalController.setVital(vital);
				// The result comes back through created or updated below, because this activity
				// was added as the vital's resource listener.
				vitalController.start();
			}
		} else if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			// Cancel hands back the launching intent with RESULT_CANCELED.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		// Returns false on every path, including after a handled item.
		return false;
	}

	/**
	 * Returns null for a new record. For an edit, it first rewrites each backslash-backslash-n
	 * sequence in the stored data as a newline, then turns every remaining backslash into an
	 * apostrophe, then parses the result.
	 */
	private JSONObject loadVital() throws JSONException {
		JSONObject json = null;
		if (getIntent().hasExtra("vitalEdit"))
		{
			String jsonVital = getIntent().getStringExtra("vitalEdit");
	        Gson gson = new Gson(); 
			vital = gson.fromJson(jsonVital, Vital.class);
			// vital is assigned before this parse, so a JSONException thrown here still leaves an
			// edit record in place.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));
		} else {
			vital = new Vital();
		}
		return json;
	}

	private void loadVitalElements(JSONObject json) throws JSONException {
		// Notes are stored under "N" URL-encoded; if decoding fails, the raw string is kept. A
		// missing "N" throws JSONException up to onCreate's empty catch, and then no field is
		// filled.
		String notes = json.getString("N");
		try {
			notes = URLDecoder.decode(notes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Any exception below, such as a missing key, a non-numeric index or a bad date, stops the
		// fields after it, but the catch keeps the screen open.
		try {
			((EditText)findViewById(R.id.notes)).setText(notes);
			// Stored values are indices back into the option arrays; a -1 or out-of-range index
			// leaves that field at its default while the remaining fields still fill.
			int i = Integer.parseInt(json.getString("severity"));
			if (i >= 0 && i < arrSeverity.length) severity.setText(arrSeverity[i]);
			i = Integer.parseInt(json.getString("remedy"));
			if (i >= 0 && i < arrRemedy.length) remedy.setText(arrRemedy[i]);
			i = Integer.parseInt(json.getString("surround"));
			if (i >= 0 && i < arrSurroundings.length) surroundings.setText(arrSurroundings[i]);
			i = Integer.parseInt(json.getString("when"));
			if (i >= 0 && i < arrWhen.length) when.setText(arrWhen[i]);
			i = Integer.parseInt(json.getString("where"));
			if (i >= 0 && i < arrWhere.length) where.setText(arrWhere[i]);
			i = Integer.parseInt(json.getString("activity"));
			if (i >= 0 && i < arrCondition.length) condition.setText(arrCondition[i]);
			((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A successful create returns RESULT_OK with the original intent and closes the screen.
	 */
	@Override
	public void created(RestfulResource resource) {
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * A successful update ends the same way as a create.
	 */
	@Override
	public void updated(RestfulResource resource) {
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		finish();
	}
}
