package com.jalmeren.jalmeren.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The <code>ForgotPasswordView</code> class is the view for requesting a
 * forgotten password by email.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class ForgotPasswordView extends BaseView {

	/** Edit text field for user email. */
	protected EditText email;

	/**
	 * Wraps the activity for ActionBarSherlock; the wrapper must exist before onCreate sets the
	 * content.
	 */
	protected ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW); 
		// The layout must be set through the wrapper before findViewById can find the email field.
		mSherlock.setContentView(R.layout.forgot_password);

		email = (EditText) findViewById(R.id.email);
	}

	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}
}
