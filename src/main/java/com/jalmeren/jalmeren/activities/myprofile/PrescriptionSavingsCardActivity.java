/*
 * Shows one fixed savings card image. It reuses the photo preview layout and its ImageView, reads
 * no intent data and changes no state.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.os.Bundle;
import android.widget.ImageView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Shows the FamilyWize prescription savings card, to be presented at the pharmacy.
 */
public class PrescriptionSavingsCardActivity extends BaseView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_preview);

		setTitle("Prescription Savings Card");

		ImageView card = (ImageView) findViewById(R.id.photo_preview);
		card.setImageResource(R.drawable.family_wize_genie_card_horizontal);
	}

	/**
	 * These BaseView entry callbacks have no input on this screen and do nothing.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}
}
