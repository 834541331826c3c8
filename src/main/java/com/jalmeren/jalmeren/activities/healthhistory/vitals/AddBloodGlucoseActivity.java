/*
 * Creates or edits a blood glucose vital. One wheel holds the reading: when isMetric is true, its
 * position is tenths of mmol/L; otherwise it is mg/dL minus 50. When loading, a value stored in
 * the other unit is converted with a factor of 18.15 before the wheel is set. The meal is saved as
 * its arrMeal2 label, and an insulin flag comes from a toggle. Save and Update write the value,
 * unit, notes, meal and flag into the vital and start a VitalController as a create or an update.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddBloodGlucoseView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddBloodGlucoseActivity extends AddBloodGlucoseView implements ActionBarSherlock.OnCreateOptionsMenuListener{
	static final String TAG = "[Vitals BloodGlucose]";
	Vital vital;
	protected String[] mgDl = new String[300 + 49];
	protected String[] mmolL = new String[300];
	/**
	 * Filled from arrMeal1 in onCreate.
	 */
	protected ArrayList<String> mealList = new ArrayList(); 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handleDateEntry();
		// These default positions decode, by the save formulas, to 4.2 mmol/L in metric and 35 +
		// 50 = 85 mg/dL otherwise. A loaded record then overrides them.
		if (isMetric()) {
			wheelMg.setCurrentItem(42);
		}else{
			wheelMg.setCurrentItem(35);
		}
		
		// Appended on every onCreate call.
		for (String item : arrMeal1) {
			mealList.add(item);
		}

		// Runs after the defaults are set, so a stored reading replaces them.
		try {
			JSONObject json = loadVital();
			if (json!=null) loadVitalElements(json);
		} catch (JSONException e) {}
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
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			if (vital.isNewRecord()) {
				
			}
			showLoading("Saving...");
			String sVolume, sUnit;
			if (isMetric()) {
				// Metric: the position divided by ten, e.g. 42 gives "4.2" with unit "mmol/L".
				float vol = wheelMg.getCurrentItem() / 10.0f;
				sVolume = new StringBuilder().append(vol).toString();
				sUnit = "mmol/L";
			} else {
				// Non-metric: the position plus 50 with ".0" appended, e.g. 35 gives "85.0" with
				// unit "mg/dL".
				sVolume = new StringBuilder().append(wheelMg.getCurrentItem() + 50 ).append(".0").toString();
				sUnit = "mg/dL";
			}
			// The meal is saved as the label text at the wheel position, not as an index;
			// loadVitalElements looks the label up again.
			String sMeal = arrMeal2[wheelMeal.getCurrentItem()];
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");
			// Saved as "true" or "false"; loadVitalElements reads it back with
			// Boolean.parseBoolean.
			String sInsulin = tooMuchInsulin.toString();
			vital.setUser(user);
			vital.addResourceListener(this);
			vital.setVitalTypeId("2");
			try {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate(new StringBuilder().append(vitalCalendar.getTimeInMillis()).toString());
			} catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate("");
			}
			vital.setBloodGlucoseVitalData(sVolume, sUnit, sNotes, sMeal, sInsulin);
			// If the notes exceed 210 characters, the save is refused: a dialog shows for 3000 ms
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


	private JSONObject loadVital() throws JSONException {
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

	/**
	 * A JSONException from a missing key propagates to onCreate's empty catch, leaving every later
	 * field at its default.
	 */
	private void loadVitalElements(JSONObject json) throws JSONException {
		String notes = json.getString("N");
		try {
			notes = URLDecoder.decode(notes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		((EditText)findViewById(R.id.notes)).setText(notes);
		if (isMetric()){
			if(json.getString("U").equals("mmol/L")){
				String mg = json.getString("V");
				// A stored mmol/L value times ten, truncated by the int cast, e.g. "4.5" gives
				// position 45.
				Integer iMg = (int) (Float.parseFloat(mg) * 10);
				wheelMg.setCurrentItem(iMg);
			}else{
				String mmol = json.getString("V");
				Float fMmol = Float.parseFloat(mmol);
				// mg/dL stored while the display is metric: divide by 18.15 and round to one
				// decimal. The code below joins the digits on both sides of the dot to get tenths,
				// e.g. "100.0" gives 5.509…, then "5.5", then position 55.
				fMmol = (float) (fMmol / 18.15);
				// Locale.US keeps '.' as the decimal separator for the split below
				mmol = String.format(Locale.US, "%.1f", fMmol);
				String converter = mmol.split("\\.")[0]+mmol.split("\\.")[1];
				Integer position  = Integer.parseInt(converter.toString());
				wheelMg.setCurrentItem(position);
			}
		}else{
			if (json.getString("U").equals("mg/dL")) {
				// Keeps only the integer part, minus the offset of 50, e.g. "85.0" gives position
				// 35.
				Integer iMg = Integer.parseInt( json.getString("V").split("\\.")[0] );
				iMg = iMg - 50;
				wheelMg.setCurrentItem(iMg);
			}else{
				String mgdl = json.getString("V");
				Float fmgdl = Float.parseFloat(mgdl);
				// mmol/L stored while the display is non-metric: multiply by 18.15, format to one
				// decimal, take the integer part and subtract 50. For example, "4.5" gives 81.675,
				// then "81.7", then 81, then position 31.
				fmgdl = (float) (fmgdl * 18.15);
				Integer position = Integer.parseInt(String.format(Locale.US, "%.1f", fmgdl).split("\\.")[0]);
				position = position - 50;
				wheelMg.setCurrentItem(position);
			}
		}
		wheelMeal.setCurrentItem(Arrays.asList(arrMeal2).indexOf(json.getString("meal")));
		// Any value other than "true" (case ignored) becomes false; the toggle image is then set
		// to match.
		tooMuchInsulin = Boolean.parseBoolean(json.getString("insulin"));
		insulin.setImageResource(tooMuchInsulin ? R.drawable.toggle_on : R.drawable.toggle_off);
		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
	}

	@Override
	public void created(RestfulResource resource) {
		// Clears the saving indicator shown in onOptionsItemSelected before the screen closes with
		// RESULT_OK.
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
