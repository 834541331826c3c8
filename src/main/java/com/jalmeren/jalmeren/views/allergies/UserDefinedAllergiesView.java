/*
 * Sets up the screen for entering a user-defined allergy. The ActionBarSherlock wrapper applies
 * split-action-bar options and inflates the layout, and onCreate then binds the allergy name text
 * field. The empty hooks ignore date, height and weight input.
 */
package com.jalmeren.jalmeren.views.allergies;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UserDefinedAllergiesView extends BaseView {
	
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected EditText allergyName;

	@Override
	protected void handleDateEntry(Calendar date) {
		
	}

	@Override
	protected void handleHeightEntry(String height) {
		
	}

	@Override
	protected void handleWeightEntry(String weight) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options are applied before the wrapper inflates the layout, in the same order as the
		// other allergy screens.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.user_defined_allergies);
	    // Bound only after the wrapper has inflated the layout, so the id can resolve.
	    allergyName = (EditText) findViewById(R.id.allergyName);
	}
}
