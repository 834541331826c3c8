/*
 * Lets the user pick one of six mood buttons, add notes and a date, then saves the choice as a
 * vital through a VitalController. A new record is created, or the one passed as JSON in the
 * "vitalEdit" extra is updated. pressed() and getEmotionById() share one fixed mapping between
 * mood numbers 0 to 5, button ids and label texts, and both make statusLabel visible. The save
 * path treats that visibility as the sign that a mood was chosen. emotion_id carries the chosen
 * number from the button or the stored record to the save path, and created() or updated() end the
 * screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddEmotionsView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmotionsActivity extends AddEmotionsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	static final String TAG = "[Vitals Emotions]";

	Bundle extras;
	Vital vital;
	/**
	 * Mood number 0 to 5 in the order happy, okay, satisfied, angry, sad, depressed; it stays 0
	 * until pressed() or loadVitalElements sets it.
	 */
	int emotion_id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleDateEntry();

		JSONObject json = null;
		// A malformed stored vital raises JSONException, which is dropped, leaving the form as the
		// layout set it.
		try {
			json = loadVital();
			if(json != null) {
				loadVitalElements(json);
			}
		} catch(JSONException e) {}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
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
			// In this class statusLabel is made visible by pressed() and getEmotionById(), so
			// while it is still GONE no mood has been picked and nothing is saved.
			if(statusLabel.getVisibility() == View.GONE){
				Utility.showToastMessage(this, "Please select an emotion.");
			}
			else{
				if(vital.isNewRecord()) {

				}
				showLoading("Saving...");
				
				// The mood is stored as its number in text, for example "3" for Angry.
				String moodId = emotion_id + "";
				String sNotes = ((EditText)findViewById(R.id.notes)).getText().toString().replace("\n", " ");
				
				vital.setUser(user);
				vital.addResourceListener(this);
				vital.setVitalTypeId("4");
				// The date text is parsed with the pattern used to display it and saved as epoch
				// milliseconds; a parse failure stores an empty date.
				try {
					SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
					Calendar vitalCalendar = Calendar.getInstance();
					vitalCalendar.setTime(dateFormatter.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
					vital.setVitalDate(vitalCalendar.getTimeInMillis() + "");
				} catch(ParseException e) {
					e.printStackTrace();
					vital.setVitalDate("");
				}
				vital.setEmotionsVitalData(moodId, sNotes);
				// The mood and notes are already on the vital, but notes over 210 characters block
				// the send and show a warning handed to timerDelayRemoveDialog with 3000 ms.
				if(sNotes.length() > 210){
					AlertDialog dNotes = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setMessage("Notes cannot exceed 210 characters you have " + sNotes.length() + ".").create();
					dNotes.show();
					timerDelayRemoveDialog(3000L, dNotes);	
					dismissLoading();
				}
				else{
					VitalController vitalController = new VitalController();
					if(vital.isNewRecord()){
						vitalController.setAction(VitalController.CREATE);
					}
					else{
						vitalController.setAction(VitalController.UPDATE);
					}
					vitalController.setVital(vital);
					vitalController.start();
				}
			}
		} else if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			Intent intent = getIntent();
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
		}
		
		return false;
	}
	
	/**
	 * Click handler for the six mood buttons. Every button's filter is cleared first so only one
	 * looks selected, then the clicked one is dimmed with a black filter of alpha 0x9B.
	 * View.findViewById returns the view itself when its id matches, so each case gets the clicked
	 * button; any other id throws.
	 */
	public void pressed(View view) {
		defaultAlphaForAll();

	    statusLabel.setVisibility(View.VISIBLE);
	    statusLabel.setTextColor(Color.rgb(45, 127, 244));
	    ImageButton button;
	    switch(view.getId()) {
	    case R.id.happy:
	    	button = (ImageButton)view.findViewById(R.id.happy);
	    	emotion_id = 0;
	    	statusLabel.setText("Happy");
	    	break;
	    case R.id.okay:
	    	button = (ImageButton)view.findViewById(R.id.okay);
	    	emotion_id = 1;
	    	statusLabel.setText("Okay");
	    	break;
	    case R.id.satisfied:
	    	button = (ImageButton)view.findViewById(R.id.satisfied);
	    	emotion_id = 2;
	    	statusLabel.setText("Satisfied");
	    	break;
	    case R.id.angry:
	    	button = (ImageButton)view.findViewById(R.id.angry);
	    	emotion_id = 3;
	    	statusLabel.setText("Angry");
	    	break;
	    case R.id.sad:
	    	button = (ImageButton)view.findViewById(R.id.sad);
	    	emotion_id = 4;
	    	statusLabel.setText("Sad");
	    	break;
	    case R.id.depressed:
	    	button = (ImageButton)view.findViewById(R.id.depressed);
	    	emotion_id = 5;
	    	statusLabel.setText("Depressed");
	    	break;
	    default:
	    	throw new RuntimeException("Unknow button ID");
	    }
	    button.setColorFilter(Color.argb(0x9B, 0x00, 0x00, 0x00));
	}

	/**
	 * Clears the colour filter on all six mood buttons by applying a fully transparent colour.
	 */
	private void defaultAlphaForAll() {
		int[] buttons = { R.id.happy, R.id.okay, R.id.satisfied, R.id.angry, R.id.sad, R.id.depressed };

		for(int i=0; i<buttons.length; i++) {
			ImageButton button = (ImageButton)findViewById(buttons[i]);
			button.setColorFilter(Color.argb(0x00, 0x00, 0x00, 0x00));
		}
	}
	
	/**
	 * Inverse of the mapping in pressed(): sets the label for a stored mood number and returns
	 * that button's view id. For a number outside 0 to 5 the label is shown with its previous text
	 * and 9 is returned, so the caller's lookup may find no button.
	 */
	public int getEmotionById(int id) {
		statusLabel.setVisibility(View.VISIBLE);
	    statusLabel.setTextColor(Color.rgb(45, 127, 244));
	    int i;
	    switch(id) {
	    case 0:
	    	statusLabel.setText("Happy");
	    	i = R.id.happy;
	    	break;
	    case 1:
	    	statusLabel.setText("Okay");
	    	i = R.id.okay;
	    	break;
	    case 2:
	    	statusLabel.setText("Satisfied");
	    	i = R.id.satisfied;
	    	break;
	    case 3:
	    	statusLabel.setText("Angry");
	    	i = R.id.angry;
	    	break;
	    case 4:
	    	statusLabel.setText("Sad");
	    	i = R.id.sad;
	    	break;
	    case 5:
	    	statusLabel.setText("Depressed");
	    	i = R.id.depressed;
	    	break;
	    default:
	    	i = 9;
	    }
	    
	    return i;
	}

	private JSONObject loadVital() throws JSONException{
		JSONObject json = null;
		if(getIntent().hasExtra("vitalEdit")) {
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(jsonVital, Vital.class);
			// Same unescaping as elsewhere: two-backslash-n sequences become newlines, then
			// remaining backslashes become apostrophes.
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
		// MoodID holds the number saved by onOptionsItemSelected; the matching button gets the
		// same dimming filter pressed() applies, and a failed lookup leaves every button undimmed.
		emotion_id = Integer.parseInt(json.getString("MoodID"));
		final ImageButton emotionButton = (ImageButton) findViewById(getEmotionById(emotion_id));
		if(emotionButton != null) {
			emotionButton.setColorFilter(Color.argb(0x9B, 0x00, 0x00, 0x00));
		}
		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
	}

	@Override
	public void created(RestfulResource resource) {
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
