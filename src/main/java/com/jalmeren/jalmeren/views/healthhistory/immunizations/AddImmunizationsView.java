/*
 * Shows the immunization form with type, date, sequence number and notes. Tapping the date opens
 * BaseView's date picker through birthDateEntry, and handleDateEntry writes the chosen date back
 * in the same MMM dd, yyyy pattern the click handler parses. fetchVital fills the fields from the
 * JSON record passed in the intent, and setAllElementsAsNotEditable locks them for read-only
 * display.
 */
package com.jalmeren.jalmeren.views.healthhistory.immunizations;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AddImmunizationsView extends BaseView {

	protected Vital vital;
	protected EditText type;
	protected EditText notes;
	protected ListView immunizationsList;
	protected TextView date;
	protected EditText sequence;	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		vital = new Vital();
		
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.immunizations_form);		
		
		type = (EditText) this.findViewById(R.id.type);
		// The date is a TextView rather than an EditText, so its text is set through the picker.
		date = (TextView)this.findViewById(R.id.dateImmunizations);
		sequence = (EditText) this.findViewById(R.id.sequence);
		notes = (EditText) this.findViewById(R.id.notes);
		date.setOnClickListener(
			new OnClickListener(){

				public void onClick(View v) {
					hideKeyboard(v);
					Calendar date = Calendar.getInstance();
					SimpleDateFormat formatterDetect = new SimpleDateFormat("MMM dd, yyyy");
					try {
						// The field is reached through AddImmunizationsView.this because the local
						// Calendar named date hides it here. Blank or unparseable text leaves the
						// Calendar at the current time.
						date.setTime(formatterDetect.parse(AddImmunizationsView.this.date.getText().toString()));
					} catch (ParseException e) {
						e.printStackTrace();
					}					
					
					birthDateEntry(true, date , "Date Delivered");
				}
				
			});
	}
	
	/**
	 * Only one date field exists here, so every result goes to date with no tag check. For
	 * example, a result of 5 March 2010 shows as Mar 05, 2010.
	 */
	@Override
	protected void handleDateEntry(Calendar result){
		
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
		date.setText(formatter.format(result.getTimeInMillis()));
	}
	
	@Override
	protected void handleHeightEntry(String height){
	}
	
	@Override
	protected void handleWeightEntry(String weight){
	}
	
	/**
	 * Fetch the vital passed by the intent and populate the fields
	 * @param vital
	 */
	protected void fetchVital(Vital vital) {
		
		String jsonVital = getIntent().getStringExtra("vitalEdit");
		vital = new Gson().fromJson(jsonVital, Vital.class);
		try {	
			// Same unescaping as the family history form: two-backslash n text becomes newlines
			// and other backslashes become apostrophes before parsing. A missing key throws and
			// stops the filling at that field, and notes use the key "N".
			String vitalObject = vital.getVitalData().replace("\\\\n", "\n");
			vitalObject = vitalObject.replace("\\", "'");
			JSONObject jsonImmunizations = new JSONObject(vitalObject);
			type.setText(jsonImmunizations.getString("type").toString());
			notes.setText(jsonImmunizations.getString("N").toString());
			date.setText(jsonImmunizations.getString("date").toString());
			sequence.setText(jsonImmunizations.getString("sequenceNumber").toString());
		 	} catch (JSONException e) {
			e.printStackTrace();
		 			}		
	 	}
	
	/**
	 * Sets all elements in the current view as non-editables
	 */
	protected void setAllElementsAsNotEditable() {
			// Each field is disabled and made unfocusable, and input type 0 turns off keyboard
			// input. A disabled date view also no longer opens the picker.
			type.setEnabled(false);
			type.setInputType(0);
			type.setFocusable(false);
			type.setFocusableInTouchMode(false);
			
			date.setEnabled(false);
			date.setInputType(0);
			date.setFocusable(false);
			date.setFocusableInTouchMode(false);
			
			sequence.setEnabled(false);
			sequence.setInputType(0);
			sequence.setFocusable(false);
			sequence.setFocusableInTouchMode(false);		
			
			notes.setEnabled(false);
			notes.setFocusable(false);
			notes.setFocusableInTouchMode(false);		
	}
}
