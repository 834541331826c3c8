/*
 * Shows the protime INR form without a title bar; date, height and weight handling all come from
 * AddVitalsView, and this class adds no field beyond its Sherlock wrapper.
 */
package com.jalmeren.jalmeren.views.healthhistory.vitals;

import android.os.Bundle;
import android.view.Window;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

public class AddProtimeINRView extends AddVitalsView{
    ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSherlock.setUiOptions(Window.FEATURE_NO_TITLE);
        mSherlock.setContentView(R.layout.protime_inr_form);
	}
	

	
}
