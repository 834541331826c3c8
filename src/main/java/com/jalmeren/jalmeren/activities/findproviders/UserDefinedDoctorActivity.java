/*
 * Form for creating or editing a doctor the user enters by hand. When a "provider" extra holds
 * Provider JSON, onCreate decodes it with Gson and copies its values into the fields, and the
 * decoded object is kept in myProvider. Tapping "Done" validates the names and builds a fresh
 * Provider from the fields. It then starts a ProviderController that either creates it or, when
 * the "no add" extra is present, updates the entry with myProvider's user provider id. The created
 * and updated callbacks return to MyProvidersActivity, and error shows a brief message.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.findproviders.UserDefinedDoctorView;
import com.google.gson.Gson;

public class UserDefinedDoctorActivity extends UserDefinedDoctorView implements ActionBarSherlock.OnCreateOptionsMenuListener {

	/**
	 * Provider decoded from the incoming extra; it stays null when the screen opens without one.
	 */
	Provider myProvider;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getIntent().hasExtra("title")) {
			fillActivityTitle("title");
		}
		
		if(getIntent().hasExtra("provider")){
			String data = getIntent().getStringExtra("provider");
			myProvider = new Gson().fromJson(data, Provider.class);
			fetchProvider(myProvider);
		}
    }
	
	/**
	 * fetches the info from the provider into the text fields;
	 */
	private void fetchProvider(Provider myProvider){
		// A gender other than "M" or "F" (case-insensitive) leaves both radio buttons as the
		// layout set them.
		if(myProvider.getGender().equalsIgnoreCase("M")){
			male.setChecked(true);
			female.setChecked(false);
		} else if (myProvider.getGender().equalsIgnoreCase("F")){
			male.setChecked(false);
			female.setChecked(true);
		}
		firstName.setText(myProvider.getFirstName());
		lastName.setText(myProvider.getLastName());
		title.setText(myProvider.getCredential());
		specialty.setText(myProvider.getSpecialty());
		address.setText(myProvider.getAddress());
		city.setText(myProvider.getCity());
		state.setText(myProvider.getState());
		zipCode.setText(myProvider.getZipcode());
		phone.setText(myProvider.getPhone());
		fax.setText(myProvider.getFax());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item is added without an id, so onOptionsItemSelected recognizes it by its title.
		menu.add("Done").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getTitle().toString().equalsIgnoreCase("Done")) {
			
			// Capture information for new Provider
			Provider newProvider = new Provider();
			
			if(verifyFields()) {
				
				// Gender is set only when exactly one button is checked; with neither checked the
				// new provider carries no gender.
				if(male.isChecked() && !female.isChecked()) {
					
					newProvider.setGender("M");
					
				} else if (!male.isChecked() && female.isChecked()) {
					
					newProvider.setGender("F");
					
				}
				
				newProvider.setFirstName(firstName.getText().toString());
				newProvider.setLastName(lastName.getText().toString());
				newProvider.setCredential(title.getText().toString());
				newProvider.setSpecialty(specialty.getText().toString());
				newProvider.setAddress(address.getText().toString());
				newProvider.setCity(city.getText().toString());
				newProvider.setState(state.getText().toString());
				newProvider.setZipcode(zipCode.getText().toString());
				newProvider.setPhone(phone.getText().toString());
				newProvider.setFax(fax.getText().toString());
				
				newProvider.setMiddleName("");
				// Provider type "1" marks a doctor, alongside the "2" and "3" used for pharmacies
				// and hospitals.
				newProvider.setProviderType("1");
				newProvider.setCategoryType(Provider.PROVIDER_EX);
				newProvider.setUser(user);
				
				// Add or update the provider
				newProvider.addResourceListener(this);
				ProviderController providerController = new ProviderController();
				// The "no add" extra switches to update mode.
				if(!getIntent().hasExtra("no add")){
					this.showLoading("Adding Provider...");
					providerController.setProvider(newProvider);
					providerController.setAction(ProviderController.CREATE_CUSTOM_DOCTOR);
				} else{
					this.showLoading("Updating Provider...");
					// The update path reads myProvider, so it relies on the "provider" extra
					// having been supplied together with "no add".
					newProvider.setUserProviderID(myProvider.getUserProviderID());
					providerController.setProvider(newProvider);
					providerController.setAction(ProviderController.UPDATE_CUSTOM_DOCTOR);
				}
				providerController.start();
				
			}
		}
		// False is returned even after handling "Done", so the event is not reported as consumed.
		return false;
	}
	
	public boolean verifyFields() {
		
		Boolean validated = true;
		
		// Fields are checked in order and only the first failure shows a toast; only exactly empty
		// text fails.
		if(firstName.getText().toString().equalsIgnoreCase("")) {
			Utility.showToastMessage(this, "Please enter a valid first name.");
			validated = false;
		} else if(lastName.getText().toString().equalsIgnoreCase("")) {
			Utility.showToastMessage(this, "Please enter a valid last name.");
			validated = false;
		}
		
		return validated;
	}

	@Override
	public void created(RestfulResource resource) {
		Intent intent = new Intent(this, MyProvidersActivity.class);
		// CLEAR_TOP reuses an existing MyProvidersActivity in the task and closes the activities
		// above it, so the user cannot navigate back to this form.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		this.dismissLoading();
	}
	
	@Override
	public void updated(RestfulResource resource) {
		Intent intent = new Intent(this, MyProvidersActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The extra carries no value; only its presence tells MyProvidersActivity that an update
		// happened.
		intent.putExtra("updated", "");
		startActivity(intent);
		finish();
		this.dismissLoading();
	}
	

	@Override
	public void error(RestfulResource resource) {
		
		// The error may be reported off the main thread, so the message is posted to the UI
		// thread.
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showLoading("Unable to add provider...");
				
				// Dismiss loading screen
				Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						dismissLoading();
					}
				}, 2000);
			}
			
		});
		

	}

}
