/*
 * Registers a new account from the email, password and confirmation fields provided by
 * EmailSignupView. Tapping sign up copies the fields into a User and checks them in order: empty
 * email, email format, empty password, empty confirmation, then mismatch. The first failure shows
 * a toast and closes the screen. Only when all checks pass is the UserController SIGN_UP request
 * started. The outcome arrives in error(), which toasts the server's message and returns to
 * MainActivity, or in signedUp(), which stores the credentials and opens the profile screen.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.activities.myprofile.MyProfileActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.EmailSignupView;

public class EmailSignupActivity extends EmailSignupView {
	
	/**
	 * Created in onCreate and registered as resource listener, so the outcome callbacks reach this
	 * activity.
	 */
	User user;
	UserController userController;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		user = new User();
		user.addResourceListener(this);
		userController = new UserController();
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		signup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showLoading("Registering user email...");
				user.setEmail(username.getText().toString());
				user.setPassword(password.getText().toString());
				user.setPasswordConfirmation(passwordConfirmation.getText().
						toString());
				userController.setUser(user);
				userController.setAction(UserController.SIGN_UP);
				if (user.getEmail().equals(""))	{
					Utility.showToastMessage(EmailSignupActivity.this, "Please provide a valid email.");
					finish();
				} else if (!Utility.checkEmail(user.getEmail())) {
					Utility.showToastMessage(EmailSignupActivity.this, "Please provide a valid email Ex: email@domain.com .");
					finish();
				} else if (user.getPassword().equals(""))	{
					Utility.showToastMessage(EmailSignupActivity.this, "Please provide a password.");
					finish();
				} else if (user.getPasswordConfirmation().equals(""))	{
					Utility.showToastMessage(EmailSignupActivity.this, "Please provide a valid password confirmation.");
					finish();
				} else if (!user.getPassword().equals(user.getPasswordConfirmation()))	{
					Utility.showToastMessage(EmailSignupActivity.this, "Password and password confirmation should match.");
					finish();
				} else {
					userController.start();
				}
			}
		});
	}
	
	@Override
	public void error(RestfulResource resource) {
		// Read before posting so the Runnable can capture it as a final local.
		final String error = resource.getRemoteError();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showToastMessage(EmailSignupActivity.this, error);
			}
		});
				
		dismissLoading();
		Intent i = new Intent(this,MainActivity.class);
		// CLEAR_TOP removes any screens above an existing MainActivity, returning the user to it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
	
	@Override
	public void signedUp(User u) {
	    progressDialog.dismiss();
		storePreferences("fbScreenName", "");
		storePreferences("email", u.getEmail());
		storePreferences("password", u.getPassword());
		storePreferences("userId", u.getUserId());
		storePreferences("logged", true);
		// Same five-minutes-back usage stamp as on sign-in, but here the preferences are not
		// cleared before writing.
		storePreferences("userUsageTimestamp", ""+(System.currentTimeMillis() - 300000L));
		Intent i = new Intent(this,MyProfileActivity.class);
		// Passes firstTime=true so the profile screen knows it was opened right after sign-up.
		i.putExtra("firstTime", true);
		startActivity(i);
	}
}
