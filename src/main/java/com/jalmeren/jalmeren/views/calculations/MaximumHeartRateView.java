/*
 * Sets up a maximum heart rate screen with an age picker wheel and text views for the rate and its
 * moderate and vigorous ranges. onCreate binds the views and fills the wheel with age labels; no
 * heart rate is computed or written in this file.
 */
package com.jalmeren.jalmeren.views.calculations;

import android.os.Bundle;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MaximumHeartRateView extends BaseView {
	protected WheelView heartRateWheel;
	protected TextView maximumHeartRate;
	protected TextView moderate1;
	protected TextView moderate2;
	protected TextView vigorous1;
	protected TextView vigorous2;
	protected ImageView more;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maximum_heart_rate);
        heartRateWheel = (WheelView) findViewById(R.id.heartRateWheel);
        maximumHeartRate = (TextView) findViewById(R.id.maximumHeartRate);
        moderate1 = (TextView) findViewById(R.id.moderate1);
        moderate2 = (TextView) findViewById(R.id.moderate2);
        vigorous1 = (TextView) findViewById(R.id.vigorous1);
        vigorous2 = (TextView) findViewById(R.id.vigorous2);
        more = (ImageView) findViewById(R.id.more);
        
        //WHEEL SET UP
        String[] arrAges = new String[140];
        for(int i =0; i<140;i++){
        	arrAges[i] = (((i+10)+""))+" years of age";
        }
        ArrayWheelAdapter<String> agesAdapter =
                new ArrayWheelAdapter<String>(this, arrAges);
                heartRateWheel.setViewAdapter(agesAdapter);
                heartRateWheel.setVisibleItems(7);
                // Non-cyclic, so scrolling stops at ages 10 and 149 instead of wrapping; seven
                // labels show at once.
                heartRateWheel.setCyclic(false);
                heartRateWheel.setInterpolator(new AnticipateOvershootInterpolator());
	}
	
	@Override
	protected void handleDateEntry(Calendar c) {}
	
	@Override
	protected void handleHeightEntry(String height){}
	
	@Override
	protected void handleWeightEntry(String weight){}

}
