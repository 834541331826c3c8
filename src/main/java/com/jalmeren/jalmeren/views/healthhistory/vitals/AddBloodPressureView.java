/*
 * Sets up a blood pressure form with three number wheels for systolic, diastolic and rate, each
 * filled with consecutive whole numbers and started on a preset value. A wheel's index plus its
 * array's offset gives the number shown.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddBloodPressureView extends AddVitalsView{

	protected WheelView systolicWheel;
	protected WheelView diastolicWheel;
	protected WheelView rateWheel;
		
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//Splitting the action bar on narrow screens
		mSherlock.setUiOptions(1);
		
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.blood_pressure_form);

		//ARRAYS
				String[] arrSystolic = new String[200];
				String[] arrDiastolic = new String[160];
				String[] arrRate = new String[210];

				// Systolic labels run 50 to 249, diastolic 40 to 199 and rate 40 to 249, so
				// reading a value back means adding the offset to the wheel's current item.
				for (int i = 0; i < 200; i++) {
					arrSystolic[i] = new StringBuilder().append(i + 50).toString();
				}

				for (int i = 0; i < 160; i++) {
					arrDiastolic[i] = new StringBuilder().append(i + 40).toString();
				}

				for (int i = 0; i < 210; i++) {
					arrRate[i] = new StringBuilder().append(i + 40).toString();
				}

				//SYSTOLIC
				systolicWheel = (WheelView) findViewById(R.id.systolic);

				// Each wheel draws its rows with the shared wheel_text_item layout, placing the
				// label in its text view.
				ArrayWheelAdapter<String> adapterSystolic;
				adapterSystolic = new ArrayWheelAdapter<String>(this, arrSystolic);  
				adapterSystolic.setItemResource(R.layout.wheel_text_item);
				adapterSystolic.setItemTextResource(R.id.text);
				systolicWheel.setViewAdapter(adapterSystolic);

				// Index 70 plus offset 50 shows 120 when the form opens.
				systolicWheel.setCurrentItem(70);  
				
				//DIASTOLIC
				diastolicWheel = (WheelView) findViewById(R.id.diastolic);

				ArrayWheelAdapter<String> adapterDiastolic;
				adapterDiastolic = new ArrayWheelAdapter<String>(this, arrDiastolic);  
				adapterDiastolic.setItemResource(R.layout.wheel_text_item);
				adapterDiastolic.setItemTextResource(R.id.text);
				diastolicWheel.setViewAdapter(adapterDiastolic);

				// Index 40 plus offset 40 shows 80.
				diastolicWheel.setCurrentItem(40);  
				
				//RATE			
				rateWheel = (WheelView) findViewById(R.id.rate);

				ArrayWheelAdapter<String> adapterRate;
				adapterRate = new ArrayWheelAdapter<String>(this, arrRate);  
				adapterRate.setItemResource(R.layout.wheel_text_item);
				adapterRate.setItemTextResource(R.id.text);
				rateWheel.setViewAdapter(adapterRate);

				// Index 30 plus offset 40 shows 70.
				rateWheel.setCurrentItem(30);  
	}	
}
