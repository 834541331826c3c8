/*
 * Loads and saves a user's systolic, diastolic and heart rate limits together with a notification
 * switch. onCreate builds one Limit for the user, listens to it and starts a LimitController batch
 * load. batchLoaded copies the first result into the six text fields and the toggle. Save reads
 * the fields back into the current Limit and sends an UPDATE, and the created callback confirms
 * the save and closes the screen.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.os.Bundle;

import br.com.rentevia.jalmeren.api.controllers.LimitController;
import br.com.rentevia.jalmeren.api.models.Limit;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.healthhistory.vitals.BpLimitsView;

import java.util.ArrayList;

public class BpLimitsActivity extends BpLimitsView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	// MODEL
	private Limit limit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// instantiate the model and insert listener
		limit = new Limit();
		limit.setUser(user);
		limit.addResourceListener(this);

		limitList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// SAVE ITEM
		MenuItem saveItem = menu.add("Save");
		saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getTitle().toString().equalsIgnoreCase("Save")) {
			showLoading("Saving...");

			limit.setUser(user);
			limit.addResourceListener(this);

			// notification bool
			if (notificationsButton.getTag().equals(R.drawable.toggle_on))
				limit.setON("true");
			else
				limit.setON("false");
			limit.setSL(systolicLow.getText().toString());
			limit.setSH(systolicHigh.getText().toString());
			limit.setDL(diastolicLow.getText().toString());
			limit.setDH(diastolicHigh.getText().toString());
			limit.setHL(heartRateLow.getText().toString());
			limit.setHH(heartRateHigh.getText().toString());

			LimitController lc = new LimitController();
			// update action
			lc.setAction(LimitController.UPDATE);
			lc.setLimit(limit);
			lc.start();
		}

		return false;
	}

	// CONTROLLER FUNCTIONS
	public void limitList() {
		showLoading("Loading...");
		LimitController lc = new LimitController();
		// batch load action
		lc.setAction(LimitController.GET_ALL);
		lc.setLimit(limit);
		lc.start();
	}

	// CALLBACKS
	@Override
	public void batchLoaded(final RestfulResource resource, final ArrayList<RestfulResource> batch) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The first loaded limit replaces the model, but it takes the limit id of the
				// request resource so that a later UPDATE targets that id. With an empty batch the
				// fields keep their contents and the model from onCreate stays in place.
				if (batch.size() > 0) {
					Limit limitResource = (Limit) resource;
					limit = (Limit) batch.get(0);
					limit.setLimitId(limitResource.getLimitId());
					systolicLow.setText(limit.getSL());
					systolicHigh.setText(limit.getSH());
					diastolicLow.setText(limit.getDL());
					diastolicHigh.setText(limit.getDH());
					heartRateLow.setText(limit.getHL());
					heartRateHigh.setText(limit.getHH());
					// Only an ON value equal to "true", ignoring case, switches the toggle on; any
					// other string switches it off.
					if (limit.getON().equalsIgnoreCase("true"))
						setNotificationToggle(true);
					else
						setNotificationToggle(false);
				}
				dismissLoading();
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		// Once the resource reports created, the loading dialog closes, a toast is posted on the
		// UI thread and the activity finishes.
		dismissLoading();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Utility.showToastMessage(BpLimitsActivity.this, "Settings saved successfully");
			}
		});

		finish();
	}
}
