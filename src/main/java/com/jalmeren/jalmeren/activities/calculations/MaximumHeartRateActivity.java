/*
 * Shows an age-based maximum heart rate along with moderate and vigorous training ranges. A wheel
 * selects age, where position i means age i + 10, and every wheel change recalculates. The
 * starting position comes from the loaded profile's age, or is position 25 (age 35) for guests.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.os.Bundle;
import android.view.View;

import br.com.rentevia.jalmeren.api.controllers.UserController;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.models.UserProfile;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.calculations.MaximumHeartRateView;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class MaximumHeartRateActivity extends MaximumHeartRateView {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				calculateHeartRate( heartRateWheel.getCurrentItem() );				
			}
		};

		// A changing listener updates the numbers while the wheel scrolls, not only when it stops.
		heartRateWheel.addChangingListener( onWheelChangedListener );
		
		more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openWebView( "http://www.cdc.gov/physicalactivity/everyone/measuring/heartrate.html", "Maximun Heart Rate", R.drawable.heart_check );
			}
		});

		showLoading( "Loading..." );
		
		if ( isLoggedIn() ) {
			user.addResourceListener( this );
			//now we grab the user's info
			UserController userController = new UserController();
			userController.setUser( user );
			userController.setAction( UserController.LOAD_PROFILE );
			userController.start();
		}
		else {
			heartRateWheel.setCurrentItem( 25 );
			dismissLoading();
		}
	}
	
	@Override
	public void loaded( final RestfulResource resource ) {
		dismissLoading();
		runOnUiThread( new Runnable() {
			@Override
	        public void run() {
				// Subtracting the 10-year offset lands the wheel on the profile's age. If the
				// position changes, the listener runs calculateHeartRate.
				heartRateWheel.setCurrentItem( ( ( UserProfile ) resource ).getAge() - 10 );
			}
		});	
	}
	
	private void calculateHeartRate( int index ) {
		int age = index + 10;
		// Example: index 25 gives age 35 and 220 - 35 = 185. Moderate is then 92 to 129 and
		// vigorous 129 to 157, each floored.
		int heartRate = 220 - age;
		
		maximumHeartRate.setText( String.valueOf( heartRate ) );
		
		moderate1.setText( String.valueOf( (int) Math.floor( heartRate * 0.5 ) ).trim() );
		moderate2.setText( String.valueOf( (int) Math.floor( heartRate * 0.7 ) ).trim() );
		vigorous1.setText( String.valueOf( (int) Math.floor( heartRate * 0.7 ) ).trim() );
		vigorous2.setText( String.valueOf( (int) Math.floor( heartRate * 0.85 ) ).trim() );
	}

}
