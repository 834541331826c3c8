/*
 * Runs the public home screen, a grid of health tools whose last icon leads either to the
 * signed-in screen or to MainActivity. isLoggedIn decides whether the welcome text and sign-out
 * controls appear and where that last icon goes. The profile load works as on the signed-in
 * screen: a UserController with LOAD_PROFILE reports back through loaded, which fills the welcome
 * text and handles the profile image. Signing out goes from a confirmation dialog to signOut.
 * signOut closes the Facebook session, starts a sign-out controller and a device-token controller,
 * unregisters from GCM and clears preferences. The signedOut or facebookSignedOut callback then
 * clears preferences again and reloads this screen in place.
 */
package com.jalmeren.jalmeren.activities.loggedoff;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;
import br.com.rentevia.jalmeren.api.resourcelisteners.UserListener;

import com.facebook.Session;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.MainActivity;
import com.jalmeren.jalmeren.activities.about.AboutActivity;
import com.jalmeren.jalmeren.activities.calculations.CalculationsActivity;
import com.jalmeren.jalmeren.activities.findproviders.FindProvidersActivity;
import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.activities.loggedoff.conditions.LoggedOffConditionsActivity;
import com.jalmeren.jalmeren.activities.loggedoff.drugsearch.DrugSearchActivity;
import com.jalmeren.jalmeren.activities.loggedoff.healthyliving.HealthyLivingActivity;
import com.jalmeren.jalmeren.activities.loggedoff.interactions.InteractionCheckerActivity;
import com.jalmeren.jalmeren.activities.loggedoff.procedures.LoggedOffProceduresActivity;
import com.jalmeren.jalmeren.activities.symptoms.SymptomsActivity;
import com.jalmeren.jalmeren.activities.todolist.ToDoListActivity;
import com.jalmeren.jalmeren.managers.Downloader;
import com.jalmeren.jalmeren.managers.NotLoggedGenieImageAdapter;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.loggedoff.LoggedOffGenieView;
import com.google.android.gcm.GCMRegistrar;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.testflightapp.lib.TestFlight;

import java.io.File;

public class LoggedOffGenieActivity extends LoggedOffGenieView implements UserListener{
	
	Bundle extras;
	
	/**
	 * Grid positions 0 to 8, matched against the raw click position. They must follow the icon
	 * order that NotLoggedGenieImageAdapter supplies.
	 */
	private final int ICON_SYMPTOMS         = 0;
	private final int ICON_CONDITIONS       = 1;
	private final int ICON_PROCEDURES       = 2;
	private final int ICON_DRUG_SEARCH      = 3;
	private final int ICON_INTERACTIONS     = 4;
	private final int ICON_HEALTHY_LIVING   = 5;
	private final int ICON_FIND_PROVIDERS   = 6;
	private final int ICON_CALCULATION      = 7;
	private final int ICON_MY_JALMEREN       = 8;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
    	TestFlight.takeOff(this.getApplication(), "YOUR_TESTFLIGHT_APP_TOKEN");
    	
		if (!Utility.isEmulator(this)){
			this.sendDeviceToken(true);
		}
		
		// This loader stays up until loaded or error calls dismissLoading.
		this.showLoading("Loading...");
		
		user.addResourceListener(this);
				
		// Load the user profile
		UserController userController = new UserController ();
		userController.setUser(user);
		userController.setAction(UserController.LOAD_PROFILE);
		userController.start();
		
