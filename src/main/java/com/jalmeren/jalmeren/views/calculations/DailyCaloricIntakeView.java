/*
 * Sets up the daily caloric intake screen. onCreate loads its layout, collects the gender control,
 * the age, height and weight fields and the exercise and result labels into protected fields, and
 * shows the first exercise level. The cals label is only looked up here, and the BaseView entry
 * handlers are empty.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.Calendar;

/**
 * Screen for the daily caloric intake calculator: gender, age, height, weight and exercise level,
 * with the estimated calories shown in cals.
 */
public class DailyCaloricIntakeView extends BaseView {
	/**
	 * Segmented radio group for gender. The male and female buttons are looked up separately by
	 * their own ids.
	 */
	protected SegmentedRadioGroup gender;
	protected RadioButton genderMale;
	protected RadioButton genderFemale;
	protected EditText age;
	protected EditText height;
	protected EditText weight;
	/**
	 * Holds the exercise level as the text of one of the exercises strings, not as an index.
	 */
	protected TextView exerciseLevel;
	protected TextView cals;

	/**
	 * Exercise levels, in the order of the activity multipliers 1.2, 1.375, 1.55, 1.725 and 1.9.
	 */
	protected String[] exercises = {
			"Sedentary (little or no exercise)",
			"Lightly active (1-3 days/week)",
			"Moderately active (3-5 days/week)",
			"Very active (6-7 days/week)",
			"Extra active (very hard exercise)" };

	/**
	 * Overrides the activity's onCreate even without the annotation. super.onCreate must run
	 * first, as Android requires.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.daily_caloric_intake);

		gender = (SegmentedRadioGroup) findViewById(R.id.gender);
		genderMale = (RadioButton) findViewById(R.id.gender_male);
		genderFemale = (RadioButton) findViewById(R.id.gender_female);

		age = (EditText) findViewById(R.id.age);
		height = (EditText) findViewById(R.id.height);
		weight = (EditText) findViewById(R.id.weight);

		exerciseLevel = (TextView) findViewById(R.id.exerciseLevel);
		// Starts at the first level, which is also the one used when the label matches none.
		exerciseLevel.setText(exercises[0]);

		// Label meant for the calorie estimate. It is only found here and never written.
		cals = (TextView) findViewById(R.id.cals);
	}

	@Override
	protected void handleDateEntry(Calendar c) {}

	@Override
	protected void handleWeightEntry(String weight) {}

	@Override
	protected void handleHeightEntry(String height) {}
}
