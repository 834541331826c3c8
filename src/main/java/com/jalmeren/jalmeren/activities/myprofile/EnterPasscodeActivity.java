/*
 * Collects a four-character passcode twice, using two instances of the same activity. The first
 * instance, started without extras, waits for four characters. It then starts a second instance
 * carrying confirmPassword and the entry as currentPassword, and finishes. The second instance
 * compares its own entry with currentPassword. On a match it stores the passcode and opens
 * ProfilePasscodeActivity; on a mismatch it shows a notice and clears the field. Four passcode
 * views mirror the typed length as filled or empty slots.
 */
package com.jalmeren.jalmeren.activities.myprofile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.myprofile.EnterPasscodeView;

public class EnterPasscodeActivity extends EnterPasscodeView {

	/*
	 * ___variables___
	 */

	// DATA
	protected Boolean confirmPassword;
	/**
	 * The first entry, received as an extra; it is set only on the confirming instance.
	 */
	protected String  currentPassword;
	protected String  passwordField;
	protected String  confirmedPassword;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Only the presence of the extra is checked; its value is never read.
		if (this.getIntent().hasExtra("confirmPassword")) {

			setTitle("Confirm Passcode");
		}

		if (this.getIntent().hasExtra("currentPassword")) {

			this.currentPassword = this.getIntent().getExtras().getString("currentPassword");
		}

		password.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit. A length above four matches no branch and leaves the slots
				// as they are.
				passwordField = password.getText().toString();

				if(passwordField.length() == 1) {
					// ____LENGTH===1____
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				} else if(passwordField.length() == 2) {
					// ____LENGTH===2____
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				} else if(passwordField.length() == 3) {
					// ____LENGTH===3____
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundResource(R.drawable.lock_with_bg);
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				} else if(passwordField.length() == 4) {
					// ____LENGTH===4____
					passcode1.setBackgroundResource(R.drawable.lock_with_bg);
					passcode2.setBackgroundResource(R.drawable.lock_with_bg);
					passcode3.setBackgroundResource(R.drawable.lock_with_bg);
					passcode4.setBackgroundResource(R.drawable.lock_with_bg);

					if (getIntent().hasExtra("confirmPassword")) {

						// The comparison ignores case, so entries such as "ab12" and "AB12" count
						// as equal.
						if(currentPassword.equalsIgnoreCase(passwordField))  {

							passwordNotConfirmed.setVisibility(View.GONE);

							// The passcode is saved under "passcode" and "passcode_email_pwd", and
							// the stored email is copied to "passcode_email", before the next
							// screen opens.
							storePreferences("passcode", passwordField);
							storePreferences("passcode_email", restorePreferences("email"));
							storePreferences("passcode_email_pwd", passwordField);

							startActivity(new Intent(EnterPasscodeActivity.this, ProfilePasscodeActivity.class));
							finish();
						} else {

							passwordNotConfirmed.setVisibility(View.VISIBLE);
							// Clearing after 500 ms keeps all four slots filled briefly. Setting
							// empty text re-runs this watcher with length 0, which repaints every
							// slot as empty.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									password.setText("");									
								}
							}, 500);
						}
					} else { 

						// This instance finishes after starting the confirming one, so back
						// navigation skips the first entry.
						Intent confirm = new Intent(EnterPasscodeActivity.this, EnterPasscodeActivity.class);
						confirm.putExtra("confirmPassword", true);
						confirm.putExtra("currentPassword", passwordField);
						startActivity(confirm);
						finish();
					}
				} else if(passwordField.length() == 0) {
					// ____LENGTH===0____
					passcode1.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode2.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode3.setBackgroundColor(Color.parseColor("#579CD7"));
					passcode4.setBackgroundColor(Color.parseColor("#579CD7"));
				}
			}});
	}
}
