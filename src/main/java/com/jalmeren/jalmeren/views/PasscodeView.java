package com.jalmeren.jalmeren.views;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.jalmeren.jalmeren.R;

import java.util.Calendar;

/**
 * The passcode view is the module in which the user will set their four digit
 * password.
 * 
 * @see com.jalmeren.jalmeren.views.BaseView
 */
public class PasscodeView extends BaseView {

	/** Flips the background view. */
	protected ViewFlipper backgroundViewFlipper;
	/** Flips through views that have the input fields and forms to enter data. */
	protected ViewFlipper menuViewFlipper;
	/** The passcode entry view. */
	protected View passcodeView;
	/** Static view represents the main background view. */
	protected View mainView;
	/** Static image for the passcode module. */
	protected ImageView lock;

	/**
	 * Binds the passcode setup screen without a title bar.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passcode);

		backgroundViewFlipper = (ViewFlipper) findViewById(R.id.switcher);
		menuViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		mainView = findViewById(R.id.main_view);
		// The passcode pane reuses the signin_view id from the shared layout.
		passcodeView = findViewById(R.id.signin_view);
		lock = (ImageView) findViewById(R.id.lock);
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
