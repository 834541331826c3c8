/*
 * Screen that sets up a split action bar and shows the webview layout. It loads no page itself,
 * and its BaseView date, height and weight hooks are empty.
 */
package com.jalmeren.jalmeren.views.conditions;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class MedlinePlusView extends BaseView {
	/**
	 * Created along with the activity instance; onCreate sets the UI options and the content view
	 * through this same helper.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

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
		mSherlock.setContentView(R.layout.webview);
	}
}
