/*
 * Passcode screen that cycles its background slides every MainActivity.ANIMATION_TIME ms and,
 * through passcodeView, opens ValidatePasscodeActivity with "passcodeUnlock" set to true.
 */
package com.jalmeren.jalmeren.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.jalmeren.jalmeren.views.PasscodeView;

public class PasscodeActivity extends PasscodeView {

Handler backgroundAnimationHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handler - Slide to next screen automatically
		backgroundAnimationHandler = new Handler();
		Runnable r = new Runnable() {
			public void run() {
				// Reposts itself before flipping so the slideshow repeats until onDestroy.
				backgroundAnimationHandler.postDelayed(this,
						MainActivity.ANIMATION_TIME);
				if (backgroundViewFlipper.getCurrentView() == backgroundViewFlipper
						.getRootView()) {
					backgroundViewFlipper.showNext();
				} else {
					backgroundViewFlipper.showPrevious();
				}
			}
		};
		// Initial delay before the first slide
		backgroundAnimationHandler.postDelayed(r, MainActivity.ANIMATION_TIME);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Removing every pending callback and message stops the slideshow, so no flip runs after
		// the activity is destroyed.
		backgroundAnimationHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void passcodeView(View v) {
		Intent intent = new Intent(PasscodeActivity.this,
				ValidatePasscodeActivity.class);
		intent.putExtra("passcodeUnlock", true);
		startActivity(intent);
	}

}
