/*
 * Form for adding or editing one exercise entry, stored as a vital of type "8". If the Intent
 * carries "vitalEdit", the Gson-decoded Vital's JSON data fills the wheels, notes, calories and
 * date. Otherwise a new Vital is created. Any change to a wheel recomputes METs and calories
 * burned. Save or Update collects total minutes, notes, exercise name and calories, and checks
 * them. It then sends the vital through VitalController as CREATE or UPDATE. The created and
 * updated callbacks return RESULT_OK and close the form.
 */
package com.jalmeren.jalmeren.activities.healthhistory.exercises;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.exercises.AddExercisesView;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.json.JSONException;
import org.json.JSONObject;

public class AddExerciseActivity extends AddExercisesView implements ActionBarSherlock.OnCreateOptionsMenuListener 
{
	/**
	 * Set by loadVital during onCreate and reused on save. Its isNewRecord() result decides
	 * between CREATE and UPDATE.
	 */
	Vital vital;
	static final String TAG = "[Vitals Execises]";

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);	
		handleDateEntry();

		// If the stored JSON is malformed, the error is printed and the form keeps its defaults.
		try 
		{
			JSONObject json = loadVital();
			if(json != null)
				loadVitalElements(json);
		} catch (JSONException e) { e.printStackTrace(); }

		// One listener is shared by all three wheels. A change to the exercise, hours or minutes
		// recalculates using the currently selected exercise.
		OnWheelChangedListener changedListener = new OnWheelChangedListener() 
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue) 
			{
				updateMET(exerciseWheel.getCurrentItem());
			}
		};

		exerciseWheel.addChangingListener(changedListener);
		hoursWheel.addChangingListener(changedListener);
		minsWheel.addChangingListener(changedListener);

		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				openWebView("https://sites.google.com/site/compendiumofphysicalactivities/home", "Exercise Calorie Calculation",R.drawable.exercises);
			}
		});
	}

	/**
	 * The second button's title depends on the "vitalEdit" extra. onOptionsItemSelected matches on
	 * these exact titles, so renaming one means changing both places.
	 */
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		com.actionbarsherlock.view.MenuItem m = menu.add("Cancel");
		m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		if(getIntent().hasExtra("vitalEdit")) 
		{
			m = menu.add("Update");
			m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		else 
		{
			m = menu.add("Save");
			m.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) 
	{
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) 
		{
			boolean updating = getIntent().hasExtra("vitalEdit");

			showLoading("Saving...");

			int hours = hoursWheel.getCurrentItem();
			// The minutes wheel steps by 5. For example, hours item 1 and minutes item 3 give 60 +
			// 15 = 75, which is stored as "75".
			int minutes = minsWheel.getCurrentItem() * 5;
			minutes += hours * 60;
			String sTime = "" + minutes;
			// Line breaks are stripped from the notes before saving.
			String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replaceAll("\n", "");
			String sExercise = arrExercises[exerciseWheel.getCurrentItem()];
			// If the calories field is empty, the value falls back to "0".
			String sCalories = (!calories.getText().equals(null) && 
					!calories.getText().toString().isEmpty() && 
					!calories.getText().toString().equals(null) && 
					!calories.getText().toString().equals("")) ? calories.getText().toString() : "0";

			// A calories value of "0" blocks saving. Calories come from time, so both wheels at
			// zero lead here.
			if(sCalories.equalsIgnoreCase("0")) 
			{
				Utility.showToastMessage(this, "Please specify exercise time.");
				dismissLoading();
			}
			else
			{
				User u = new User();
				u.setEmail(restorePreferences("email"));
				u.setPassword(restorePreferences("password"));
				u.setUserId(restorePreferences("userId"));

				vital.setUser(user);
				vital.addResourceListener(this);
				vital.setVitalTypeId("8");

				try 
				{
					// The date text is parsed with the same pattern that loadVitalElements uses to
					// format it, and stored as epoch milliseconds. If parsing fails, an empty date
					// string is stored.
					SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
					Calendar vitalCalendar = Calendar.getInstance();
					vitalCalendar.setTime(dateFormatter.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
					vital.setVitalDate("" + vitalCalendar.getTimeInMillis());
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
					vital.setVitalDate("");
				}

				vital.setExerciseVitalData(sTime, sNotes, sExercise, sCalories);
				// The length check runs after the vital data is set. Notes over 210 characters
				// show an alert that is removed after 3000 ms, and nothing is sent.
				if(sNotes.length() > 210)  
				{
					AlertDialog dNotes = new AlertDialog.Builder(this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setMessage("Notes cannot exceed 210 characters you have " + sNotes.length() +  ".")
					.create();
					dNotes.show();
					timerDelayRemoveDialog(3000, dNotes);
					dismissLoading();
				}
				else
				{
					VitalController vitalController = new VitalController();

					// CREATE creates a new record, UPDATE updates an existing one.
					if(vital.isNewRecord()) vitalController.setAction(VitalController.CREATE);
					else vitalController.setAction(VitalController.UPDATE);

					vitalController.setVital(vital);
					vitalController.start();
				}
			}
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel")) 
		{
			// Cancel returns RESULT_CANCELED, so the list screen does not reload.
			Intent intent = getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		return false;
	}

	private JSONObject loadVital() throws JSONException {
		JSONObject json = null;
		if(getIntent().hasExtra("vitalEdit")) 
		{
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = (new Gson()).fromJson(jsonVital,Vital.class);
			// Before parsing, each backslash-backslash-n sequence becomes a newline, then every
			// remaining backslash becomes a single quote.
			json = new JSONObject(vital.getVitalData().replace("\\\\n","\n").replace("\\", "'"));
		}
		else vital = new Vital();
		return json;
	}

	/**
	 * Burned calories = kilograms × METs × hours, truncated to an int. Example: 154 lb, 8.0 METs,
	 * 30 minutes (minutes item 6) gives 154 / 2.20462 ≈ 69.85 kg × 8 × 0.5 ≈ 279.4, so 279 is
	 * shown.
	 */
	private void updateMET(int index) {
		float mets = Float.parseFloat(arrMets[index]);
		float timeHours = hoursWheel.getCurrentItem() + ((float)(minsWheel.getCurrentItem() * 5) / 60);
		int burned;
		// calories burned = weight in kg * METs * hours
		if(isMetric()){
			float weight = user.convertWeightFromMetricToUs(restorePreferences("weight"));
			burned = (int) ((weight * mets * timeHours) / 2.20462);
		}
		else	
			burned = (int)(((Float.parseFloat(restorePreferences("weight")) / 2.20462)) * mets * timeHours);
		met.setText(arrMets[index]);
		calories.setText(burned + "");
	}

	private void loadVitalElements(JSONObject json) throws JSONException {
		((EditText)findViewById(R.id.notes)).setText(json.getString("N"));
		// The wheel position is the index of the stored exercise name "E" within arrExercises.
		exerciseWheel.setCurrentItem(new ArrayList<String>(Arrays.asList(arrExercises)).indexOf(json.getString("E")));
		// "T" holds total minutes. For example, 75 gives hours item 1 and minutes item (75 % 60) /
		// 5 = 3. Minutes that are not a multiple of 5 are rounded down.
		hoursWheel.setCurrentItem(Integer.parseInt(json.getString("T")) / 60);
		minsWheel.setCurrentItem((Integer.parseInt(json.getString("T")) % 60) / 5);
		((EditText)findViewById(R.id.calories)).setText(json.getString("C"));
		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
	}


	/**
	 * Both created and updated finish with RESULT_OK. The list screen's onActivityResult uses this
	 * to fetch again.
	 */
	public void created(RestfulResource r) 
	{
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	
		finish();
	}

	public void updated(RestfulResource r) 
	{
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);	
		finish();
	}
}
