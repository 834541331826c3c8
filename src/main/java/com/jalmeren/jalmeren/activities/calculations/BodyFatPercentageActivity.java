/*
 * Estimates body fat from a weight and several body measurements, starting from the user's profile
 * when logged in or from fixed default values otherwise. A logged-in user's profile arrives in
 * loaded, which stores weight and height and sets unit labels before changeListeners attaches the
 * shared watcher. From then on, a change to any measured field or a new weight entry recomputes
 * the result once checkForAllParams passes.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RadioGroup;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.calculations.BodyFatPercentageView;

public class BodyFatPercentageActivity extends BodyFatPercentageView {
	/**
	 * Replaced by the loaded profile for logged-in users; otherwise it holds the defaults set in
	 * onCreate.
	 */
	protected UserProfile userProfile = new UserProfile();
	/**
	 * Bare number without a unit suffix, such as "150.0"; it is parsed in the watcher and in
	 * handleWeightEntry.
	 */
	protected String weight;
	protected String height;
	/**
	 * Height split on '.', so "68.0" gives {"68", "0"}; filled in changeListeners.
	 */
	protected String[] fullHeight;
	protected String waist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showLoading("Loading...");
		// A logged-in user's data arrives asynchronously in loaded; otherwise defaults are applied
		// and the screen is set up right away.
		if (isLoggedIn()) {
			user.addResourceListener(this);
			UserController userController = new UserController();
			userController.setUser(user);
			userController.setAction(UserController.LOAD_PROFILE);
			userController.start();
		} else {
			userProfile.setGender("0");
			userProfile.setMeasurementSystem("0");
			userProfile.setHeight("68.0");
			userProfile.setWeight("150.0");
			userProfile.setBirthDate("28080000000");
			setGender("0");
			handleGender();
			
			if (isMetric()) {
				weight = userProfile.getWeight();
				height = userProfile.getHeight();
				loadDataMetric();
				changeListeners();
			} else {
				weight = userProfile.getWeight();
				height = userProfile.getHeight();
				loadDataUs();
				changeListeners();
			}
		}

		weightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isMetric()) {
					weightEntry(true, weight);
				} else {
					weightEntry(false, weight);
				}
			}
		});
		
		gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				handleGender();
			}
		});
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebView("http://en.wikipedia.org/wiki/Body_fat_percentage",
						"Body Fat Percentage", R.drawable.scales);
			}
		});
	}

	/**
	 * Shared by all five input fields, so editing any of them re-runs the calculation.
	 */
	private TextWatcher textChangedWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			if (checkForAllParams()) {
				// Uses the stored weight (the profile's or the last entered), not the text in the
				// field; the field includes a unit suffix such as " lbs".
				calculateBodyFat(Float.parseFloat(weight));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void loaded(RestfulResource resource) {
		final UserProfile profile = (UserProfile) resource;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				userProfile = profile;
				setGender(profile.getGender());
				
				if (isMetric()) {
					weight = profile.getWeight();
					height = profile.getHeight();
					loadDataMetric();
				} else {
					weight = profile.getWeight();
					height = profile.getHeight();
					loadDataUs();
				}
				changeListeners();
			}
		});
	}

	@Override
	protected void handleWeightEntry(String weight) {
		weightText.setText(weight);
		// The entry carries a unit, such as "160 lbs"; only the number "160" is kept as the stored
		// weight.
		String s = weight.split(" ")[0];
		this.weight = s;
		if (checkForAllParams()) {
			calculateBodyFat(Float.parseFloat(s));
		}
	}

	/**
	 * Needs height already set. Each call adds the watcher to the fields again, so it runs once
	 * per load path. Dismissing the loading dialog here ends the spinner shown in onCreate.
	 */
	protected void changeListeners() {
		fullHeight = height.split("\\.");
		
		waistText.addTextChangedListener(textChangedWatcher);
		wristText.addTextChangedListener(textChangedWatcher);
		hipsText.addTextChangedListener(textChangedWatcher);
		forearmsText.addTextChangedListener(textChangedWatcher);
		weightText.addTextChangedListener(textChangedWatcher);
		
	    dismissLoading();
	}

	protected void loadDataUs() {
		weightText.setText(weight + " lbs");
		waistLabel.setText("Waist (inches)");
		wristLabel.setText("Wrist (inches)");
		hipsLabel.setText("Hips (inches)");
		forearmLabel.setText("Forearms (inches)");
	}

	protected void loadDataMetric() {
		weightText.setText(weight + " kg");
		waistLabel.setText("Waist (cm)");
		wristLabel.setText("Wrist (cm)");
		hipsLabel.setText("Hips (cm)");
		forearmLabel.setText("Forearms (cm)");
	}
}
