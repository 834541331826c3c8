/*
 * Start screen activity that inflates the main layout without a title bar. It looks up the sign-in
 * and sign-up buttons, the cancel button, the Facebook and email login and signup buttons, the
 * background and menu ViewFlippers, the main, sign-in and sign-up panels and their back images. It
 * wires no listeners itself, and its date, weight and height hooks are empty.
 */
package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The main view will show two buttons the first for signing up and the second
 * for signing in.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class MainView extends BaseView {

	protected Button signupButton;
	protected Button loginButton;
	protected Button cancelMain;
	protected ViewFlipper backgroundViewFlipper;
	protected ViewFlipper menuViewFlipper;
	protected View mainView;
	protected View signinView;
	protected View signupView;

	protected ImageView signinBack;
	protected ImageView signupBack;
	protected Button facebookLoginButton;
	protected Button emailLoginButton;
	protected Button facebookSignupButton;
	protected Button emailSignupButton;
	protected TextView signupDescription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before any content is added, so it comes ahead of
		// super.onCreate and setContentView; calling it after content is set throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		loginButton = (Button) findViewById(R.id.login);
		signupButton = (Button) findViewById(R.id.signup);
		cancelMain = (Button) findViewById(R.id.cancelMain);
		backgroundViewFlipper = (ViewFlipper) findViewById(R.id.switcher);
		menuViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mainView = findViewById(R.id.main_view);
		signinView = findViewById(R.id.signin_view);
		signupView = findViewById(R.id.signup_view);
		signinBack = (ImageView) findViewById(R.id.signin_back);
		signupBack = (ImageView) findViewById(R.id.signup_back);
		facebookLoginButton = (Button) findViewById(R.id.facebookLogin);
		emailLoginButton = (Button) findViewById(R.id.emailLogin);
		facebookSignupButton = (Button) findViewById(R.id.facebookSignup);
		emailSignupButton = (Button) findViewById(R.id.emailSignup);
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