		// One confirmation listener serves both the logo and signout_top. It is attached only when
		// logged in, and choosing "Yes" calls signOut(true).
		View.OnClickListener signout = new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				new AlertDialog.Builder(LoggedOffGenieActivity.this)
				.setTitle("JalmeRen")
				.setMessage("Are you sure you want to Sign Out?")
				.setPositiveButton("Yes ", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						signOut(true);
					}
				})
				.setNegativeButton("No", null)
				.show();

			}
		};
		if (isLoggedIn()){						
			logo.setOnClickListener(signout);
			signout_top.setOnClickListener(signout);
		}
		
		question.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				startActivity(new Intent(LoggedOffGenieActivity.this, AboutActivity.class));
			}
		});
		
		// The adapter starts with a null image name. Later, loaded replaces it with one built from
		// the profile's image name when that image is already cached.
		this.gridView.setAdapter(new NotLoggedGenieImageAdapter(this, null));
		this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{			
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				switch(position)
				{					
					case ICON_SYMPTOMS:
						startActivity(new Intent(LoggedOffGenieActivity.this, SymptomsActivity.class));
						break;
					case ICON_CONDITIONS:
						startActivity(new Intent(LoggedOffGenieActivity.this, LoggedOffConditionsActivity.class));
						break;
					case ICON_PROCEDURES:
						startActivity(new Intent(LoggedOffGenieActivity.this, LoggedOffProceduresActivity.class));
						break;
					case ICON_DRUG_SEARCH:
						startActivity(new Intent(LoggedOffGenieActivity.this, DrugSearchActivity.class));
						break;
					case ICON_INTERACTIONS:
						startActivity(new Intent(LoggedOffGenieActivity.this, InteractionCheckerActivity.class));
						break;
					case ICON_HEALTHY_LIVING:
						startActivity(new Intent(LoggedOffGenieActivity.this, HealthyLivingActivity.class));
						break;
					case ICON_FIND_PROVIDERS:
						startActivity(new Intent(LoggedOffGenieActivity.this, FindProvidersActivity.class));
						break;
					case ICON_CALCULATION:
						startActivity(new Intent(LoggedOffGenieActivity.this, CalculationsActivity.class));
						break;
					// When logged in, this opens the signed-in screen and finishes this one,
					// mirroring the back button there. When not logged in, MainActivity slides up
					// from the bottom and this screen stays beneath it.
					case ICON_MY_JALMEREN:
						if(isLoggedIn()){
							startActivity(new Intent(LoggedOffGenieActivity.this, LoggedInGenieActivity.class));
							overridePendingTransition(R.anim.right_in, R.anim.left_out);
							finish();
						}else{
							startActivity(new Intent(LoggedOffGenieActivity.this, MainActivity.class));
							overridePendingTransition(R.anim.bottom_in, R.anim.top_out);
						}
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
		
		// Welcome text and the top sign-out button appear only for a logged-in user. The sign-out
		// listeners above follow the same condition.
		if (isLoggedIn()){
			welcome.setVisibility(View.VISIBLE);					
			signout_top.setVisibility(View.VISIBLE);										
		}
        else{
        	welcome.setVisibility(View.GONE);					
    		signout_top.setVisibility(View.GONE);  	
        }	
	}
	
	@Override
	public void onResume() 
	{		
		super.onResume();
		
		this.checkForUpgrade();

	}
	//Implementation UserListener
	public void loaded(RestfulResource resource) {
		
		final UserProfile profile = ((UserProfile) resource);
		
		// Only the measurement system and weight are stored here. The signed-in screen also stores
		// zipCode and screenName.
		storePreferences("ms", ((UserProfile) resource).getMeasurementSystem());
		storePreferences("weight", ((UserProfile) resource).getWeight());
						
		runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	String screenName = profile.getScreenName();
            	
            	String toDisplay = "";			
				if (restorePreferences("parentCareReceiverUserId").equalsIgnoreCase("")){
					toDisplay = "Welcome: ";
				}
				else{
					toDisplay = "Caring For: ";
				}
            	
            	// Only the literal "null" is rejected, so a blank name is still written. The
            	// stored fbScreenName (when logged in) and then the "fbParams" extra run
            	// regardless and overwrite it in that order. The last source that applies
            	// therefore wins. For example, a profile name "Lee" plus fbParams naming "Sam"
            	// shows "Welcome: Sam".
            	if (!screenName.trim().equalsIgnoreCase("null")){
					welcome.setText(toDisplay + screenName);
				}
            		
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
		});
	
		final String url = profile.getImageURL();
		final String name = profile.getImageName();
		
		String fileName = "profile_image_" + name + ".jpg";
		String dir = this.getCacheDir().toString();
		String path = dir + "/" + fileName;
		
		File f = new File(path);
		
		// When the image is cached, the grid gets a new adapter carrying the image name, and the
		// remote URL is stored under "profileImageUrl". When it is not cached, a Downloader
		// fetches it and downloaded reloads the screen.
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
			runOnUiThread(new Runnable() 
	        {
	            public void run() 
	            {
	            	gridView.setAdapter(new NotLoggedGenieImageAdapter(LoggedOffGenieActivity.this, name));
	            	storePreferences("profileImageUrl", url);	            	
	            }
			});
		}
		
		dismissLoading();
	
	}
	
	/**
	 * signedOut and facebookSignedOut do the same work. They drop the active Facebook session,
	 * clear preferences and reload this activity, which then re-reads isLoggedIn.
	 */
	public void signedOut(User user){
		dismissLoading();
		Session.setActiveSession(null);
		clearPreferences(true);
		reload();
	}
	
	public void facebookSignedOut(User user){
		dismissLoading();
		Session.setActiveSession(null);
		clearPreferences(true);
		reload();
	}
	
	public void downloaded(String fileName) {
		runOnUiThread(new Runnable() {
            public void run() {
            	LoggedOffGenieActivity.this.reload();
            }
        });
	}
	
	/**
	 * A failed request only dismisses the loader; the grid stays usable.
	 */
	@Override
	public void error(RestfulResource resource) 
	{
		dismissLoading();
	}
	
	/**
	 * Called once the server has removed the device token; it reloads the screen.
	 */
	public void removedDeviceToken(User user){
		Log.d("[LOGGED IN GENIE]", "device id removed");
		reload();
	}
	
	/**
	 * Pass false to sign out without the "Signing Out..." loader.
	 */
	public void signOut(Boolean showLoading){
		
		if (showLoading){
			this.showLoading("Signing Out...");
		}
		
		// An open Facebook session is closed and its cached token cleared before the server
		// sign-out starts.
		Session session = Session.getActiveSession();
	    if (session != null && session.isOpened()) {
	        session.closeAndClearTokenInformation();
	    }
	    
		UserController signoutController = new UserController();
		
		signoutController.setUser(user);
		
		// Facebook sign out or regular sign out
		if (restorePreferences("fbLogged").contains("true")){
			signoutController.setAction(UserController.FACEBOOK_SIGN_OUT);
		}
		else{
			signoutController.setAction(UserController.SIGN_OUT);
		}
		
		signoutController.start();
		
		GCMRegistrar.unregister(this);
				
		// Clear the device token on the server
		UserController deviceTokenController = new UserController ();
		
		// A token of "-1" is sent through SEND_DEVICE_TOKEN along with the OS and app versions. If
		// the package lookup fails, the app version is left as it was and the request is still
		// sent.
		user.setToken("-1");
		user.setOsVersion(Utility.getOsVersion());
		try {
			user.setAppVersion(Utility.getAppVersion(this));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		deviceTokenController.setUser(user);
		deviceTokenController.setAction(UserController.SEND_DEVICE_TOKEN);
		deviceTokenController.start();

		
		// Preferences are cleared as soon as both controllers start, without waiting for their
		// callbacks, which clear them again.
		clearPreferences(true);
	}
}
