/*
 * Shows the passcode setup layout and binds its switch image and change-passcode view to fields.
 * The three BaseView input hooks are empty, so a date, height or weight passed to this screen is
 * ignored.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class ProfilePasscodeView extends BaseView {
	protected ImageView switchButton;
	protected View changePasscode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passcode_setup);
		this.switchButton = (ImageView)findViewById(R.id.switchButton);
		// Kept as a plain View, so the layout may use any widget type for this id.
		this.changePasscode = findViewById(R.id.changePasscode);
	}

	@Override
	protected void handleDateEntry(final Calendar calendar) {
		//do nothing
	}
	
	@Override
	protected void handleHeightEntry(final String height) {
		//do nothing
	}
	
	@Override
	protected void handleWeightEntry(final String weight) {
		//do nothing
	}
}
