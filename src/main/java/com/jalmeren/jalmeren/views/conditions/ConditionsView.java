/*
 * Conditions screen that shows the main_conditions layout inside ActionBarSherlock, with the
 * action bar split on narrow screens. It binds the conditions list and its label without filling
 * them, and leaves the BaseView date, height and weight hooks empty.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ConditionsView extends BaseView {

	protected ListView conditionsList;
	protected TextView listLabel;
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
		// Content is set through mSherlock so the layout sits inside its action bar decor. The
		// findViewById calls below only find views after this call.
		mSherlock.setContentView(R.layout.main_conditions);

		conditionsList = (ListView) findViewById(R.id.conditions_list);
		listLabel = (TextView) findViewById(R.id.listLabel);
	}
}
