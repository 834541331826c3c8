/*
 * Shows a form with old, new and retyped password fields, inflated from my_profile_form through an
 * ActionBarSherlock wrapper. It only binds the three EditText fields and reads or compares none of
 * them itself.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ChangePasswordView extends BaseView {

	protected EditText oldPassword;
	protected EditText newPassword;
	protected EditText retypePassword;
	/**
	 * The wrapper is built at field initialisation, so it already exists when onCreate uses it.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Here the UI options follow super.onCreate but still come before the content view is set.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.my_profile_form);
		oldPassword = (EditText) findViewById(R.id.oldPassword);
		newPassword = (EditText) findViewById(R.id.newPassword);
		retypePassword = (EditText) findViewById(R.id.retypePassword);
	}

	/**
	 * Empty overrides: this form ignores height, weight and date entries.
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
