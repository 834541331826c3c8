/*
 * Shows a cholesterol entry form with HDL, LDL and triglyceride wheels, a notes field and a date.
 * The form is filled from a JSON-encoded vital in the "vitalEdit" extra, or left blank for a new
 * entry. On Save or Update, the wheel positions are turned back into values and a total is
 * derived. The vital is then sent through a VitalController as a create or an update. The
 * controller reports back through created() or updated(), which close the screen with RESULT_OK,
 * while Cancel closes it with RESULT_CANCELED.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddCholesterolView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCholesterolActivity extends AddCholesterolView implements ActionBarSherlock.OnCreateOptionsMenuListener {
	
	static final String TAG = "[Vitals Cholesterol]";

	Vital vital;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleDateEntry();

		JSONObject json = null;
		// A JSONException from a malformed stored vital is swallowed, so the form keeps its
		// default wheel positions.
		try {
			json = loadVital();
			if(json != null) {
				loadVitalElements(json);
			}
		} catch(JSONException e) {}

		// Redraws the three wheels on every global layout pass of the content root, such as when
		// the soft keyboard changes the layout, and again when the notes field is tapped.
		View activityRootView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {			
				ldl.invalidate();
				hdl.invalidate();
				triglyceride.invalidate();
			}
		});

		EditText notes = (EditText)findViewById(R.id.notes);

		notes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ldl.invalidate();
				hdl.invalidate();
				triglyceride.invalidate();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items carry no ids; onOptionsItemSelected matches them by title, so these titles and the
		// strings compared there must stay in step.
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if(getIntent().hasExtra("vitalEdit")) {
			menu.add("Update").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {
			menu.add("Save").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			if(vital.isNewRecord()) {

			}
			showLoading("Saving...");
			// Wheel index plus a fixed base gives the value, the inverse of the offsets subtracted
			// in loadVitalElements. For example, indexes 40, 50 and 130 give HDL 50, LDL 100 and
			// triglyceride 150.
			int iHDL = hdl.getCurrentItem() + 10;
			int iLDL = ldl.getCurrentItem() + 50;
			int iTriglyceride = triglyceride.getCurrentItem() + 20;
			// Only the triglyceride term is divided by five, with integer division; with the
			// example above the total is 100 + 50 + 150 / 5 = 180.
			int iTotal = iLDL + iHDL + iTriglyceride / 5;
			
			String sHDL			= (iHDL) + "";		
			String sLDL			= (iLDL) + ""; 
			String sTriglyceride = (iTriglyceride) + ""; 
			String sTotal = (iTotal) + ""; 
			// Newlines become spaces before the length check and before the notes are stored.
			String sNotes		= ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");
			
			vital.setUser(user);
			vital.addResourceListener(this);
			vital.setVitalTypeId("9");
			try {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				// Parses the shown date text with the same pattern used when filling it in; the
				// vital stores the result as epoch milliseconds in a string, or an empty string if
				// parsing fails.
				vitalCalendar.setTime(dateFormatter.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate(vitalCalendar.getTimeInMillis()+"");
			} catch (ParseException e) {
				e.printStackTrace();
				vital.setVitalDate("");
			}
			vital.setCholesterolVitalData(sHDL, sLDL, sTotal,  sTriglyceride, sNotes);
			
			// The data is already set on the vital, but with more than 210 characters nothing is
			// sent; the warning is passed to timerDelayRemoveDialog with a 3000 ms delay and the
			// user stays on the form.
			if(sNotes.length() > 210){
				AlertDialog dNotes = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Notes cannot exceed 210 characters you have " + sNotes.length() + ".").create();
				dNotes.show();
				timerDelayRemoveDialog(3000L, dNotes);	
				dismissLoading();
			}
			else{	
				VitalController vitalController = new VitalController();
				// CREATE is used for new records and UPDATE for existing ones. created() or
				// updated() then ends the activity with RESULT_OK.
				if(vital.isNewRecord()){
					vitalController.setAction(VitalController.CREATE);
				}
				else{
					vitalController.setAction(VitalController.UPDATE);
				}
				vitalController.setVital(vital);
				vitalController.start();
			}
			
		} else if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}

		return false;
	}

	private JSONObject loadVital() throws JSONException{
		JSONObject json = null;
		if(getIntent().hasExtra("vitalEdit")) {
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(jsonVital, Vital.class);
			// The stored vital data is unescaped before parsing: each two-backslash-n sequence
			// becomes a newline, then every remaining backslash becomes an apostrophe.
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\'"));
		} else {
			vital = new Vital();
		}

		return json;
	}

	private void loadVitalElements(JSONObject json) throws JSONException {
		String notes = json.getString("N");

		try {
			notes = URLDecoder.decode(notes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}//decodes the '+' into spaces returned by json

		((EditText)findViewById(R.id.notes)).setText(notes);
		// Keys H, L and G hold the stored values; subtracting the same bases as the save path
		// turns them back into wheel indexes, so a stored L of 100 selects index 50. A non-numeric
		// value throws NumberFormatException, which onCreate does not catch.
		hdl.setCurrentItem(Integer.parseInt(json.getString("H")) - 10);
		ldl.setCurrentItem(Integer.parseInt(json.getString("L")) - 50);
		triglyceride.setCurrentItem(Integer.parseInt(json.getString("G")) - 20);
		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
	}

	@Override
	public void created(RestfulResource resource) {
		// Called back by the controller for a new record; the caller receives the same intent with
		// RESULT_OK.
		dismissLoading();
		Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	public void updated(RestfulResource resource) {
		dismissLoading();
		Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
