/*
 * Reads an email address from the form, validates it, and sends a create request for a caregiver
 * linked to the current user through a CaregiverController. The server's answer arrives in
 * created(), which tells an accepted caregiver apart from one whose email is not registered.
 */
package com.jalmeren.jalmeren.activities.caregivers;

import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.CaregiverController;
import br.com.rentevia.jalmeren.api.models.Caregiver;
import br.com.rentevia.jalmeren.api.models.RestfulResource;

import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.caregivers.AddCaregiversView;

/**
 * This will provide to add new caregivers to the user.
 *
 */
public class AddCaregiversActivity extends AddCaregiversView {
	
	protected String email;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		cancel.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {finish();}
		});
		
		add.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {				
				email = emailAddres.getText().toString();
				
				if(email.equalsIgnoreCase("")|| !Utility.checkEmail(email) || user.getEmail().equalsIgnoreCase(email))
					if(user.getEmail().equalsIgnoreCase(email))
						Utility.showToastMessage(AddCaregiversActivity.this, "You can't add yourself to Caregivers.");
					else
						Utility.showToastMessage(AddCaregiversActivity.this, "Please provide a valid email address.");
				else {
					Caregiver caregiver = new Caregiver();
					caregiver.setUser(user);
					caregiver.setEmail(email);
					// Registering this activity as listener is what routes the server response to
					// created() below.
					caregiver.addResourceListener(AddCaregiversActivity.this);
					
					CaregiverController controller = new CaregiverController();
					controller.setCaregiver(caregiver);
					// create
					controller.setAction(CaregiverController.CREATE);
					
					controller.start();
					showLoading("Saving...");
				}
			}
		});
	}

	@Override
	public void created(RestfulResource resource) {
		
		// The server signals an unregistered email by returning caregiverID "0" in the first
		// caregiverList entry; the toast is posted through runOnUiThread, and the screen stays
		// open so the address can be corrected.
		if(resource.getJson().getAsJsonObject().get("caregiverList").getAsJsonArray().get(0).getAsJsonObject().get("caregiverID").getAsString().equalsIgnoreCase("0")) {
			dismissLoading();
			runOnUiThread(new Runnable(){
				public void run() {
					Utility.showToastMessage(AddCaregiversActivity.this, "Email must be registered to add as caregiver"); 
				}
			});
		}
		else {
			dismissLoading();
			finish();
		}
	}
	
}
