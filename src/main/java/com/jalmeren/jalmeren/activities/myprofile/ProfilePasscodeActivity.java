/*
 * Lets the user turn a stored passcode on or off. onCreate reads the "passcode" preference to set
 * the switch image, its tag and whether the change option shows, and the click handler reads that
 * tag back to decide which way to flip. Turning on, or choosing change, hands off to
 * EnterPasscodeActivity and closes this screen, while turning off clears the stored values here.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.myprofile.ProfilePasscodeView;

public class ProfilePasscodeActivity extends ProfilePasscodeView {

	@Override
	 public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// An empty stored passcode means the feature is off, so the switch starts off and there is
		// nothing to change.
		if(restorePreferences("passcode").equalsIgnoreCase("")) {
			switchButton.setTag(R.drawable.toggle_off);
			switchButton.setImageResource(R.drawable.toggle_off);
			changePasscode.setVisibility(View.GONE);
		} else {
			switchButton.setTag(R.drawable.toggle_on);
			switchButton.setImageResource(R.drawable.toggle_on);
			changePasscode.setVisibility(View.VISIBLE);
		}
		
		switchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The tag holds the drawable id last set, so comparing it gives the current state;
				// with no tag a tap does nothing.
				if(switchButton.getTag() != null) {
				
					if (switchButton.getTag().equals(R.drawable.toggle_off)) {
						
						switchButton.setImageResource(R.drawable.toggle_on);
						switchButton.setTag(R.drawable.toggle_on);
						
						startActivity(new Intent(ProfilePasscodeActivity.this, EnterPasscodeActivity.class));
						finish();
						
					} else {
						
						switchButton.setImageResource(R.drawable.toggle_off);
						switchButton.setTag(R.drawable.toggle_off);
						
						// Clearing to empty leaves the same value onCreate reads as off.
						storePreferences("passcode", "");
						storePreferences("passcode_email", "");
						storePreferences("shouldShowPasscode", false);
						changePasscode.setVisibility(View.GONE);
						
					}
				}
			}
		});
		
		this.changePasscode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfilePasscodeActivity.this, EnterPasscodeActivity.class));
				finish();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
}
