/*
 * Activity screen for signing up by email. onCreate sets the email_signup layout and keeps the
 * username, password and confirmation fields and the signup and cancel buttons in protected fields
 * for subclasses or later wiring. The three entry handlers required by BaseView do nothing on this
 * screen.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The <code>EmailSignupView</code> class is the view controller for the email
 * signup module.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class EmailSignupView extends BaseView {

	/** Triggers the signup of the user. */
	protected Button signup;
	/** Cancels signup of user and returns user to main view. */
	protected Button cancel;
	/** Edit text field for email username. */
	protected EditText username;
	/** Edit text field for email password. */
	protected EditText password;
	/** Edit text field for the password confirmation. */
	protected EditText passwordConfirmation;

	/**
	 * Wires the email sign-up layout; button actions are attached elsewhere.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they find nothing and the
		// fields stay null.
		setContentView(R.layout.email_signup);

		// Each cast assumes the id names a widget of that type in the layout. Any other type
		// throws ClassCastException here.
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		passwordConfirmation = (EditText) findViewById(R.id.passwordConfirmation);

		signup = (Button) findViewById(R.id.signup);
		cancel = (Button) findViewById(R.id.cancel);
	}

	/**
	 * This screen takes no date, weight or height entry, so the BaseView handlers are left empty.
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
