/*
 * Lets the user change their account password from two action-bar items. Cancel closes the screen
 * with RESULT_CANCELED. Change Password checks the three text fields locally, then sends a
 * change-password request through a UserController built around the user object inherited from the
 * view class. The activity registers itself as a resource listener on that user, so the
 * asynchronous reply arrives in changedPassword, which stores the new password and closes with
 * RESULT_OK.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.content.Intent;
import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.User;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.myprofile.ChangePasswordView;

public class ChangePasswordActivity extends ChangePasswordView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Items are matched later by their title text, so renaming either string here also means
		// changing the comparisons in onOptionsItemSelected.
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		menu.add("Change Password").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Dispatch is by title and ignores case; the method returns false even when it handled an
		// item.
		if(item.getTitle().toString().equalsIgnoreCase("Change Password")) {

			validatesPassword();
		}

		if(item.getTitle().toString().equalsIgnoreCase("Cancel")) {

			// The launching intent is sent back as the result data, so the caller gets its own
			// extras back and no new values.
			Intent intent = this.getIntent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}


		return false;
	}

	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			MenuInflater inflater) {
		
	}

	private void validatesPassword() {

		String sOldPassword = oldPassword.getText().toString();
		String sNewPassword = newPassword.getText().toString();
		String sRetypePassword = retypePassword.getText().toString();
		
		// Whitespace-only input counts as empty here, but the untrimmed strings are what get
		// compared and sent.
		if(sNewPassword.trim().length() == 0 || sRetypePassword.trim().length() == 0 || sOldPassword.trim().length() == 0) {
			
			Utility.showToastMessage(this, "you must fill in all fields to change the password");
		} else {
			
			if(sNewPassword.trim().length() > 0 && sRetypePassword.trim().length() > 0 && sOldPassword.trim().length() > 0) {
				
				// The old password is checked against the copy held on the user object, so no
				// request is made until this check and the match check below both pass.
				if (sOldPassword.equals(this.user.getPassword())) {
					
					if (sNewPassword.equals(sRetypePassword)) {
						
						showLoading("Changing password");
						
						// The listener must be registered before start() so that changedPassword
						// reaches this activity; the loading indicator shown above is only
						// dismissed there.
						this.user.addResourceListener(this);
						this.user.setNewPassword(newPassword.getText().toString());
						
						UserController userController = new UserController();
						userController.setUser(this.user);
						userController.setAction(UserController.CHANGE_PASSWORD);
						userController.start();	
					} else {

						Utility.showToastMessage(this, "New password and password confirmation are different");
					}
				} else {

					Utility.showToastMessage(this, "Old password is invalid");
				}
			} else {
				Utility.showToastMessage(this, "Error when changing password");
			}
		}
	}

	/**
	 * Runs when the request completes: it hides the loader, saves the new password under the
	 * "password" preference key, and returns RESULT_OK with the original intent.
	 */
	@Override
	public void changedPassword(User user) {
		
		this.dismissLoading();
		this.storePreferences("password", user.getNewPassword());
		
		Intent intent = this.getIntent();
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
}
