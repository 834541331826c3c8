/*
 * Shows the body mass index and a healthy weight range for a profile. The profile is loaded
 * through UserController for logged-in users, or filled with fixed defaults otherwise. Tapping the
 * weight or height row opens an entry dialog. Its result comes back through handleWeightEntry or
 * handleHeightEntry, which update the profile and then redraw the table, the BMI and the range in
 * that order, the same sequence loaded runs.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.os.Bundle;
import android.view.View;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.User;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.calculations.BodyMassIndexView;

public class BodyMassIndexActivity extends BodyMassIndexView {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		

		showLoading("Loading...");
		// A logged-in profile arrives later in loaded; the default path draws the screen and
		// dismisses the loading dialog at once.
		if (isLoggedIn()) {
			user.addResourceListener(this);
			UserController userController = new UserController();
			userController.setUser(user);
			userController.setAction(UserController.LOAD_PROFILE);
			userController.start();
		} else {

			profile.setGender("0");
			profile.setMeasurementSystem("0");
			profile.setHeight("68.0");
			profile.setWeight("150.0");
			profile.setBirthDate("28080000000");

			setTableView();
			calculateBMIView();
			calculateRecomendedWeight();
			dismissLoading();
		}

		weightHeightTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch (index) {
				case 0:
					// Row 0 edits weight and row 1 height. In US units the height is passed in its
					// masked feet-and-inches form rather than the stored value.
					weightEntry(isMetric(), profile.getWeight());
					break;
				case 1:
					heightEntry(isMetric(), isMetric() ? profile.getHeight()
							: profile.getHeightAsFeetAndInchesWithMask());
					break;
				default:
					break;
				}
			}
		});

		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebView("http://www.cdc.gov/healthyweight/assessing/bmi/adult_bmi/index.html",
						"Body Mass Index", R.drawable.x2);
			}
		});
	}

	@Override
	protected void handleHeightEntry(String height) {	
		
		if (isMetric()) {
			// Keeps only the number from text like "175 cm".
			profile.setHeight(height.split(" ")[0]);
		} else {
			String heightStr = height.replace("\"", "");
			// Turns text like 5' 8" into "5.8", then into {"5", "8"}. These are passed as feet and
			// inches to inchesConverter, whose result is stored as the height string.
			String splitted[] = heightStr.trim().replace("' ", ".").trim().split("\\.");

			profile.setHeight(new User().inchesConverter(splitted[0], splitted[1]) + "");
		}

		setTableView();
		calculateBMIView();
		calculateRecomendedWeight();
	}

	@Override
	protected void handleWeightEntry(String weight) {

		// Keeps only the number from text like "72 kg".
		profile.setWeight(weight.split(" ")[0]);

		setTableView();
		calculateBMIView();
		calculateRecomendedWeight();
	}

	@Override
	public void loaded(RestfulResource resource) {
		// The profile is assigned before the posted redraw, so the UI-thread code reads the new
		// data.
		profile = (UserProfile) resource;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				setTableView();
				calculateBMIView();
				calculateRecomendedWeight();
			}
		});
	}

	protected void calculateRecomendedWeight() {

		if (isMetric()) {
			Float height = Float.parseFloat(profile.getHeight());
			// Range for BMI 18.5 to 25 with height in cm. Example 175: 18.5·30625 = 566562.5
			// rounds to 566563, /10000 gives 56.6563 and rounds to 57; 25·30625/10000 = 76.5625
			// gives 77.
			float min = Math.round(Math.round(18.5 * (height * height)) / 10000f);
			float max = Math.round(Math.round(25 * (height * height)) / 10000f);

			// The label is built from the digits before and after the point in Float's text form,
			// so 175 becomes "1.75" and shows "1 Meter 75 cm".
			height = height / 100;
			String feet = ("" + height).split("\\.")[0];
			String in = ("" + height).split("\\.")[1];

			// Splitting on '.' drops the ".0" of the whole-number float, so 57.0 shows as "57 kg".
			minrangeWeight.setText(new StringBuilder(String.valueOf(min).toString().split("\\.")[0])
					.append(" kg").toString());
			maxRangeWeight.setText(new StringBuilder(String.valueOf(max).toString().split("\\.")[0])
					.append(" kg").toString());

			heightValueTextView.setText(new StringBuilder(String.valueOf(feet)).append(" Meter ")
					.append(in).append(" cm").toString());

		} else {
			// For a string such as "5.8", total inches are 5·12 + 8 = 68. The range is then
			// 18.5·4624/703 ≈ 121.7, shown as 122, up to 25·4624/703 ≈ 164.4, shown as 164.
			String strHeight = profile.getHeightAsFeetAndInches();
			String ft = strHeight.split("\\.")[0];
			String in = strHeight.split("\\.")[1];

			float feet = Float.parseFloat(ft);
			float ench = Float.parseFloat(in);
			float feetEnch = (feet * 12) + ench;

			float min = Math.round(18.5 * (feetEnch * feetEnch) / 703);
			float max = Math.round(25 * (feetEnch * feetEnch) / 703);

			minrangeWeight.setText(new StringBuilder(String.valueOf(min).toString().split("\\.")[0])
					.append(" lbs").toString());
			maxRangeWeight.setText(new StringBuilder(String.valueOf(max).toString().split("\\.")[0])
					.append(" lbs").toString());

			heightValueTextView.setText(profile.getHeightAsFeetAndInchesWithMask());
		}

	}

	protected void calculateBMIView() {

		String bmi = profile.getBMI();
		float fBmi = Float.parseFloat(bmi);
		String sBmi = String.format("%.1f", fBmi);
		// Bands: below 18.5, 18.5 to under 25, 25 to under 30, and 30 or above. Each band sets the
		// same three views to its color. The band uses the unrounded value, so 24.96 shows as
		// "25.0" but is still Normal.
		if (fBmi < 18.5) {
			bmiValueTextView.setText(sBmi);
			statusTextView.setText("Underweight");

			bmiTextView.setTextColor(getResources().getColor(R.color.blue_smooth));
			statusTextView.setTextColor(getResources().getColor(R.color.blue_smooth));
			bmiValueTextView.setTextColor(getResources().getColor(R.color.blue_smooth));

		} else if (fBmi >= 18.5 && fBmi < 25.0) {
			bmiValueTextView.setText(sBmi);
			statusTextView.setText("Normal");

			bmiTextView.setTextColor(getResources().getColor(R.color.green));
			statusTextView.setTextColor(getResources().getColor(R.color.green));
			bmiValueTextView.setTextColor(getResources().getColor(R.color.green));

		} else if (fBmi >= 25.0 && fBmi < 30.0) {
			bmiValueTextView.setText(sBmi);
			statusTextView.setText("Overweight");

			bmiTextView.setTextColor(getResources().getColor(R.color.orange));
			statusTextView.setTextColor(getResources().getColor(R.color.orange));
			bmiValueTextView.setTextColor(getResources().getColor(R.color.orange));

		} else {
			bmiValueTextView.setText(sBmi);
			statusTextView.setText("Obese");

			bmiTextView.setTextColor(getResources().getColor(R.color.red));
			statusTextView.setTextColor(getResources().getColor(R.color.red));
			bmiValueTextView.setTextColor(getResources().getColor(R.color.red));
		}
	}
}
