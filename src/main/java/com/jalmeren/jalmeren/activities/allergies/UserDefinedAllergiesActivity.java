/*
 * Lets the user add an allergy by free-text name. A "Done" action-bar item sends the name through
 * a UserAllergyController request, the created callback closes the screen, and the error callback
 * shows a message for two seconds.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.rentevia.jalmeren.api.controllers.UserAllergyController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserAllergy;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.allergies.UserDefinedAllergiesView;

public class UserDefinedAllergiesActivity extends UserDefinedAllergiesView implements
		ActionBarSherlock.OnCreateOptionsMenuListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is matched by its title in onOptionsItemSelected, so the two strings must stay
		// equal (ignoring case).
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().toString().equalsIgnoreCase("Done")) {
			// An empty name sends no request and shows a toast instead.
			if (!allergyName.getText().toString().isEmpty()) {
				UserAllergy userAllergy = new UserAllergy();
				userAllergy.setUser(user);
				userAllergy.setAllergyName(allergyName.getText().toString());
				userAllergy.addResourceListener(this);
				UserAllergyController controller = new UserAllergyController();
				controller.setUserAllergy(userAllergy);
				controller.setAction(UserAllergyController.CREATE_USER_DEFINED);
				controller.start();
			} else {
				Utility.showToastMessage(this, "Please specify a name.");
			}
		}
		return false;
	}

	@Override
	public void created(RestfulResource resource) {
		finish();
		dismissLoading();
	};

	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The loading dialog is reused to show the failure text. The Handler is created
				// inside the UI-thread runnable, so the dismissal 2000 ms later also runs there.
				showLoading("Unable to add allergy...");
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {
						dismissLoading();
					}
				}, 2000);
			}
		});
	};

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, AllergyCategoriesActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	};
}
