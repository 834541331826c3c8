/*
 * Presents a plain list for picking a medication. It uses the shared list layout through an
 * ActionBarSherlock wrapper, with a split action bar on narrow screens, and hides the list's
 * label.
 */
package com.jalmeren.jalmeren.views.medications;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class SelectMedicationView extends BaseView {

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The UI options are set before super.onCreate and before any content view is attached.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		super.onCreate(savedInstanceState);
		// The content goes through mSherlock so the wrapper can install its action bar around the
		// layout.
		mSherlock.setContentView(R.layout.list);
		list = (ListView)findViewById(R.id.list);
		// The label is only hidden, so a local variable is enough and no field is kept.
		final TextView labelList = (TextView) findViewById(R.id.listLabel);
		labelList.setVisibility(View.GONE);		
	}

	/**
	 * Empty overrides: height, weight and date entries are ignored.
	 */
	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleDateEntry(Calendar calendar) {

	}
}
