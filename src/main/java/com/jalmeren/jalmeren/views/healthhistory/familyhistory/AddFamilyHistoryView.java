/*
 * Runs the form for one family history record: condition, relative, relationship, region of
 * origin, notes and two dates. Both date views share BaseView's date picker, started through
 * birthDateEntry. Each click stores a tag in editedDateField so the single handleDateEntry
 * callback knows which view to fill, and the callback then clears it. fetchVital fills the fields
 * from a JSON record passed in the intent, and setAllElementsAsNotEditable locks them for viewing.
 * showWheel offers a dialog that writes a chosen string into a given EditText.
 */
package com.jalmeren.jalmeren.views.healthhistory.familyhistory;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFamilyHistoryView extends BaseView {

	protected Vital vital;
	protected EditText condition;
	protected EditText relativeName;
	protected EditText notes;
	protected EditText relationship;
	protected ListView immunizationsList;
	protected TextView dateOfBirth;
	protected TextView dateOfDeath;
	protected EditText regionOfOrigin;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	// Which date field the date picker is currently editing (0 when none)
	private int editedDateField;
	/**
	 * Tags stored in editedDateField so the single shared date callback knows which of the two text
	 * views to fill.
	 */
	private final int DATE_OF_BIRTH = 1, DATE_OF_DEATH = 2;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		vital = new Vital();
		editedDateField = 0;
		
		// UI options are set on the wrapper before the layout is installed. The findViewById
		// lookups below must follow setContentView, or they find no views.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.family_history_form);
		
		condition = (EditText) this.findViewById(R.id.condition);
		relativeName = (EditText) this.findViewById(R.id.relativeName);
		notes = (EditText) this.findViewById(R.id.notes);
		relationship = (EditText) this.findViewById(R.id.relationship);
		dateOfBirth = (TextView) this.findViewById(R.id.dateOfBirth);
		dateOfDeath = (TextView) this.findViewById(R.id.dateOfDeath);
		regionOfOrigin = (EditText) this.findViewById(R.id.regionOfOrigin);
		
		// Opens the shared picker preset to the date already shown, such as "Mar 05, 2010".
		// editedDateField is set first so that handleDateEntry later writes to this view.
		dateOfBirth.setOnClickListener(
				new OnClickListener(){

					public void onClick(View v) {
						
						hideKeyboard(v);
						editedDateField = DATE_OF_BIRTH;
						
						Calendar date = Calendar.getInstance();
						SimpleDateFormat formatterDetect = new SimpleDateFormat("MMM dd, yyyy");
						try {
							date.setTime(formatterDetect.parse(dateOfBirth.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}					
						// The title is only a label; the field that receives the result is chosen
						// by editedDateField.
						birthDateEntry(true, date , "Date Of Birth");
					}
					
				});
		dateOfDeath.setOnClickListener(
				new OnClickListener(){

					public void onClick(View v) {
						
						hideKeyboard(v);
						// Same flow as the birth date, but tagged so that the result lands in
						// dateOfDeath.
						editedDateField = DATE_OF_DEATH;
						
						Calendar date = Calendar.getInstance();
						SimpleDateFormat formatterDetect = new SimpleDateFormat("MMM dd, yyyy");
						try {
							date.setTime(formatterDetect.parse(dateOfDeath.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}					
						birthDateEntry(true, date , "Date Of Death");
					}					
				});
	}
	
	/**
	 * Writes the picked date back in the same MMM dd, yyyy pattern the click handlers parse, so
	 * reopening the picker restores the same day. When editedDateField is 0, nothing is written.
	 */
	@Override
	protected void handleDateEntry(Calendar result){
		
		SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
		if (editedDateField == DATE_OF_BIRTH){
			dateOfBirth.setText(formatter.format(result.getTimeInMillis()));
		}
		else if (editedDateField == DATE_OF_DEATH){
			dateOfDeath.setText(formatter.format(result.getTimeInMillis()));
		}
		// Reset so that a later result with no field chosen is dropped instead of being written to
		// the last edited field.
		editedDateField = 0;
	}
	
	/**
	 * The height and weight callbacks are required by BaseView, but this form has no such fields.
	 */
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
		
		// Reads the Vital JSON placed under "vitalEdit" by the list screen, then parses its vital
		// data string as a JSON object holding the form fields.
		String jsonVital = getIntent().getStringExtra("vitalEdit");
		vital = new Gson().fromJson(jsonVital, Vital.class);
		try {
			// Text made of two backslashes followed by n becomes a real newline. Every remaining
			// backslash then becomes an apostrophe before the string is parsed as JSON.
			String vitalObject = vital.getVitalData().replace("\\\\n", "\n");
			vitalObject = vitalObject.replace("\\", "'");
			JSONObject jsonFamily = new JSONObject(vitalObject);
			
			// getString throws JSONException for a missing key, and the catch ends the filling, so
			// fields after the first missing key keep their current text. Notes are stored under
			// the key "N".
			condition.setText(jsonFamily.getString("condition"));
			relativeName.setText(jsonFamily.getString("relativeName"));
			notes.setText(jsonFamily.getString("N"));
			relationship.setText(jsonFamily.getString("relationship"));
			dateOfBirth.setText(jsonFamily.getString("dateOfBirth"));
			dateOfDeath.setText(jsonFamily.getString("dateOfDeath"));
			regionOfOrigin.setText(jsonFamily.getString("regionOfOrigin"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	protected void showWheel(final String[] listElements,final EditText editText){
		// Builds a horizontal row holding one wheel; a width of 0 with weight 1 makes the wheel
		// fill the row.
		final LinearLayout ll = new LinearLayout(this);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, listElements);	
		final WheelView wheel = new WheelView(this);
		wheel.setLayoutParams(new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT,1));
		wheel.setViewAdapter(adapter);
		// The wheel starts at the first element, so pressing Done without scrolling writes
		// listElements[0].
		wheel.setCurrentItem(0);
		wheel.setCyclic(false); // determine whether scrolling can be continuous or not
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		ll.addView(wheel);
		
		new AlertDialog.Builder(this)
		.setView(ll)
		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Only Done writes to editText, and Cancel does nothing. setCancelable(false)
				// stops Back or an outside tap from closing the dialog, so one of the two buttons
				// must be pressed.
				editText.setText(listElements[wheel.getCurrentItem()]);
			}
		})
		.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
		.setCancelable(false).show();
	}	
	
	/**
	 * Sets all elements in the current view as non-editables
	 */
	protected void setAllElementsAsNotEditable() {
			// Each field is disabled, given input type 0 so the keyboard enters nothing, and made
			// unfocusable. Disabling the date views also stops their click listeners from opening
			// the picker.
			condition.setEnabled(false);
			condition.setInputType(0);
			condition.setFocusable(false);
			condition.setFocusableInTouchMode(false);
			
			relativeName.setEnabled(false);
			relativeName.setInputType(0);
			relativeName.setFocusable(false);
			relativeName.setFocusableInTouchMode(false);
			
			notes.setEnabled(false);
			notes.setFocusable(false);
			notes.setFocusableInTouchMode(false);
			
			relationship.setEnabled(false);
			relationship.setInputType(0);
			relationship.setFocusable(false);
			relationship.setFocusableInTouchMode(false);
		
			dateOfBirth.setEnabled(false);
			dateOfBirth.setInputType(0);
			dateOfBirth.setFocusable(false);
			dateOfBirth.setFocusableInTouchMode(false);
			
			dateOfDeath.setEnabled(false);
			dateOfDeath.setInputType(0);
			dateOfDeath.setFocusable(false);
			dateOfDeath.setFocusableInTouchMode(false);
			
			regionOfOrigin.setEnabled(false);
			regionOfOrigin.setInputType(0);
			regionOfOrigin.setFocusable(false);
			regionOfOrigin.setFocusableInTouchMode(false);			
	}
}
