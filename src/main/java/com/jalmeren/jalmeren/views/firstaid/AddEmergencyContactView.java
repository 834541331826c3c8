/*
 * Activity form for one emergency contact. onCreate installs the add_emergency_contact layout
 * under a split action bar and keeps the seven text fields, and fetchContact copies an
 * EmergencyContact's name, phone, email and address parts into them. fetchContact needs onCreate
 * to have run first, because the fields are null until then.
 */
package com.jalmeren.jalmeren.views.firstaid;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;

import br.com.rentevia.jalmeren.api.models.EmergencyContact;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

/**
 * Form for one emergency contact under a split action bar.
 */
public class AddEmergencyContactView extends BaseView {
	/**
	 * Compatibility action bar wrapper for this activity. It is created at construction.
	 */
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	protected EditText name;
	protected EditText phoneNumber;
	protected EditText email;
	protected EditText street;
	protected EditText city;
	protected EditText state;
	protected EditText zip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Split bar options must be given before the content view below is set.
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.add_emergency_contact);

		name = (EditText) findViewById(R.id.name);
		phoneNumber = (EditText) findViewById(R.id.phoneNumber);
		email = (EditText) findViewById(R.id.email);
		street = (EditText) findViewById(R.id.street);
		city = (EditText) findViewById(R.id.city);
		state = (EditText) findViewById(R.id.state);
		zip = (EditText) findViewById(R.id.zip);
	}

	/**
	 * Fills the form with the contact being edited.
	 */
	protected void fetchContact(EmergencyContact contact) {
		// contact must not be null. getPhone fills the phoneNumber field and getZip fills zip, and
		// each of the other getters fills the field with its name.
		name.setText(contact.getName());
		phoneNumber.setText(contact.getPhone());
		email.setText(contact.getEmail());
		street.setText(contact.getStreet());
		city.setText(contact.getCity());
		state.setText(contact.getState());
		zip.setText(contact.getZip());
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
