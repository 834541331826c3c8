/*
 * Signs a user in with email and password, using the fields and dialogs provided by
 * EmailSigninView. Tapping sign in checks the email format, stores the address and starts a
 * UserController SIGN_IN request. The user registered as resource listener reports the outcome
 * through error() or signedIn(). On success the stored preferences are reset and filled with the
 * new credentials, and a saved passcode is restored when the email matches. The app then jumps to
 * the logged-in home screen in a fresh task, and reminders are synced.
 */
package com.jalmeren.jalmeren.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.activities.loggedin.LoggedInGenieActivity;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.EmailSigninView;

public class EmailSigninActivity extends EmailSigninView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// Must happen before any request is started so that the outcome callbacks reach this
		// activity.
		user.addResourceListener(this);
		
		// Setup click listeners
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		signin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String email = username.getText().toString();
				String pass = password.getText().toString();
				
				// An invalid email never reaches the server and only shows a dialog. The password
				// is not checked locally at all.
				if (Utility.checkEmail(email)) {
					showLoading("Signing in...");
					
					// Store information in memory
					user.setEmail(email);
					user.setPassword(pass);
					
					// Store credentials for next use
					storePreferences("email", email);
					
					// Attempt authenticate
					UserController uc = new UserController();
					uc.setUser(user);
					uc.setAction(UserController.SIGN_IN);
					// The result comes back later through error() or signedIn(), not as a return
					// value.
					uc.start();
				}
				else {
					new AlertDialog.Builder(EmailSigninActivity.this)
					.setTitle("JalmeRen")
					.setMessage("Please provide a valid email.")
					.setPositiveButton("OK", null)
					.show();
				}
			}
		});
		
		forgotPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(EmailSigninActivity.this,
						ForgotPasswordActivity.class));
			}
		});
	}
	
	@Override
	public void error(RestfulResource resource) {
		// The dialog is posted to the UI thread, so this callback can be invoked from a background
		// thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				new AlertDialog.Builder(EmailSigninActivity.this)
				.setTitle("JalmeRen")
				.setMessage("Email or password is not correct.")
				.setPositiveButton("OK", null)
				.show();
			}
		});
		
		dismissLoading();
	}
	
	@Override
	public void signedIn(User user) {
		dismissLoading();
		// Runs before the writes below so they are not wiped along with the previous account's
		// values.
		clearPreferences(true);
		storePreferences("fbScreenName", "");
		storePreferences("email", user.getEmail());
		storePreferences("password", user.getPassword());
		storePreferences("userId", user.getUserId());
		storePreferences("logged", true);
		// Stamps the last usage as 300,000 ms, or five minutes, before now.
		storePreferences("userUsageTimestamp", ""+(System.currentTimeMillis() - 300000L));
		// A passcode saved under "passcode_email" is restored only when it belongs to the email
		// that just signed in.
		if (restorePreferences("email").equalsIgnoreCase(restorePreferences("passcode_email")))
			storePreferences("passcode", restorePreferences("passcode_email_pwd"));
		
		Intent i = new Intent(this,LoggedInGenieActivity.class);
		// NEW_TASK with CLEAR_TASK removes the sign-in screens from the back stack, so Back cannot
		// return here.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Bundle e = new Bundle();
		i.putExtras(e);
		startActivity(i);
		
		syncReminders(user);
	}
}
