/*
 * Shows the temperature form and keeps references to its unit selector and its two radio buttons.
 * setMeasurementSystem checks one of those buttons, so it only works after onCreate has looked
 * them up.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.makeramen.segmented.SegmentedRadioGroup;

public class AddTemperatureView extends AddVitalsView{
	protected SegmentedRadioGroup measuringSystem;	
	protected RadioButton celsius;
	protected RadioButton fahrenheit;
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
        mSherlock.setContentView(R.layout.temperature_form);
        
        measuringSystem = (SegmentedRadioGroup)findViewById(R.id.measuringSystem);

        celsius = (RadioButton)findViewById(R.id.celsius);
        fahrenheit = (RadioButton)findViewById(R.id.fahrenheit);
        
	}
	/**
	 * Accepts only "0" (celsius checked) or "1" (fahrenheit checked); null or any other string
	 * leaves both buttons as they are. The string check before parseInt keeps non-numeric input
	 * from throwing NumberFormatException.
	 */
	protected void setMeasurementSystem(String ms){
		if(ms != null){
			if(ms.equals("0") || ms.equals("1")){
				System.out.println("setMeasurementSystem inside if");
				switch(Integer.parseInt(ms)){
					case 0:
						System.out.println("setMeasurementSystem case 0");
						celsius.setChecked(true);
						fahrenheit.setChecked(false);
						break;
					case 1:
						System.out.println("setMeasurementSystem case 1");
						celsius.setChecked(false);
						fahrenheit.setChecked(true);
						break;
				}
			}
		}
	}
}
