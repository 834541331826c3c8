/*
 * Screen for entering a condition by name, shown in an ActionBarSherlock layout with the action
 * bar split on narrow screens. Only the name field is bound here, and the BaseView entry hooks are
 * empty.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class UserDefinedConditionView extends BaseView {
	
	protected EditText conditionName;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	protected void handleDateEntry(Calendar cal) {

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
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.user_defined_allergies);
			
		// The name field is looked up as allergyName in user_defined_allergies, so the hint is set
		// in code to ask for a condition name.
		conditionName = (EditText) findViewById(R.id.allergyName);
		conditionName.setHint("Enter Condition Name");
	}
}
