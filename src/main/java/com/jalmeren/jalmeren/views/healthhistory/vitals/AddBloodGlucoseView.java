/*
 * Sets up a blood glucose form with a meal-time wheel, a reading wheel and an insulin toggle. The
 * reading wheel's entries depend on isMetric(): metric builds mmol/L labels, otherwise mg/dL
 * labels, and only that one array is filled. Tapping the toggle flips tooMuchInsulin and swaps its
 * image.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddBloodGlucoseView extends AddVitalsView {

	protected WheelView wheelMeal, wheelMg;
	protected ImageView insulin;
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected Boolean tooMuchInsulin = false;
	protected String[] arrMeal1 = new String[] {"Skipped Meal", "Before Breakfast", "After Breakfast", "Before Lunch", "After Lunch", "Before Dinner", "After Dinner", "Before Bedtime"};
	/**
	 * One short code per arrMeal1 label, in the same order, so a meal wheel index maps to either
	 * form.
	 */
	protected String[] arrMeal2 = new String[] {"SM", "BB", "AB", "BL", "AL", "BD", "AD", "BX"};
	protected String[] mgDl 	= new String [349];
	protected String[] mmolL 	= new String [300];
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//Splitting the action bar on narrow screens
		mSherlock.setUiOptions(1);
		
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.blood_glucose_form);

		wheelMeal = (WheelView) findViewById(R.id.wheelTime);
		insulin = (ImageView) findViewById(R.id.switchbutton);
		
		ArrayWheelAdapter<String> adapterMeal;
		adapterMeal = new ArrayWheelAdapter<String>(this, arrMeal1);  
		adapterMeal.setItemResource(R.layout.wheel_text_item);
		adapterMeal.setItemTextResource(R.id.text);
		wheelMeal.setViewAdapter(adapterMeal);
		
		if (isMetric()) {
			Float value = (float) 0.0;
			// 300 steps of 0.1 from 0.0 give labels "0.0 mmol/L" to "29.9 mmol/L"; String.format
			// uses the default locale, so the decimal mark follows the device.
			for (int i = 0; i < 300; i++) {
				String mmol = String.format("%.1f", value);
				mmolL[i] = mmol + " mmol/L";	
				value = (float) (value + 0.1);
			}
		} else {
			// Entries run from "50.0 mg/dL" at index 0 to "398.0 mg/dL" at index 348.
			for (int i = 0; i < 349; i++) {
				Integer value = i + 50;
				mgDl[i] = value.toString() + ".0 mg/dL";	
			}
		}

		wheelMg = (WheelView) findViewById(R.id.wheelMg);
		
		
		if (isMetric()) {
			ArrayWheelAdapter<String> adapterMg1;
			adapterMg1 = new ArrayWheelAdapter<String>(this, mmolL);  
			adapterMg1.setItemResource(R.layout.wheel_text_item);
			adapterMg1.setItemTextResource(R.id.text);
			wheelMg.setViewAdapter(adapterMg1);
		} else {
			ArrayWheelAdapter<String> adapterMg;
			adapterMg = new ArrayWheelAdapter<String>(this, mgDl);  
			adapterMg.setItemResource(R.layout.wheel_text_item);
			adapterMg.setItemTextResource(R.id.text);
			wheelMg.setViewAdapter(adapterMg);
		}


		insulin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each tap inverts the flag and shows the on or off image to match.
				tooMuchInsulin = (tooMuchInsulin) ? false : true;
				insulin.setImageResource(tooMuchInsulin ?  R.drawable.toggle_on : R.drawable.toggle_off);
			}

		});

	}
	
}
