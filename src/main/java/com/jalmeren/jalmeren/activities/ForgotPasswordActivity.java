/*
 * Validates the typed email and starts a reset-password request on a background UserController.
 * The activity registers itself as listener on the request's User, so resetedPassword or error is
 * called when the controller finishes. Both callbacks switch to the UI thread before touching
 * views.
 */
package com.jalmeren.jalmeren.activities;

import android.app.AlertDialog;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.ForgotPasswordView;

/**
 * Asks the server to reset the password of the account with the typed email.
 */
public class ForgotPasswordActivity extends ForgotPasswordView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Cancel").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add("Reset Password").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by their title text, so these strings must stay identical to the ones
		// added in onCreateOptionsMenu.
		if (item.getTitle().toString().equalsIgnoreCase("Cancel")) {
			finish();
		} else if (item.getTitle().toString().equalsIgnoreCase("Reset Password")) {
			// Trimming lets an address typed or pasted with surrounding spaces still pass the
			// email check.
			String address = email.getText().toString().trim();

			if (Utility.checkEmail(address)) {
				showLoading("Sending...");

				// A fresh User carries only the email; the controller sends it and notifies the
				// listeners attached to it.
				User resetUser = new User();
				resetUser.setEmail(address);
				resetUser.addResourceListener(this);

				UserController userController = new UserController();
				userController.setUser(resetUser);
				userController.setAction(UserController.RESET_PASSWORD);
				userController.start();
			} else {
				// An invalid address never reaches the controller, so no loading indicator is left
				// showing.
				Utility.showToastMessage(this, "Please provide a valid email Ex: email@domain.com .");
			}
		}
		return false;
	}

	@Override
	public void resetedPassword(User user) {
		dismissLoading();
		runOnUiThread(new Runnable() {
			public void run() {
				Utility.showToastMessage(ForgotPasswordActivity.this, "Password reset instructions were sent to your email.");
				// The screen closes only after a successful reset; on error it stays open so
				// another address can be tried.
				finish();
			}
		});
	}

	@Override
	public void error(RestfulResource resource) {
		dismissLoading();
		runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(ForgotPasswordActivity.this)
				.setTitle("JalmeRen")
				.setMessage("Unable to reset the password for this email.")
				.setPositiveButton("OK", null)
				.show();
			}
		});
	}
}
