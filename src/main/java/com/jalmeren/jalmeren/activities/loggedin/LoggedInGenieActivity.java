/*
 * Runs the signed-in home screen, a grid of icons that each open a health feature screen. On
 * create it registers itself on the inherited user and starts a UserController with LOAD_PROFILE.
 * The loaded callback then saves profile fields to preferences, sets the welcome line, and either
 * downloads the profile image or records its cached path. When a download completes, downloaded
 * reloads the screen. A non-empty "parentCareReceiverUserId" preference changes the label to
 * "Caring For: " and shows a "Switching User..." loader, which onResume dismisses after one
 * second.
 */
package com.jalmeren.jalmeren.activities.loggedin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.allergies.AllergiesActivity;
import com.jalmeren.jalmeren.activities.conditions.ConditionsActivity;
import com.jalmeren.jalmeren.activities.firstaid.FirstAidActivity;
import com.jalmeren.jalmeren.activities.healthhistory.HealthHistoryActivity;
import com.jalmeren.jalmeren.activities.loggedoff.LoggedOffGenieActivity;
import com.jalmeren.jalmeren.activities.loopsocial.LoopSocialListActivity;
import com.jalmeren.jalmeren.activities.medications.MedicationsActivity;
import com.jalmeren.jalmeren.activities.myprofile.OptionsMenuProfileActivity;
import com.jalmeren.jalmeren.activities.notifications.NotificationsActivity;
import com.jalmeren.jalmeren.activities.switchuser.CareReceiversActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.LoggedGenieImageAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loggedin.LoggedInGenieView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;

public class LoggedInGenieActivity  extends LoggedInGenieView implements UserListener {
	
	Bundle extras;
		
	/**
	 * Grid positions 0 to 8. The click handler switches on the raw position, so the order of icons
	 * from LoggedGenieImageAdapter decides which screen each tap opens.
	 */
	private final int ICON_MEDICATIONS      = 0;
	private final int ICON_ALLERGIES        = 1;
	private final int ICON_CONDITIONS       = 2;
	private final int ICON_HEALTH_HISTORY   = 3;
	private final int ICON_TO_DO_LIST       = 4;
	private final int ICON_LOOP_SOCIAL      = 5;
	private final int ICON_MY_PROFILE       = 6;
	private final int ICON_FIRST_AID      = 7;
	private final int ICON_SWITCH_USER      = 8;
			
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// This is the same non-empty check that onResume uses to schedule dismissLoading, so the
		// loader opened here is closed there.
		if (!restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
			showLoading("Switching User...");
		}
		
		// The listener must be registered before the controller starts, or the loaded and
		// signedOut callbacks would not reach this activity.
		user.addResourceListener(this);
		
		// Load the user profile
		UserController userController = new UserController ();
		userController.setUser(user);
		userController.setAction(UserController.LOAD_PROFILE);
		userController.start();
		
		back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				// Finishing after the switch keeps the signed-in screen off the back stack. The
				// left-in/right-out animation plays the move in the opposite direction to the one
				// the logged-off screen uses to come here.
				startActivity(new Intent(LoggedInGenieActivity.this, LoggedOffGenieActivity.class));
				overridePendingTransition(R.anim.left_in, R.anim.right_out);
				
