/*
 * Screen for adding a caregiver. It shows the add_caregiver layout and keeps protected references
 * to the email field and the add and cancel buttons; no listeners are attached here, and the
 * BaseView date, height and weight hooks are left empty.
 */
package com.jalmeren.jalmeren.views.caregivers;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddCaregiversView extends BaseView {
	protected EditText emailAddres;
	protected Button add;
	protected Button cancel;

	@Override
	protected void handleDateEntry(Calendar cal) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_caregiver);

		emailAddres = (EditText) findViewById(R.id.emailAddres);
		add = (Button) findViewById(R.id.add);
		cancel = (Button) findViewById(R.id.cancel);
	}
}
