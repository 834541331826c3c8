/*
 * Shows the form for adding an insurance plan. onCreate sets the add_insurance layout through an
 * ActionBarSherlock wrapper and binds each form widget to a field. Only lookups happen here: this
 * class sets up no listeners, default values or saving. The BaseView date, height and weight hooks
 * have empty bodies.
 */
package com.jalmeren.jalmeren.views.insurance;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class AddInsuranceView extends BaseView {

	/**
	 * The widget fields are protected and stay null until onCreate has bound them.
	 */
	protected TableRow insuranceCardContainer;
	protected TextView insurancePlanName;
	protected CheckBox primaryInsuranceCkeckBox;
	protected TableRow primaryInsurance;
	protected EditText subscriberName;
	protected EditText planExpiration;
	protected TableRow insurancePlan;
	protected EditText subscriberDOB;
	protected EditText subscriberId;
	protected EditText groupNumber;
	protected EditText personCode;
	protected EditText planCode;
	protected ImageView previewButton;
	protected ImageView insuranceImage;
	protected ImageView chevron;
    protected TextView tapToAdd;

	// Action bar sherlock
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);

	@Override
	public void onCreate(Bundle inState) {
		super.onCreate(inState);
		// split action bar when narrow
		mSherlock.setUiOptions(1);
		// The layout is set through mSherlock rather than directly. Every findViewById below
		// depends on this call having run first; otherwise each lookup returns null.
		mSherlock.setContentView(R.layout.add_insurance);

		insuranceCardContainer = (TableRow) findViewById(R.id.insurance_card_container);
		insurancePlanName = (TextView) findViewById(R.id.insurance_plan_name);
		primaryInsuranceCkeckBox = (CheckBox) findViewById(R.id.primary_insurance_check_box);
		primaryInsurance = (TableRow) findViewById(R.id.primary_insurance);
		subscriberName = (EditText) findViewById(R.id.subscriberName);
		planExpiration = (EditText) findViewById(R.id.planExpiration);
		insurancePlan = (TableRow) findViewById(R.id.insurance_plan);
		subscriberDOB = (EditText) findViewById(R.id.subscriberDob);
		subscriberId = (EditText) findViewById(R.id.subscriberID);
		groupNumber = (EditText) findViewById(R.id.groupNumber);
		personCode = (EditText) findViewById(R.id.personCode);
		planCode = (EditText) findViewById(R.id.planCode);
		previewButton = (ImageView) findViewById(R.id.bt_preview);
		insuranceImage = (ImageView) findViewById(R.id.insuranceImage);
		chevron = (ImageView) findViewById(R.id.chevron1);
        tapToAdd = (TextView) findViewById(R.id.tapToSetText);


	}

	/**
	 * Empty override, so a date picked through BaseView changes nothing on this form.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {
	}

	@Override
	protected void handleHeightEntry(String text) {

	}

	@Override
	protected void handleWeightEntry(String text) {

	}

}