				finish();
			}			
		});
		
		notifications.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				startActivity(new Intent(LoggedInGenieActivity.this, NotificationsActivity.class));
			}			
		});

		this.gridView.setAdapter(new LoggedGenieImageAdapter(this));
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				Intent intent;
				
				switch(position)
				{					
					case ICON_MEDICATIONS:
						intent = new Intent(LoggedInGenieActivity.this, MedicationsActivity.class);
						startActivity(intent);
						break;
					case ICON_ALLERGIES:
						intent = new Intent(LoggedInGenieActivity.this, AllergiesActivity.class);
						startActivity(intent);
						break;
					case ICON_CONDITIONS:
						intent = new Intent(LoggedInGenieActivity.this, ConditionsActivity.class);
						startActivity(intent);
						break;
					case ICON_HEALTH_HISTORY:
						intent = new Intent(LoggedInGenieActivity.this, HealthHistoryActivity.class);
						startActivity(intent);
						break;
					case ICON_TO_DO_LIST:
						intent = new Intent(LoggedInGenieActivity.this, ToDoListActivity.class);
						startActivity(intent);
						break;
					case ICON_LOOP_SOCIAL:
						intent = new Intent(LoggedInGenieActivity.this, LoopSocialListActivity.class);
						startActivity(intent);
						break;
					case ICON_MY_PROFILE:
						intent = new Intent(LoggedInGenieActivity.this, OptionsMenuProfileActivity.class);
						startActivity(intent);
						break;
					case ICON_FIRST_AID:
						intent = new Intent(LoggedInGenieActivity.this, FirstAidActivity.class);
						startActivity(intent);
						break;
					case ICON_SWITCH_USER:
						intent = new Intent(LoggedInGenieActivity.this, CareReceiversActivity.class);
						startActivity(intent);
						break;
				}				
			}
		});
		
		if (getIntent().hasExtra("todo")){
			if (getIntent().getBooleanExtra("todo", false)){	
				Intent intent = new Intent(this, ToDoListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				startActivity(intent);
			}
		}
		
		// Device token registration is skipped on emulators.
		if (!Utility.isEmulator(this)){
			this.sendDeviceToken(true);
		}
		


	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		checkForUpgrade();
		
		if (!restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
			// The 1000 ms delay keeps the "Switching User..." loader from onCreate on screen for a
			// moment before it is dismissed.
			new Handler().postDelayed(new Runnable() { 
				public void run() { 
					dismissLoading();
				} 
			}, 1000);
		}
		
	}
	
	/**
	 * Back opens the launcher's home screen instead of calling super. This activity is therefore
	 * never finished by Back and stays in its task.
	 */
	public void onBackPressed() 
	{
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    startActivity(intent);
	}
	
	//Implementation UserListener
	public void loaded(RestfulResource resource) 
	{
		// The cast assumes the LOAD_PROFILE controller delivers a UserProfile. Any other resource
		// type throws ClassCastException.
		final UserProfile profile = ((UserProfile) resource);
		
		storePreferences("ms", profile.getMeasurementSystem());
		storePreferences("zipCode", profile.getZipCode());
		storePreferences("weight", profile.getWeight());
		
		runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	String screenName = profile.getScreenName();            	
				storePreferences("screenName", screenName);
				
				String toDisplay = "";			
				if (restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
					toDisplay = "Welcome: ";
				}
				else{
					toDisplay = "Caring For: ";
				}
            	            	
        		// A screen name of "null" or blank counts as missing. The fallback first tries the
        		// stored fbScreenName, used only when logged in, and then the "fbParams" extra,
        		// which overwrites it. For example, fbParams {"fbScreenName":"Sam"} gives a
        		// JsonElement whose toString is "\"Sam\"". Stripping the quotes leaves "Welcome:
        		// Sam".
        		if (!screenName.trim().equalsIgnoreCase("null") && !screenName.trim().equals("")){
        	    	welcome.setText(toDisplay + screenName);
        		}
        		else{        		
        			if (restorePreferences("fbScreenName")!=null){
        				if (!restorePreferences("fbScreenName").equals("") && isLoggedIn()){
        					welcome.setText(toDisplay + restorePreferences("fbScreenName"));
        				}		
        			}
        			if (getIntent().hasExtra("fbParams")){
        	        	Bundle extras = getIntent().getExtras(); 
        	        	String paramsFbJsonString = extras.getString("fbParams");
        	            JsonParser json_parser = new JsonParser();
        	            JsonObject fbParamsJson = json_parser.parse(paramsFbJsonString).getAsJsonObject();        	            	
        	            welcome.setText(toDisplay + fbParamsJson.get("fbScreenName").toString().replace("\"", ""));
        			}
        		}				
            }
		});

		String url = profile.getImageURL();
		String name = profile.getImageName();
		
		// The cache path is built from the image name. A name of 42 gives
		// <cacheDir>/profile_image_42.jpg, which is the file checked for existence below.
		String fileName = "profile_image_" + name + ".jpg";
		String dir = this.getCacheDir().toString();
		String path = dir + "/" + fileName;
		
		File f = new File(path);
		
		// A download starts only when no cached file exists and the profile reports an image. This
		// activity is the delegate, so downloaded runs when it finishes. If the file is already
		// cached, only its local path is stored.
		if (!f.exists()){
			if (profile.hasProfileImage()){
				Downloader dr = new Downloader();
				dr.setResource(resource);
				dr.setUrl(url);
				dr.setFileName(fileName);
				dr.setContext(this);
				dr.setDownloadedDelegate(this);
				dr.start();
				showLoading("Downloading Image...");
			}		
		}
		else{
			storePreferences("profileLocalImageUrl", path);
		}
		
		dismissLoading();
		
	}
	
	/**
	 * Clears all preferences and restarts at MainActivity in a new task. Finishing removes this
	 * signed-in screen.
	 */
	public void signedOut(User user){
		dismissLoading();
		clearPreferences(true);
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
	
	/**
	 * The reload is posted with runOnUiThread so it runs on the main thread whatever thread
	 * reports the finished download.
	 */
	public void downloaded(String fileName) {
		runOnUiThread(new Runnable() {
            public void run() {
            	reload();
            }
        });

	}

}
