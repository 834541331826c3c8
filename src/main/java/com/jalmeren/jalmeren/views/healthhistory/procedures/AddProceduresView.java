/*
 * Backs a form for one procedure record with condition, procedure, date, physician, hospital,
 * length of stay and notes fields. onCreate must run first, since it finds every field the other
 * methods touch. Tapping the date opens BaseView's date picker, and the chosen date comes back
 * through handleDateEntry in the same "MMM dd, yyyy" English format that the tap handler parses.
 * fetchVital fills the fields from a Vital passed as JSON in the "vitalEdit" intent extra, and
 * setAllElementsAsNotEditable locks every field for a read-only view.
 */
package com.jalmeren.jalmeren.views.healthhistory.procedures;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProceduresView extends BaseView{
	protected ListView immunizationsList;
	protected TextView date;
	protected EditText condition, procedure, physician, hospital, lenght, notes;
	protected Vital vital;

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		vital = new Vital();

		//Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);

		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.procedures_form);

		condition = (EditText) findViewById(R.id.condition);
		procedure = (EditText) findViewById(R.id.procedure);
		date = (TextView) findViewById(R.id.date);
		physician = (EditText) findViewById(R.id.physician);
		hospital = (EditText) findViewById(R.id.hospitalClinic);
		lenght = (EditText) findViewById(R.id.length);
		notes = (EditText) findViewById(R.id.notes);

		View.OnClickListener dateListener = new View.OnClickListener() {

			public void onClick(View v) {

				hideKeyboard(date);

				Calendar calendarBirthDate = Calendar.getInstance();

				try {
					// If the label is empty or not in the "MMM dd, yyyy" form, parsing fails and
					// the trace is printed, so the picker opens on the current date and time from
					// getInstance.
					calendarBirthDate.setTime(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).parse(date.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Hands the parsed date and the dialog title to BaseView; the user's choice
				// returns through handleDateEntry.
				birthDateEntry(true, calendarBirthDate, "Date Delivered");
			}
		};
		date.setOnClickListener(dateListener);

	}

	@Override
	protected void handleDateEntry(Calendar calendarBirthDate) {
		// Uses the same English pattern the tap handler parses (three-letter month, two-digit day,
		// four-digit year), so reopening the picker starts from the date shown.
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy", java.util.Locale.ENGLISH); 
		date.setText(formatter.format(calendarBirthDate.getTimeInMillis()));
	} 

	protected void fetchVital(Vital vital){
		try {
			String vitalIn = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(vitalIn, Vital.class);
			JSONObject json =  null;
			// The stored text is unescaped before parsing: each backslash-backslash-n sequence
			// becomes a real newline, then any remaining backslash becomes an apostrophe; doing
			// the second replace first would turn the newline sequences into apostrophes.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "'"));

			// A missing key makes getString throw, so the fields after it keep their old text; the
			// notes come from the key "N".
			condition.setText(json.getString("condition"));
			procedure.setText(json.getString("procedure"));
			date.setText(json.getString("date"));
			physician.setText(json.getString("physician"));
			hospital.setText(json.getString("hospital"));
			lenght.setText(json.getString("lengthOfStay"));
			notes.setText(json.getString("N"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs onCreate to have found the fields; input type 0 removes the keyboard input type so
	 * nothing can be typed, while notes keep their input type but are disabled and unfocusable
	 * like the rest.
	 */
	protected void setAllElementsAsNotEditable(){

		condition.setEnabled(false);
		condition.setInputType(0);
		condition.setFocusable(false);
		condition.setFocusableInTouchMode(false);

		procedure.setEnabled(false);
		procedure.setInputType(0);
		procedure.setFocusable(false);
		procedure.setFocusableInTouchMode(false);

		date.setEnabled(false);
		date.setInputType(0);
		date.setFocusable(false);
		date.setFocusableInTouchMode(false);

		physician.setEnabled(false);
		physician.setInputType(0);
		physician.setFocusable(false);
		physician.setFocusableInTouchMode(false);

		hospital.setEnabled(false);
		hospital.setInputType(0);
		hospital.setFocusable(false);
		hospital.setFocusableInTouchMode(false);

		lenght.setEnabled(false);
		lenght.setInputType(0);
		lenght.setFocusable(false);	
		lenght.setFocusableInTouchMode(false);

		notes.setEnabled(false);
		notes.setFocusable(false);	
		notes.setFocusableInTouchMode(false);
	}
	
	@Override
	protected void handleHeightEntry(String data) {
		
	}

	@Override
	protected void handleWeightEntry(String data) {
		
	}

}
