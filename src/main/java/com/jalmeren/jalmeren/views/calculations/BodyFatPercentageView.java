/*
 * Estimates body fat percentage from tape measurements and shows it with a colored fitness
 * category. Men need weight and waist; women also need wrist, hips and forearm. handleGender shows
 * or hides those three rows for the checked gender and recalculates once checkForAllParams finds
 * every needed field numeric. calculateBodyFat turns metric input into pounds and approximate
 * inches, subtracts an estimated lean body mass from weight, and writes the result into bfpResult
 * and bfpSubResult.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.makeramen.segmented.SegmentedRadioGroup;

import java.util.Calendar;

public class BodyFatPercentageView extends BaseView {
	protected float fBmi;
	protected SegmentedRadioGroup gender;
	protected RadioButton genderMale;
	protected RadioButton genderFemale;
	protected EditText weightText;
	protected EditText waistText;
	protected TextView forearmLabel;
	protected TextView wristLabel;
	protected TextView hipsLabel;
	protected TextView waistLabel;
	protected TextView weightLabel;
	protected EditText hipsText;
	protected EditText wristText;
	protected EditText forearmsText;
	protected TextView bfpResult;
	protected TextView bfpSubResult;
	protected ImageView more;
	
	protected String[] fullHeight;
	protected String waist;
	protected String weight;
	protected String height;
	
	/**
	 * Binds every widget; the other methods dereference these fields, so they throw
	 * NullPointerException if called before this runs.
	 */
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.body_fat_percentage);
        
        gender = (SegmentedRadioGroup) findViewById(R.id.gender);
		genderMale = (RadioButton) findViewById(R.id.gender_male);
		genderFemale = (RadioButton) findViewById(R.id.gender_female);
		
		waistLabel = (TextView) findViewById(R.id.waistLabel);
		weightLabel = (TextView) findViewById(R.id.weightLabel);
		
		weightText = (EditText) findViewById(R.id.weightBodyFat);
		waistText = (EditText) findViewById(R.id.waist);
		waistLabel = (TextView) findViewById(R.id.waistLabel);
		wristText = (EditText) findViewById(R.id.wrist);
		wristLabel = (TextView) findViewById(R.id.wristLabel);
		hipsText = (EditText) findViewById(R.id.hips);
		hipsLabel = (TextView) findViewById(R.id.hipsLabel);
		forearmsText = (EditText) findViewById(R.id.forearm);
		forearmLabel = (TextView) findViewById(R.id.forearmsLabel);
		
		bfpResult = (TextView) findViewById(R.id.bfpResult);
		bfpSubResult = (TextView) findViewById(R.id.bfpSubResult);
		
		more = (ImageView) findViewById(R.id.more);
	}

	protected void handleGender() {
		TableRow row = (TableRow) findViewById(R.id.waistTable);
		TableRow wrist = (TableRow) findViewById(R.id.wristTable);
		TableRow hips = (TableRow) findViewById(R.id.hipsTable);
		TableRow forearms = (TableRow) findViewById(R.id.forearmsTable);
		
		// Both branches validate and calculate before the rows change visibility, using the gender
		// that is already checked.
		if(genderFemale.isChecked()) {
			if(checkForAllParams())
				calculateBodyFat(Float.parseFloat(weightText.getText().toString().split(" ")[0]));
			wrist.setVisibility(View.VISIBLE);
			hips.setVisibility(View.VISIBLE);
			forearms.setVisibility(View.VISIBLE);
			((TableRow)findViewById(R.id.waistTable)).setBackgroundResource(R.drawable.background_view_rounded_middle_default);
		}else{
			if(checkForAllParams())
				calculateBodyFat(Float.parseFloat(weightText.getText().toString().split(" ")[0]));
			((TableRow)findViewById(R.id.waistTable)).setBackgroundResource(R.drawable.background_view_rounded_bottom_default);
			wrist.setVisibility(View.GONE);
			hips.setVisibility(View.GONE);
			forearms.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Maps 0 to male and 1 to female; null or any other string leaves both buttons unchanged.
	 */
	protected void setGender(String gender) {
		if(gender != null && (gender.equals("0") || gender.equals("1"))){
			switch(Integer.parseInt(gender)){
				case 0:
					genderMale.setChecked(true);
					genderFemale.setChecked(false);
				break;
				case 1:
					genderMale.setChecked(false);
					genderFemale.setChecked(true);
			}
		}
	}

	/**
	 * Precondition: checkForAllParams returned true, because each field is parsed unguarded and
	 * non-numeric text throws NumberFormatException.
	 */
	protected void calculateBodyFat(float weight){
		double waistS = Double.parseDouble(waistText.getText().toString());
		double bfp = 0;
		double LeanBodyMass;
		double Factor1;
		double Factor2;
		double Factor3;
		double Factor4;
		double Factor5;
		double bfpWeight;
		String fitnessCat = "";
		int fitnessColor = Color.RED;
		if(genderMale.isChecked()) {
		  if(isMetric()) {
			  // Metric male input becomes whole pounds and whole inches, e.g. 80 kg gives 176.37,
			  // rounded to 176 lb, and a 90 cm waist gives 35.1, rounded to 35 in.
			  weight = Math.round(weight * 2.20462);
			  Factor1 = 94.42 + 1.082*weight;
			  waistS = Math.round(.39 * waistS);
			  Factor2 = 4.15 * waistS;
			  LeanBodyMass = Factor1 - Factor2;
			  bfpWeight = weight - LeanBodyMass;
		  }else{
			  // Example: 180 lb and a 36 in waist give Factor1 = 94.42 + 194.76 = 289.18, Factor2
			  // = 149.4, lean mass 139.78, fat weight 40.22, bfp 22.3, so Average.
			  Factor1 = 94.42 + 1.082*weight;
			  Factor2 = 4.15 * waistS;
			  LeanBodyMass = Factor1 - Factor2;
			  bfpWeight = weight - LeanBodyMass;
		  }
		  // A weight of zero or less leaves bfp at 0; a negative estimate is pinned to -2, which
		  // selects Essential Fat and is later shown as 2.0 with a Less than prefix.
		  if(weight > 0)bfp = 100 * bfpWeight / weight;
		  if(bfp < 0) bfp = -2;
		  if(bfp <= 5) {
			  fitnessColor = Color.BLUE;
			  fitnessCat = "Essential Fat";
		  }else if(bfp <= 13){
			  fitnessColor = Color.rgb(0, 128, 0);
			  fitnessCat = "Athletes";
		  }else if(bfp <= 17){
			  fitnessColor = Color.rgb(255, 200, 100);
			  fitnessCat = "Fit";
		  }else if(bfp <= 24){
			  fitnessColor = Color.rgb(155, 0, 0);
			  fitnessCat = "Average";
		  }else{
			  fitnessCat = "Obese";
		  }
		}else{
		  if(isMetric()) {
			  // The female metric branch converts weight and all four lengths without rounding,
			  // scaling each centimetre value by 0.39.
			  weight = (float) (weight * 2.20462);
			  Factor1 = weight*.732+8.987;
			  Factor2 = (float)(Float.parseFloat(wristText.getText().toString())*.39)/3.14;
			  Factor3 = waistS*.39*.157;
			  Factor4 = (float)(Float.parseFloat(hipsText.getText().toString())*.39)*.249;
			  Factor5 = (float)(Float.parseFloat(forearmsText.getText().toString())*.39)*.434;
			  LeanBodyMass = Factor1+Factor2-Factor3-Factor4+Factor5;
			  bfpWeight = weight - LeanBodyMass;
		  }else{
			  Factor1 = weight*.732+8.987;
			  Factor2 = Double.parseDouble(wristText.getText().toString())/3.14;
			  Factor3 = waistS*.157;
			  Factor4 = Double.parseDouble(hipsText.getText().toString())*.249;
			  Factor5 = Double.parseDouble(forearmsText.getText().toString())*.434;
			  LeanBodyMass = Factor1+Factor2-Factor3-Factor4+Factor5;
			  bfpWeight = weight - LeanBodyMass;
		  }
		  if(weight > 0)bfp = 100 * bfpWeight / weight;
		  // Negative female estimates are pinned to -10, shown after the sign flip below as 10.0
		  // with Less than.
		  if(bfp < 0) bfp = -10;
		  if(bfp <= 13) {
			  fitnessColor = Color.BLUE;
			  fitnessCat = "Essential Fat";
		  }else if(bfp <= 20){
			  fitnessColor = Color.rgb(0, 128, 0);
			  fitnessCat = "Athletes";
		  }else if(bfp <= 24){
			  fitnessColor = Color.rgb(255, 200, 100);
			  fitnessCat = "Fit";
		  }else if(bfp <= 31){
			  fitnessColor = Color.rgb(155, 0, 0);
			  fitnessCat = "Average";
		  }else{
			  fitnessCat = "Obese";
		  }
		}
		String lessThan = "";
		if(bfp < 0){
			bfp = -bfp;
			lessThan = "Less than ";
		}
		fitnessCat = "Fitness: "+lessThan+" "+fitnessCat;
		
		// String.format uses the default locale, so some locales print a comma as the decimal
		// separator.
		String bfpS = String.format("%.1f", bfp);
		bfpResult.setText(bfpS+"%");
		bfpResult.setTextColor(fitnessColor);
		bfpSubResult.setText(fitnessCat);
	}
	
	/**
	 * Returns true only when every field the selected gender needs has numeric text; otherwise writes a
	 * prompt into the result views as a side effect.
	 */
	protected boolean checkForAllParams(){
		boolean validated = false;
		if(genderMale.isChecked()) {
			if(waistText.length() > 0 && weightText.length() > 0 && isNumber(waistText.getText().toString())
					&& isNumber(weightText.getText().toString().split(" ")[0]))
				validated = true;
			else {
				bfpResult.setText("Please specify all parameters.");
				bfpResult.setTextColor(Color.RED);
				bfpSubResult.setText("Body Fat Percentage");
			}
		}else{
			// All five fields must be non-empty and numeric; the length checks short-circuit
			// before any parsing.
			if(waistText.length() > 0 && weightText.length() > 0 && wristText.length() > 0 &&
					hipsText.length() > 0 && forearmsText.length() > 0 &&
					isNumber(waistText.getText().toString()) && isNumber(weightText.getText().toString().split(" ")[0]) &&
					isNumber(wristText.getText().toString()) && isNumber(hipsText.getText().toString()) &&
					isNumber(forearmsText.getText().toString()))
				validated = true;
			else {
				bfpResult.setText("Please specify all parameters.");
				bfpResult.setTextColor(Color.RED);
				bfpSubResult.setText("Body Fat Percentage");
			}
		}
		return validated;
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * The base class hooks for date, weight and height entry do nothing on this screen.
	 */
	@Override
	protected void handleDateEntry(Calendar c) {}
	
	@Override
	protected void handleWeightEntry(String weight) {}

	@Override
	protected void handleHeightEntry(String height) {}
}
