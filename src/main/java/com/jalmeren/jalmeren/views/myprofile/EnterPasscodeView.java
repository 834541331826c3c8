/*
 * Binds a passcode entry screen from enter_passcode: four passcode ImageViews, a password EditText
 * and a not-confirmed message. It uses plain setContentView rather than the ActionBarSherlock
 * wrapper, and it sets no listeners itself.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class EnterPasscodeView extends BaseView {

	/**
	 * This message view is bound in onCreate, but its visibility is not changed here.
	 */
	protected TextView passwordNotConfirmed;
	protected ImageView passcode1;
	protected ImageView passcode2;
	protected ImageView passcode3;
	protected ImageView passcode4;
	protected EditText password;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because each findViewById below returns null before it.
		setContentView(R.layout.enter_passcode);
		passcode1 = (ImageView) findViewById(R.id.passcode1);
		passcode2 = (ImageView) findViewById(R.id.passcode2);
		passcode3 = (ImageView) findViewById(R.id.passcode3);
		passcode4 = (ImageView) findViewById(R.id.passcode4);
		password = (EditText) findViewById(R.id.password);
		passwordNotConfirmed = (TextView) findViewById(R.id.passwordNotConfirmed);

	}

	/**
	 * Empty overrides: the passcode screen ignores height, weight and date entries.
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
