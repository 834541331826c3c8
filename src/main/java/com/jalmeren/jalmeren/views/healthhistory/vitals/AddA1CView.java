package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

/**
 * A1C entry form; all field handling comes from AddVitalsView.
 */
public class AddA1CView extends AddVitalsView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		 //Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);
		 
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.a1c_form);
			
	}
	
}
