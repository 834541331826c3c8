package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The <code>EmailSigninView</code> class is the view controller for the email
 * login module.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class EmailSigninView extends BaseView {

	/** Triggers the login of the user. */
	protected Button signin;
	/** Cancels signup of user and returns user to main view. */
	protected Button cancel;
	/** Edit text field for email username. */
	protected EditText username;
	/** Edit text field for email password. */
	protected EditText password;
	/** Link to the forgot password flow. */
	protected TextView forgotPassword;

	/**
	 * Wires the email sign-in layout; button actions are attached elsewhere.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.email_signin);

		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);

		// Starts with an empty username field each time the screen is created.
		username.setText("");

		signin = (Button) findViewById(R.id.signin);
		cancel = (Button) findViewById(R.id.cancel_signin);
		forgotPassword = (TextView) findViewById(R.id.forgot_password);
	}

	/**
	 * Date, weight and height entry are required by BaseView but unused on this screen, so the
	 * handlers are left empty.
	 */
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
