/*
 * Estimates daily calorie needs from gender, age, height, weight and an exercise level, and shows
 * the rounded result in the cals field. When logged in, inputs come from a profile requested
 * through UserController and delivered to loaded(); otherwise fixed defaults are used.
 * handleFields copies the profile into the widgets. Every input change (typed age, height or
 * weight entry, gender toggle, wheel choice) funnels into calculateCals, which multiplies
 * calculateBMR by an activity factor. Height and weight are read from the profile, but age is read
 * from the text field.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.calculations.DailyCaloricIntakeView;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class DailyCaloricIntakeActivity extends DailyCaloricIntakeView {
	/**
	 * Working copy of the measurements; loaded() replaces it wholesale with the fetched resource,
	 * so later edits write into that loaded object.
	 */
	private UserProfile profile = new UserProfile();
	
	private TextWatcher textChangedWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Skips recalculation while age is blank; calculateCals repeats this check, so this
			// guard only avoids a needless call.
			if (!age.getText().toString().isEmpty()) {
				calculateCals();
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		height.setOnClickListener( new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				if ( isMetric() )
					heightEntry( true, height.getText().toString() );
				else
					heightEntry( false, height.getText().toString() );
			}
		});
		
		weight.setOnClickListener( new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
				if ( isMetric() )
					weightEntry( true, weight.getText().toString() );
				else
					weightEntry( false, weight.getText().toString() );
			}
		});
		
		exerciseLevel.setOnClickListener( new View.OnClickListener(){			
			@Override
			public void onClick(View v) {
				showExerciseLevelWheel();
			}
		});
		
		gender.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				calculateCals();
				
			}
		});
		
		age.addTextChangedListener(textChangedWatcher);
		
		
		// The indicator is dismissed either in loaded() once the profile arrives or right away in
		// the guest branch below.
		showLoading( "Loading..." );
		
		if ( isLoggedIn() ) {
			// Registers this activity on the user so that loaded() receives the profile the
			// controller below is asked to fetch.
			user.addResourceListener( this );
			//now we grab the user's info
			UserController userController = new UserController();
			userController.setUser( user );
			userController.setAction( UserController.LOAD_PROFILE );
			userController.start();
		}
		else {
			// Guest defaults: gender "0" is checked as male by handleFields, height 68.0 and
			// weight 150.0. Age goes straight into the text field because calculateBMR reads it
			// from there.
			profile.setGender("0");
			profile.setMeasurementSystem("0");
			profile.setHeight("68.0");
			profile.setWeight("150.0");
			profile.setBirthDate("28080000000");
			age.setText("35");
			
			handleFields();
			calculateCals();
			dismissLoading();
		}
	}
	
	@Override
	protected void handleHeightEntry( String height ) {
		// In metric mode the text is stored as entered; otherwise the feet-and-inches string is
		// converted to total inches before it is stored.
		this.height.setText( height );
		if ( isMetric() )
			profile.setHeight( height );
		else
			profile.setHeight( feetToInches( height ) );
		calculateCals();
	}
	
	@Override
	protected void handleWeightEntry( String weight ) {
		this.weight.setText( weight );
		// Keeps only the text before the first space, so "150 lbs" is stored as "150".
		String weightStr = weight.split(" ")[0];
		profile.setWeight( weightStr );

		calculateCals();
	}
	
	@Override
	public void loaded( final RestfulResource resource ) {
		dismissLoading();
		runOnUiThread( new Runnable() {
			@Override
	        public void run() {
				// The loaded resource replaces the local profile. Setting the age text also fires
				// the watcher, which recalculates before the explicit calculateCals call.
				profile = ( UserProfile ) resource;
				age.setText(profile.getAge() + "");
				handleFields();
				calculateCals();
			}
		});	
	}
	
	//Harris- Benedict Formulas.
	private double calculateBMR() {
		double weight = 0;
		double height = 0;
		
		int age = Integer.parseInt( this.age.getText().toString() );
		
		
		/*  The BMR formula uses U.S. units, so metric height and weight
		 *  are converted to U.S. units first.
		 */
		if ( isMetric() ) {
			// Converted values are floored to whole pounds and inches. If conversion or parsing
			// throws, the value stays 0 and the formula still runs with it.
			try {
				weight = Math.floor( user.convertWeightFromMetricToUs( profile.getWeight() ) );
				height = Math.floor( user.convertHeightFromMetricToUSInches( profile.getHeight() ) );							

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			try {
				weight = Float.parseFloat( profile.getWeight() );
				height = Float.parseFloat( profile.getHeight() );
			} catch (Exception e) {
			e.printStackTrace();
			}
		}
		
		double bmr = 0;
		
		// Example for the male branch: 150 lb, 68 in and age 35 give 66 + 934.5 + 863.6 - 238 =
		// 1626.1.
		if( genderFemale.isChecked() )
			bmr = 655 + ( 4.35 * weight ) + (4.7 * height ) - ( age * 4.7 );
		else
			bmr = 66 + (6.23 * weight ) + (12.7 * height ) - (6.8 * age );
		
		return bmr;
		
	}
	
	private void calculateCals() {
		// the BMR needs an age to work with
		if ( age.getText().toString().isEmpty() )
			return;
		
		// Factors are picked by the position of the selected label in exercises, lowest activity
		// first.
		double exerciseMultiplier[] = {1.2, 1.375, 1.55, 1.725, 1.9};
		int exerciseIndex = new ArrayList<String>( Arrays.asList( exercises ) ).indexOf( exerciseLevel.getText().toString() );
		
		// An unmatched or empty label falls back to the first factor, 1.2. With the example BMR of
		// 1626.1 that gives round(1951.32) = 1951 calories.
		if ( exerciseIndex == -1 )
			exerciseIndex = 0;
		
		double bmr = calculateBMR();
		double mult = exerciseMultiplier[exerciseIndex];		
		final int intCals = (int) Math.round( bmr * mult );
		
		// Posts the text update to the UI thread, so this method can be reached from any thread.
		runOnUiThread( new Runnable() {
			@Override
	        public void run() {
				cals.setText(intCals + "");
			}
		});	
	}
	

	/**
	 * Builds a non-cyclic wheel over exercises inside a dialog. It opens at item 0 rather than at
	 * the current selection. Done writes the chosen label back and recalculates; Cancel leaves
	 * everything unchanged.
	 */
	protected void showExerciseLevelWheel() {
		LinearLayout linearLayout = new LinearLayout(this);
		final WheelView exercisesWheel = new WheelView(this);		
		
		ArrayWheelAdapter<String> exercisesAdapter =
			new ArrayWheelAdapter<String>(this, exercises);
		exercisesAdapter.setItemResource(R.layout.wheel_text_item_left);
		exercisesAdapter.setItemTextResource(R.id.text);
		exercisesAdapter.setTextSize(16);
		
		exercisesWheel.setLayoutParams( new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1 ) );
		exercisesWheel.setViewAdapter(exercisesAdapter);
		exercisesWheel.setCurrentItem(0);
		exercisesWheel.setCyclic( false );
		exercisesWheel.setInterpolator( new AnticipateOvershootInterpolator() );
		
		linearLayout.addView(exercisesWheel);
		
		new AlertDialog.Builder( this ).setView( linearLayout )
			.setTitle( "Exercise Level" )
			.setPositiveButton( "Done ", new DialogInterface.OnClickListener() {					
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exerciseLevel.setText( exercises[ exercisesWheel.getCurrentItem() ] );
					calculateCals();
                }
            })
			.setNegativeButton( "Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
		
	}
	
	/**
	 * Fills in the gender, height and weight fields from the profile,
	 * using the units (USC or SI) that are selected.
	 */
	protected void handleFields(){
		// Only "0" (male) and "1" (female) are applied; the null and equals checks keep parseInt
		// from failing. Any other value leaves the radio buttons as they are.
		if (profile.getGender() != null && (profile.getGender().equals("0") || profile.getGender().equals("1"))) {
			switch( Integer.parseInt( profile.getGender() ) ) {
			case 0:
				genderMale.setChecked(true);
				genderFemale.setChecked(false);
				break;
			case 1:
				genderMale.setChecked(false);
				genderFemale.setChecked(true);
				break;
			default:
				break;
			}
		}
		
		//fill in the height and the weight in the selected units
		if( isMetric() ) {
			try {
				weight.setText( profile.getWeight() + " kg" );
				// Replacing ".0" makes "170.0" show as "170 cm". Exceptions from either branch are
				// caught and logged, which can leave the fields partly filled.
				height.setText( profile.getHeight().replace( ".0", "" ) + " cm" );
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			try {
				weight.setText( profile.getWeight() + " lbs" );
				height.setText( profile.getHeightAsFeetAndInchesWithMask() );
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * This method handles converting the feet and inches to inches
	 */
	protected String feetToInches( String height ) {
		// Expects text like 5' 8": the part before the apostrophe is feet, and the part after it
		// with double quotes removed is inches. Both go to user.inchesConverter, and the result is
		// returned as text.
		String inches = "";
		
		String ftString = height.split("'")[0];
		ftString = ftString.trim();
		
		String inString = height.split("'")[1].replace("\"","").trim();
		
		inches = user.inchesConverter( ftString, inString ) + "";
		
		return inches;
	}
}
