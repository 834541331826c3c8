/*
 * Activity form with a single email field for adding a loop friend. onCreate sets up the split
 * action bar and the form, and the inherited date, height and weight hooks do nothing.
 */
package com.jalmeren.jalmeren.views.loopsocial;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddLoopFriendView extends BaseView {
	protected EditText email;
	
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before the content view, so that on narrow screens the action items are placed
		// in a separate bar.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.loop_friend_form);
		email = (EditText) findViewById(R.id.email);
	}

	@Override
	protected void handleDateEntry(Calendar date) {}

	@Override
	protected void handleHeightEntry(String height) {}

	@Override
	protected void handleWeightEntry(String weight) {}
}
