/*
 * Unlocks the app with a four-character passcode that was saved under the "passcode" preference.
 * The password field and the four indicator views come from ValidatePasscodeView. A text watcher
 * marks one indicator for each typed character and, at the fourth character, compares the entry
 * with the saved value. A match sets "shouldShowPasscode" to false, opens MainActivity and
 * finishes this screen. A mismatch shows the error and clears the field half a second later, which
 * resets the indicators.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.ValidatePasscodeView;

public class ValidatePasscodeActivity extends ValidatePasscodeView {
	protected Boolean confirmPassword;
	protected String confirmedPassword;
	/**
	 * Read once in onCreate, so the watcher compares against the value stored at launch.
	 */
	protected String currentPassword;
	protected String passwordField;
	
	/**
	 * Runs when the activity is launched.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		/* Restore passcode if exists */
		currentPassword = restorePreferences("passcode");
		
		/* Validate password */
		password.addTextChangedListener(new TextWatcher() {

			@Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the field rather than the s argument; the watcher fires on every edit,
				// including programmatic ones.
				passwordField = password.getText().toString();
				// Slot n shows the lock image when at least n characters are typed and the plain
				// colour otherwise; for example, length 2 locks slots 1 and 2.
				if(passwordField.length() == 1) {
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				}
				else if(passwordField.length() == 2) {
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				}
				else if(passwordField.length() == 3) {
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundResource(R.drawable.lock_with_bg);
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				}
				else if(passwordField.length() == 4) {
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundResource(R.drawable.lock_with_bg);
					passcode4.setBackgroundResource(R.drawable.lock_with_bg);
					// The comparison ignores letter case, so "ab12" matches a saved "AB12".
					if(currentPassword.equalsIgnoreCase(passwordField)) {
						passwordNotConfirmed.setVisibility (View.GONE);		
						
						// Stored before leaving, together with the start of MainActivity.
						storePreferences("shouldShowPasscode", false);
			            
						Intent i = new Intent(ValidatePasscodeActivity.this, MainActivity.class);
		            	startActivity(i);
		            	// Finishing removes the lock screen from the back stack, so Back from
		            	// MainActivity does not return to it.
		            	ValidatePasscodeActivity.this.finish();
					}
					else {
						passwordNotConfirmed.setVisibility (View.VISIBLE);
						// The 500 ms delay keeps the error and the four filled slots visible.
						// Clearing the text then fires this watcher again with length 0.
						new Handler().postDelayed(new Runnable() {
				            @Override
				            public void run() {
				                password.setText("");
				            }
				        }, 500);
					}
				}
				else if(passwordField.length() == 0) {
					// Reached when the field is emptied, including by the delayed reset. Lengths
					// above four match no branch and leave the indicators as they were.
					passcode1.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode2.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				}
	        }

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
	    });
	}
}
