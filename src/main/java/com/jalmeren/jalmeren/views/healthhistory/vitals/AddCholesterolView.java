/*
 * Sets up a cholesterol form with three number wheels, LDL, HDL and triglyceride, each listing
 * consecutive whole numbers from its own offset and starting on a preset value.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddCholesterolView extends AddVitalsView {

	protected WheelView ldl;
	protected WheelView hdl;
	protected WheelView triglyceride;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);
		
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.cholesterol_form);		

		//ARRAYS
		String[] arrLdl = new String[250];
		String[] arrHdl = new String[90];
		String[] arrTri = new String[230];

		// LDL labels run 50 to 299, HDL 10 to 99 and triglyceride 20 to 249; a wheel's current
		// item plus its offset gives the number shown.
		for (int i = 0; i < 250; i++) {
			arrLdl[i] = new StringBuilder().append(i + 50).toString();
		}

		for (int i = 0; i < 90; i++) {
			arrHdl[i] = new StringBuilder().append(i + 10).toString();
		}
		
		for (int i = 0; i < 230; i++) {
			arrTri[i] = new StringBuilder().append(i + 20).toString();
		}	

		//LDL
		ldl = (WheelView) findViewById(R.id.ldl);

		// Rows use the shared wheel_text_item layout, with the label placed in its text view.
		ArrayWheelAdapter<String> adapterLdl;
		adapterLdl = new ArrayWheelAdapter<String>(this, arrLdl);  
		adapterLdl.setItemResource(R.layout.wheel_text_item);
		adapterLdl.setItemTextResource(R.id.text);
		ldl.setViewAdapter(adapterLdl);

		// Index 70 plus offset 50 shows 120 when the form opens.
		ldl.setCurrentItem(70);  

		//HDL
		hdl = (WheelView) findViewById(R.id.hdl);

		ArrayWheelAdapter<String> adapterHdl;
		adapterHdl = new ArrayWheelAdapter<String>(this, arrHdl);  
		adapterHdl.setItemResource(R.layout.wheel_text_item);
		adapterHdl.setItemTextResource(R.id.text);
		hdl.setViewAdapter(adapterHdl);

		// Index 30 plus offset 10 shows 40.
		hdl.setCurrentItem(30);  
		
		//TRIGLYCERIDE
		triglyceride = (WheelView) findViewById(R.id.triglyceride);

		ArrayWheelAdapter<String> adaptertriglyceride;
		adaptertriglyceride = new ArrayWheelAdapter<String>(this, arrTri);  
		adaptertriglyceride.setItemResource(R.layout.wheel_text_item);
		adaptertriglyceride.setItemTextResource(R.id.text);
		triglyceride.setViewAdapter(adaptertriglyceride);

		// Index 55 plus offset 20 shows 75.
		triglyceride.setCurrentItem(55);  
	}






}
