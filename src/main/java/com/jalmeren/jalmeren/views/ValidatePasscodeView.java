package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The view in which the user enters their four digit passcode for
 * validation.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class ValidatePasscodeView extends BaseView {

	/** Edit text where the user will enter their password. */
	protected EditText password;
	/** The first digit of the four digit passcode. */
	protected ImageView passcode1;
	/** The second digit of the four digit passcode. */
	protected ImageView passcode2;
	/** The third digit of the four digit passcode. */
	protected ImageView passcode3;
	/** The fourth digit of the four digit passcode. */
	protected ImageView passcode4;
	/** Message stating the passcodes did not match. */
	protected TextView passwordNotConfirmed;

	/**
	 * Binds the passcode entry screen; the four images show the digits typed into the hidden
	 * password field.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enter_passcode);
		
		passcode1 = (ImageView) findViewById(R.id.passcode1);
		passcode2 = (ImageView) findViewById(R.id.passcode2);
		passcode3 = (ImageView) findViewById(R.id.passcode3);
		passcode4 = (ImageView) findViewById(R.id.passcode4);
		password = (EditText) findViewById(R.id.password);
		// Shown when the entered passcode does not match; its visibility is controlled outside
		// this method.
		passwordNotConfirmed = (TextView) findViewById(R.id.passwordNotConfirmed);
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
