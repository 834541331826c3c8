/*
 * Builds an exercise entry form. It has a wheel of exercise names, an hours wheel, a minutes wheel
 * in five-minute steps, a calories field, a met label and a "more" image. onCreate loads the
 * exercises_form layout through the action-bar wrapper and then configures each wheel the same
 * way: the shared medium-spaced item layout, text size 14, five visible rows, no wrap-around and
 * an anticipate-overshoot scroll animation. Date entry behavior is inherited from AddVitalsView.
 */
package com.jalmeren.jalmeren.views.healthhistory.exercises;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddExercisesView extends AddVitalsView {
	protected WheelView exerciseWheel, hoursWheel, minsWheel;	
	protected EditText calories;	
	protected TextView met;
	protected ImageView more;	
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	
	
	/**
	 * Labels for the exercise wheel, shown in this order. A wheel position equals an index into
	 * this array.
	 */
	protected String[] arrExercises = { 
			"Aerobics",
			"Badminton",
			"Basketball",
			"Bicycling",
			"Bicycling (stationary)",
			"Bowling",
			"Boxing",
			"Canoeing",
			"Dancing",
			"Fencing",
			"Fishing",
			"Football",
			"Frisbee",
			"Gardening",
			"Golf",
			"Gymnastics",
			"Hockey",
			"Jogging",
			"Lacrosse",
			"Lawn Mowing",
			"Pilates",
			"Polo",
			"Racquetball",
			"Running",
			"Scuba Diving",
			"Skate Boarding",
			"Skiing",
			"Snorkeling",
			"Soccer",
			"Softball",
			"Swimming Backstroke",
			"Swimming Breastsroke",
			"Swimming Buttterfly",
			"Swimming Moderate",
			"Swimming Vigorous",
			"Tennis",
			"Volleyball",
			"Walking",
			"Weights",
			"Yoga Hatha",
			"Yoga Nadisodhana",
			"Yoga Power", 
			"Yoga Surya Namaskar"
		};
	
	/**
	 * Holds 43 values, the same count as arrExercises, in a matching order; for example, index 0
	 * lines up "Aerobics" with "7.3". Adding or removing an exercise without changing this array
	 * at the same index breaks that alignment.
	 */
	protected String[] arrMets = {
			"7.3", 
			"5.5",
			"6.5",
			"7.5",
			"7.0",
			"3.0",
			"12.8",
			"3.5",
			"7.8",
			"6.0",
			"3.5",
			"8.0",
			"3.0",
			"3.8",
			"4.8",
			"3.8",
			"8.0",
			"7.0",
			"8.0",
			"5.5",
			"3.0",
			"8.0",
			"7.0",
			"8.0",
			"7.0",
			"5.0",
			"7.0",
			"5.0",
			"7.0",
			"5.0",
			"4.8",
			"5.3",
			"13.8",
			"5.8",
			"9.8",
			"7.3",
			"4.0",
			"3.5",
			"3.0",
			"2.5",
			"2.0",
			"4.0",
			"3.3"
		};
	
	/**
	 * Sized for twelve labels. The loop in onCreate fills exactly twelve, so the two counts must
	 * change together.
	 */
	protected String[] arrMins = new String[12];	
	
	public void onCreate(Bundle savedInstanceState) {
		// This is BaseView's onCreate reached through AddVitalsView, which does not override it.
		super.onCreate(savedInstanceState);
		
		//Action Bar
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);    	
		mSherlock.setContentView(R.layout.exercises_form);
		
		calories = (EditText) findViewById(R.id.calories);
		met = (TextView) findViewById(R.id.met);
		
		exerciseWheel = (WheelView) findViewById(R.id.exerciseWheel);
		ArrayWheelAdapter<String> exerciseAdapter =
			new ArrayWheelAdapter<String>(this, arrExercises);
        // The item layout and its text id must match, because the adapter writes each label into
        // the view with id text inside that layout.
        exerciseAdapter.setItemResource(R.layout.wheel_text_item_medium_spaced);
        exerciseAdapter.setItemTextResource(R.id.text);
        exerciseAdapter.setTextSize(14);
        exerciseWheel.setViewAdapter(exerciseAdapter);
        // Non-cyclic, so scrolling stops at the first and last exercise instead of wrapping
        // around.
        exerciseWheel.setVisibleItems(5);
        exerciseWheel.setCyclic(false);
        exerciseWheel.setInterpolator(new AnticipateOvershootInterpolator());
        
        hoursWheel = (WheelView) findViewById(R.id.hoursWheel);
        // The numeric adapter covers 0 to 9 inclusive, which gives ten hour choices.
        NumericWheelAdapter hoursAdapter =
			new NumericWheelAdapter(this, 0, 9);
        hoursAdapter.setItemResource(R.layout.wheel_text_item_medium_spaced);
        hoursAdapter.setItemTextResource(R.id.text);
        hoursAdapter.setTextSize(14);
        hoursWheel.setViewAdapter(hoursAdapter);
        hoursWheel.setVisibleItems(5);
        hoursWheel.setCyclic(false);
        hoursWheel.setInterpolator(new AnticipateOvershootInterpolator());
        
        // Produces "0", "5", ..., "55": for i = 11 the value is 11*5 = 55. The minutes wheel
        // therefore covers one hour in five-minute steps.
        for(int i = 0; i < 12; i++) {
        	arrMins[i] = i*5 + "";
        }
        minsWheel = (WheelView) findViewById(R.id.minsWheel);
        ArrayWheelAdapter<String> minsAdapter =
			new ArrayWheelAdapter<String>(this, arrMins);
        minsAdapter.setItemResource(R.layout.wheel_text_item_medium_spaced);
        minsAdapter.setItemTextResource(R.id.text);
        minsAdapter.setTextSize(14);
        minsWheel.setViewAdapter(minsAdapter);
        minsWheel.setVisibleItems(5);
        minsWheel.setCyclic(false);
        minsWheel.setInterpolator(new AnticipateOvershootInterpolator());         
        
        more = (ImageView) findViewById(R.id.more);
	}	
}
