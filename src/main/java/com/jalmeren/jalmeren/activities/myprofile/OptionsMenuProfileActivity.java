/*
 * Profile options menu: seven table views inherited from the view class each open one screen when
 * their row is tapped. Every listener starts its target with a plain intent and no extras. This
 * menu stays on the back stack, so leaving a target screen returns here.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.activities.caregivers.MyCaregiversActivity;
import com.jalmeren.jalmeren.activities.findproviders.MyProvidersActivity;
import com.jalmeren.jalmeren.activities.firstaid.EmergencyContactActivity;
import com.jalmeren.jalmeren.activities.insurance.MyInsuranceActivity;
import com.jalmeren.jalmeren.views.myprofile.OptionsMenuProfileView;

public class OptionsMenuProfileActivity extends OptionsMenuProfileView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Only index 0 is handled in each listener; any other index falls through the switch and
		// does nothing.
		this.generalTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						startActivity(new Intent(OptionsMenuProfileActivity.this, MyProfileActivity.class));
						break;
				}
			}
		});

		this.providersTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						startActivity(new Intent(OptionsMenuProfileActivity.this, MyProvidersActivity.class));
						break;
				}
			}
		});
		
		this.insuranceTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						startActivity(new Intent(OptionsMenuProfileActivity.this, MyInsuranceActivity.class));
						break;
				}
			}
		});
		
		this.prescriptionSavingsCardTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						// PrescriptionSavingsCardActivity lives in this same package, so it needs
						// no import.
						startActivity(new Intent(OptionsMenuProfileActivity.this, PrescriptionSavingsCardActivity.class));
						break;
				}
			}
		});
		
		this.caregiversTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						startActivity(new Intent(OptionsMenuProfileActivity.this, MyCaregiversActivity.class));
						break;
				}
			}
		});

		this.emergencyContactsTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						startActivity(new Intent(OptionsMenuProfileActivity.this, EmergencyContactActivity.class));
						break;
				}
			}
		});
		
		this.devicesAppsTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {

				switch(index) {
					case 0:
						// The devices screen starts loading its list as soon as it is created.
						startActivity(new Intent(OptionsMenuProfileActivity.this, DevicesAndAppsActivity.class));
						break;
				}
			}
		});
	}
}
