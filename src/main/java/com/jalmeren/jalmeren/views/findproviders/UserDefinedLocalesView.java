/*
 * Activity form for a hospital or pharmacy added by hand, with name, address, city, state, zip,
 * phone and fax fields. It keeps the same order as the doctor form: split action bar options, then
 * the layout through the ActionBarSherlock wrapper, then the lookups into protected fields.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Form for a hospital or pharmacy the user enters by hand.
 */
public class UserDefinedLocalesView extends BaseView {

	/**
	 * Wrapper for the compatibility action bar. It is built with the activity, before onCreate.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected EditText name;
	protected EditText address;
	protected EditText city;
	protected EditText state;
	protected EditText zipCode;
	protected EditText phone;
	protected EditText fax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Split bar options are given before the content view is set.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.user_defined_locales);

		// The fields are null until this point, so nothing may read them before onCreate.
		name = (EditText) findViewById(R.id.name);
		address = (EditText) findViewById(R.id.address);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		zipCode = (EditText) findViewById(R.id.zipCode);
		phone = (EditText) findViewById(R.id.phone);
		fax = (EditText) findViewById(R.id.fax);
	}

	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}
}
