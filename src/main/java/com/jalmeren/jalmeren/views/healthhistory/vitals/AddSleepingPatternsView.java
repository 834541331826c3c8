/*
 * Builds the sleeping pattern form with three wheels: hours slept, minutes slept and times
 * awakened. The hour and minute wheels use string labels built in loops, while the awakenings
 * wheel uses a numeric adapter. All three share the same item layout, the same text view id and 14
 * size text.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class AddSleepingPatternsView extends AddVitalsView{
	protected WheelView sleepTimeHours;
	protected WheelView sleepTimeMins;
	protected WheelView timesAwakened;
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
		mSherlock.setContentView(R.layout.sleeping_patterns_form);

		//Setup the time wheels
		String[] sleepTimeHoursLabel = new String[24];
		// Label index equals the hour count, so item 8 reads "8 Hours"; the loop bound must match
		// the array size of 24.
		for (int i=0; i<24; i++){
			sleepTimeHoursLabel[i]=""+i+" Hours";
		}
		sleepTimeHours = (WheelView)findViewById(R.id.sleepTimeHours);
		ArrayWheelAdapter<String> sleepTimeHoursAdapter = new ArrayWheelAdapter<String>
		(this, sleepTimeHoursLabel);
		// Item layout and text id are set together so the adapter knows which view inside
		// wheel_text_item receives each label.
		sleepTimeHoursAdapter.setTextSize(14);
		sleepTimeHoursAdapter.setItemResource(R.layout.wheel_text_item);
		sleepTimeHoursAdapter.setItemTextResource(R.id.text);
		sleepTimeHours.setViewAdapter(sleepTimeHoursAdapter);
		sleepTimeHours.setCurrentItem(8);
		
		String[] sleepTimeMinsLabel = new String[60];
		// Sixty labels, "0 Mins" to "59 Mins"; item 0 is the default.
		for (int i=0; i<60; i++){
			sleepTimeMinsLabel[i]=""+i+" Mins";
		}
		sleepTimeMins = (WheelView)findViewById(R.id.sleepTimeMins);
		ArrayWheelAdapter<String> sleepTimeMinsAdapter = new ArrayWheelAdapter<String>
		(this, sleepTimeMinsLabel);
		sleepTimeMinsAdapter.setTextSize(14);
		sleepTimeMinsAdapter.setItemResource(R.layout.wheel_text_item);
		sleepTimeMinsAdapter.setItemTextResource(R.id.text);
		sleepTimeMins.setViewAdapter(sleepTimeMinsAdapter);
		sleepTimeMins.setCurrentItem(0);
		
		//Times Awakened Wheel
		timesAwakened = (WheelView)findViewById(R.id.timesAwakened);
		// The range 0 to 19 inclusive gives 20 items, and item 0 shows 0.
		NumericWheelAdapter timesAwakenedAdapter = new NumericWheelAdapter(this, 0, 19);
		timesAwakenedAdapter.setTextSize(14);
		timesAwakenedAdapter.setItemResource(R.layout.wheel_text_item);		
		timesAwakenedAdapter.setItemTextResource(R.id.text);
		timesAwakened.setViewAdapter(timesAwakenedAdapter);
		timesAwakened.setCurrentItem(0);
	}


}
