package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

/**
 * Emotions form. Only the status label is bound here; everything else comes from AddVitalsView.
 */
public class AddEmotionsView extends AddVitalsView {

	public TextView statusLabel;
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		//Splitting the action bar on narrow screens
		 mSherlock.setUiOptions(1);
		 
		//Adding the layout of this activity to the Main class
		mSherlock.setContentView(R.layout.emotions_form);
		
		// Public so callers outside this class can update the status text.
		statusLabel = (TextView) findViewById(R.id.statusLabel);
		
		
		
		
	}
	
}
