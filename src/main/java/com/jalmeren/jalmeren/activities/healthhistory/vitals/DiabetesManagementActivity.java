/*
 * Shows the main vitals layout and opens either the blood glucose or the A1C screen, depending on
 * which table row is tapped.
 */
package com.jalmeren.jalmeren.activities.healthhistory.vitals;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.User;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.healthhistory.vitals.DiabetesManagementView;

public class DiabetesManagementActivity extends DiabetesManagementView {

	Bundle extras;
	User user;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_vitals);

		// tableView is used right after this call, so initialize runs after setContentView and
		// before the click listener is attached.
		initialize();

		// sets the table item clickListener
		tableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// Index 0 opens the blood glucose screen and index 1 opens the A1C screen. Any
				// other index does nothing.
				switch (index) {
				// blood glucose
				case 0:
					Intent intentBloodGlucose = new Intent(
							DiabetesManagementActivity.this, BloodGlucoseActivity.class);
					startActivity(intentBloodGlucose);
					break;
				// A1C
				case 1:
					Intent intentA1C = new Intent(DiabetesManagementActivity.this,
							A1CActivity.class);
					startActivity(intentA1C);
					break;
				}
			}
		});
	}

	// CALLBACKS
	public void performedModel(String message) {

	}
}
