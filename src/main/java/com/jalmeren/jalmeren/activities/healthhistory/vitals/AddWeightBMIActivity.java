/*
 * Lets the user enter or edit one weight reading on two wheel pickers (whole part and fraction)
 * plus a date entry, then saves it as a vital. onCreate sizes the wheels and sets up the date
 * entry. It then takes the vital from the "vitalEdit" extra or starts a new one, fills the wheels
 * and date from that vital's JSON data, and requests the user profile. When the profile arrives,
 * the wheels are preset from its weight, but only for a new entry. Saving needs that profile: it
 * is used to compute BMI before the vital is created or updated. A create that fell back to the
 * current time also writes the weight to the profile, and that update's answer in updated() ends
 * the screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.controllers.UserProfileController;
import br.com.rentevia.jalmeren.api.controllers.VitalController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddWeightBMIView;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddWeightBMIActivity extends AddWeightBMIView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	/**
	 * Stays null until loaded() runs, and saving is refused until then.
	 */
	UserProfile profile;
	/**
	 * Set by loadVital() during onCreate, either decoded from the edit extra or new, so menu
	 * actions can use it.
	 */
	Vital vital;
	/**
	 * Built at save time and read again in created() when the profile weight must be updated.
	 */
	String sWeight;
	// Set when the entered date can't be parsed; the user profile weight is then updated once the vital is created.
	boolean updateProfile = false;

	
	@Override  
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		resizeWheels();
		handleDateEntry();
		try {
			// Returns null for a new vital; a JSON failure is only logged, so the wheels keep
			// their defaults.
			JSONObject vitalData = loadVital();
			if(vitalData != null)
				loadVitalElements(vitalData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		loadUserProfile();
	}
	
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		menu.add("Cancel")
		.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		// The Save or Update item is added 500 ms later on the main thread, after Cancel; its
		// title decides the action in onOptionsItemSelected.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if(getIntent().hasExtra("vitalEdit"))
					menu.add("Update")
				   .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				else
					menu.add("Save")
				   .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		}, 500);
		return true;
	}
	
	public void loadUserProfile(){
		// Leaves this activity as the user's only listener before the request starts.
		user.clearResourceListeners();
		user.addResourceListener(this);
		UserController userController = new UserController();
		userController.setUser(user);
		// LOAD_PROFILE is the UserController request whose result comes back through loaded() as a
		// UserProfile.
		userController.setAction(UserController.LOAD_PROFILE);
		userController.start();
	}

	@Override
	public void loaded(RestfulResource resource) {
		// The profile and wheel changes are posted to the UI thread, because views must be changed
		// there.
		runOnUiThread(new Runnable() {
		     public void run() {
		    	profile = (UserProfile) resource;
		    	// The weight is expected in "whole.fraction" form, e.g. "180.5" gives wheels 180
		    	// and 5; a value with no dot sets only the whole wheel.
		    	if(!getIntent().hasExtra("vitalEdit")){
		    		String[] weight = profile.getWeight().split("\\.");
		    		weight1.setCurrentItem(Integer.parseInt(weight[0].trim()));
		    		if(weight.length > 1)
		    			weight2.setCurrentItem(Integer.parseInt(weight[1].trim()));
		    	}
		     }
		});
	}
	
	public void resizeWheels(){
		Display display = getWindowManager().getDefaultDisplay(); 
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		//Sets the size of the wheels based on the device's size
		weight1.setLayoutParams(new LinearLayout.LayoutParams(width/3 - 10, height/4 - 10, 0.0f)); 
		weight2.setLayoutParams(new LinearLayout.LayoutParams(width/3 - 10, height/4 - 10, 0.0f)); 
		weight3.setLayoutParams(new LinearLayout.LayoutParams(width/3 - 10, height/4 - 10, 0.0f)); 
	}
	
	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title, ignoring case, so these strings must stay equal to the ones
		// added in onCreateOptionsMenu.
		if(item.getTitle().toString().equalsIgnoreCase("Save") || item.getTitle().toString().equalsIgnoreCase("Update")) {
			if(vital.isNewRecord()){
			}
			// Returning here skips the loading dialog, and the screen stays as it is.
			if(profile == null)
				return false;
			showLoading("Saving...");
			String sUnit;
			if(isMetric())
				sUnit = "kg";
			else
				sUnit = "lbs";
			
			// Wheels at 180 and 5 give "180.5 " with a trailing space; this same string goes into
			// the profile, the vital data and, later, created().
			sWeight = weight1.getCurrentItem() + "";
			sWeight = sWeight+ ".";
			sWeight = sWeight + weight2.getCurrentItem() + " ";
			
			Float.parseFloat(sWeight);
			profile.setWeight(sWeight);
			// BMI is read after the new weight is set, so it reflects the wheel values.
			String sBmi = profile.getBMI();

			vital.setUserId(restorePreferences("userId"));
			vital.addResourceListener(this);
			vital.setVitalTypeId("6");
			
			try {
				// Same pattern that loadVitalElements uses to write the date text; the parsed time
				// is stored as an epoch-millisecond string.
				SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar cal = Calendar.getInstance();
				cal.setTime(format.parse(((TextView)findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate(cal.getTimeInMillis()+"");
			} catch (ParseException e) {
				// If the date entry fails, then the new weight vital will be set to the current date, therefore, the user profile
				// should be updated.
				updateProfile = true;
				vital.setVitalDate(System.currentTimeMillis() + "");
				e.printStackTrace();
			}
			
			vital.setWeightVitalData(sWeight, sBmi, sUnit);

			VitalController vitalController = new VitalController();
			// CREATE creates the vital and answers through created(); UPDATE updates it and
			// answers through updated().
			if(vital.isNewRecord())
				vitalController.setAction(VitalController.CREATE);
			else
				vitalController.setAction(VitalController.UPDATE);
			vitalController.setVital(vital);
			vitalController.start();
		}
		else if(item.getTitle().toString().equalsIgnoreCase("Cancel")){
			Intent data = getIntent();
			setResult(RESULT_CANCELED, data);
			finish();
		}
		return false;
	}
	
	/**
	 * The edit extra is Gson JSON for a Vital. Its data string is unescaped before parsing: a
	 * double backslash followed by n becomes a newline, and every other backslash becomes a single
	 * quote.
	 */
	private JSONObject loadVital() throws JSONException {
		JSONObject vitalData = null;
		if(getIntent().hasExtra("vitalEdit")){
			String jsonVital = getIntent().getStringExtra("vitalEdit");
			vital = new Gson().fromJson(jsonVital, Vital.class);
			vitalData = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\","'"));
		}
		else
			vital = new Vital();
		return vitalData;
	}

	private void loadVitalElements(JSONObject vitalData) throws JSONException {
		// "W" holds the stored weight string, such as "180.5 " split into "180" and "5 ", and only
		// the fraction is trimmed.
		String[] vitalWeight = vitalData.getString("W").split("\\.");
		weight1.setCurrentItem(Integer.parseInt(vitalWeight[0]));
		if(vitalWeight.length > 1 && vitalWeight[1] != null && vitalWeight[1] != "")
			weight2.setCurrentItem(Integer.parseInt(vitalWeight[1].trim()));
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
		// The vital date is epoch milliseconds as a string, shown in the pattern that saving
		// parses back.
		String tFormat = format.format(new Timestamp(Long.parseLong(vital.getVitalDate()))); 
		TextView tView = (TextView) findViewById(R.id.dateEntryText);
		tView.setText(tFormat);
	}
	
	@Override
	public void created(RestfulResource resource) {
		// The profile update reports through updated(), which dismisses the loading dialog and
		// finishes.
		if(updateProfile){
			profile.setUserId(restorePreferences("userId"));
			profile.setWeight(sWeight);
			profile.setImageURL(restorePreferences("profileImageUrl"));
			profile.addResourceListener(this);
			UserProfileController userProfileController = new UserProfileController();
			userProfileController.setUserProfile(profile);
			userProfileController.setAction(UserProfileController.UPDATE);
			userProfileController.start();
		}
		else
			finishActivity();
	}

	@Override
	public void updated(RestfulResource resource) {
		// Reached both after a vital update and after the profile update started in created().
		dismissLoading();
		finishActivity();
	}
	
	/**
	 * Returns the launching intent with RESULT_OK, which the list screens check in
	 * onActivityResult to reload.
	 */
	private void finishActivity(){
		Intent data = getIntent();
		setResult(RESULT_OK, data);
		finish();
	}
}
