/*
 * Records a height vital on one wheel in metric mode (height1) or two wheels in imperial mode
 * (height1 feet, height2 inches), and saves it through a VitalController as a create or an update.
 * onCreate first builds the vital from the "vitalEdit" extra or as a new record, then requests the
 * user profile. loaded() copies the profile height onto the wheels only for a new entry. When the
 * date cannot be parsed, the save also sets updateProfile, and created() then pushes sHeight to
 * the profile through a UserProfileController before finishing. The vital update and the profile
 * update both report to updated(), which closes the screen with RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.jalmeren.jalmeren.views.healthhistory.vitals.AddHeightView;
import com.google.gson.Gson;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHeightActivity extends AddHeightView implements ActionBarSherlock.OnCreateOptionsMenuListener{

	static final String TAG = "[Vitals Height]";
	
	Bundle extras;
	Vital vital;
	UserProfile profile;
	/**
	 * Set only when the date text fails to parse in onOptionsItemSelected; created() reads it to
	 * decide whether the profile is saved too.
	 */
	boolean updateProfile = false;
	/**
	 * Height text built at save time and reused by created() for the profile update.
	 */
	String sHeight;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handleDateEntry();
		
		// Only imperial mode has the inches wheel and label to lay out side by side.
		if(!isMetric()){
			resizeElements();
		}
		
		if(getIntent().hasExtra("vitalId")) {
			getIntent().getStringExtra("vitalId");
		}
		
		JSONObject json = null;
		try {
			json = loadVital();
			if(json != null) {
				loadVitalElements(json);
			}
		} catch(JSONException e) {}
		
		// Runs after loadVital, so loaded() can tell from the extra whether an edited vital
		// already filled the wheels.
		loadUserProfile();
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
			if(vital.isNewRecord()) {

			}
			showLoading("Saving...");
			// Metric height is the wheel index itself; imperial is converted to total inches, so 5
			// ft and 11 in give 5 * 12 + 11 = 71.
			if(isMetric()){
				sHeight = height1.getCurrentItem() + "";
			}
			else{
				sHeight = (height1.getCurrentItem() * 12 + height2.getCurrentItem()) + "";
			}
			
			
			vital.setUserId(restorePreferences("userId"));//Puts the user Id instead of the user !
			vital.addResourceListener(this);
			vital.setVitalTypeId("7");
			try {
				SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE MMM dd yyyy hh:mm a");
				Calendar vitalCalendar = Calendar.getInstance();
				vitalCalendar.setTime(dateFormatter.parse(((TextView) findViewById(R.id.dateEntryText)).getText().toString()));
				vital.setVitalDate(vitalCalendar.getTimeInMillis() + "");
			} catch (ParseException e) {
				// An unparsable date falls back to the current time and marks the profile for
				// update once the vital is created.
				updateProfile = true;
				vital.setVitalDate(System.currentTimeMillis() + "");
				e.printStackTrace();
			}
			// The second argument flags the unit: "0" for metric, "1" for imperial.
			vital.setHeightVitalData(sHeight, isMetric() ? "0" : "1");
			
				VitalController vitalController = new VitalController();
				if(vital.isNewRecord()){
					vitalController.setAction(VitalController.CREATE);
				}
				else{
					vitalController.setAction(VitalController.UPDATE);
				}
				vitalController.setVital(vital);
				vitalController.start();
			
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
			json = new JSONObject(vital.getVitalData().replace("\\\\n", "\n").replace("\\", "\'"));
		} else {
			vital = new Vital();
		}
		
		return json;
	}
	
	public void loadUserProfile() {
		// The loading indicator shown here is dismissed in loaded(); this activity is registered
		// on the user as listener so the profile result arrives there.
		showLoading("Loading...");
	    user.addResourceListener(this);
	    UserController userController = new UserController();
	    userController.setUser(user);
	    userController.setAction(UserController.LOAD_PROFILE);
	    userController.start();
	 }
	
	@Override
	public void loaded(final RestfulResource resource) {
		// The profile result is applied on the UI thread because the wheels are views. When an
		// existing vital is being edited, the profile height is not applied, so the vital's
		// height stays on the wheels.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				String[] height;
				dismissLoading();
				profile = (UserProfile) resource;
				if(getIntent().hasExtra("vitalEdit")) {
					return;
				}
				if(isMetric()){
					// Only the part before any '.' is used, so a profile height of 170.5 selects
					// index 170.
					height = profile.getHeight().split("\\.");
				}
				else{
					height = String.valueOf(profile.getHeightAsFeetAndInches()).split("\\."); 
				}
				if(isMetric()){
					height1.setCurrentItem(Integer.parseInt(height[0]));
				}
				else{
					height1.setCurrentItem(Integer.parseInt(height[0]));
					height2.setCurrentItem(Integer.parseInt(height[1]));
				}
			}
		});
	}

	private void loadVitalElements(JSONObject json) throws JSONException {
		// Stored height is split on '.'. In imperial mode, any part after the dot sets the inches
		// wheel; a value with no dot is total inches and is split across both wheels.
		String[] heightValue = json.getString("H").split("\\.");
		
		if(isMetric()){
			height1.setCurrentItem(Integer.parseInt(heightValue[0]));
		}
		else{
			if(heightValue.length == 1){
				// A stored 71 gives 5 on height1 and 11 on height2.
				int totalInches = Integer.parseInt(heightValue[0].trim());
				height1.setCurrentItem(totalInches / 12);//Ft
				height2.setCurrentItem(totalInches % 12);
			} else {
				height1.setCurrentItem(Integer.parseInt(heightValue[0]));//Ft
			}
			if(heightValue.length > 1 ){
				if(heightValue[1] != null && heightValue[1] != ""){
					height2.setCurrentItem(Integer.parseInt(heightValue[1].trim()));
				}
			}
		}
		
		((TextView)findViewById(R.id.dateEntryText)).setText(new SimpleDateFormat("EEE MMM dd yyyy hh:mm a").format(new Timestamp(Long.parseLong(vital.getVitalDate()))));
	}

	@Override
	public void created(RestfulResource resource) {
		// profile is the one received in loaded(); it gets sHeight, the stored user id and image
		// URL, and this activity listens for the result, which arrives in updated().
		if(updateProfile) {
			// set profile
			profile.setUserId(restorePreferences("userId"));
			profile.setHeight(sHeight);
			profile.setImageURL(restorePreferences("profileImageUrl"));
			
			// save profile as well as vital
			profile.addResourceListener(this);
			UserProfileController userProfileController = new UserProfileController();
			userProfileController.setUserProfile(profile);
			userProfileController.setAction(UserProfileController.UPDATE);
			userProfileController.start();
		} else {
			finishActivity();
		}
	}
	
	@Override
	public void updated(RestfulResource resource) {
		// Reached both for an updated vital and for the profile update started in created().
		dismissLoading();
		finishActivity();
	}
	
	/**
	 * Places the inches label at half the screen width and sizes each wheel to half the width
	 * minus 15 by a quarter of the height minus 10; on a 1080 by 1920 display each wheel is 525 by
	 * 470.
	 */
	public void resizeElements(){
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		
		//Offset the inchesView
		RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(width / 2, 0, 0, 0);//(leftMargin, topMargin, rightMargin, bottomMargin)
		inchesTextView.setLayoutParams(llp);
		height1.setLayoutParams(new LinearLayout.LayoutParams(width / 2 - 15, height / 4 - 10, 0f));
		height2.setLayoutParams(new LinearLayout.LayoutParams(width / 2 - 15, height / 4 - 10, 0f));

	}
	
	/**
	 * Shared ending for both success paths: returns the incoming intent with RESULT_OK.
	 */
	private void finishActivity() {
    	Intent intent = getIntent();
		setResult(Activity.RESULT_OK, intent);
		finish();
    }
}
