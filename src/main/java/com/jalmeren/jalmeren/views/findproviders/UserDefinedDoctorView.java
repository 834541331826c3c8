/*
 * Activity form for a doctor entered by hand: gender buttons, name, title and specialty, address
 * parts, phone and fax. onCreate asks ActionBarSherlock for a split action bar and sets the layout
 * through that wrapper rather than the activity. It then looks up every input into a protected
 * field. The BaseView entry handlers are empty.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Form for a doctor the user enters by hand.
 */
public class UserDefinedDoctorView extends BaseView {

	/**
	 * ActionBarSherlock.wrap ties the compatibility action bar to this activity. It is created at
	 * field initialisation, so it already exists when onCreate runs.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected RadioButton male;
	protected RadioButton female;
	protected EditText firstName;
	protected EditText lastName;
	protected EditText title;
	protected EditText specialty;
	protected EditText address;
	protected EditText city;
	protected EditText state;
	protected EditText zipCode;
	protected EditText phone;
	protected EditText fax;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Moves the action items to a bottom bar on narrow screens. It is called before the
		// content view is set.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		// The content goes through mSherlock so the library can place its action bar around the
		// layout. The views are still found through the activity.
		mSherlock.setContentView(R.layout.user_defined_doctor);

		// Each cast assumes the layout id names a view of that type.
		male = (RadioButton) findViewById(R.id.male);
		female = (RadioButton) findViewById(R.id.female);
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		title = (EditText) findViewById(R.id.title);
		specialty = (EditText) findViewById(R.id.specialty);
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
