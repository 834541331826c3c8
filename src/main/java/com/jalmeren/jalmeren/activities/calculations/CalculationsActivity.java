/*
 * Serves as a menu screen: it attaches click listeners to two table views supplied by the parent
 * view class. Each tapped row index leads either to another calculation screen or to an in-app web
 * page.
 */
package com.jalmeren.jalmeren.activities.calculations;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.calculations.CalculationsView;

public class CalculationsActivity extends CalculationsView {
	Bundle extras;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Row positions map to screens in order 0 to 3, and any other index is ignored, so adding
		// a row to this table needs a matching case here.
		bmiTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch ( index ) {
				//body mass index
				case 0:
					startActivity( new Intent( CalculationsActivity.this, BodyMassIndexActivity.class ) );
					break;
				//body fat percentage
				case 1:
					startActivity( new Intent( CalculationsActivity.this, BodyFatPercentageActivity.class ) );
					break;
				//max heart rate
				case 2:
					startActivity( new Intent( CalculationsActivity.this, MaximumHeartRateActivity.class ) );
					break;
				//daily caloric intake
				case 3:
					startActivity( new Intent( CalculationsActivity.this, DailyCaloricIntakeActivity.class ) );
					break;
				default:
					break;					
				}
			}
		});
		
		// Row 0 opens the UV index screen and row 1 opens an allergy forecast page through the
		// parent's openWebView helper with a title and icon; other rows do nothing.
		uvTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch ( index ) {
				//uv index
				case 0:
					startActivity( new Intent( CalculationsActivity.this, UVIndexActivity.class ) );
					break;
				//allergy 
				case 1:
					openWebView( "http://www.Pollen.com/m", "Allergy Forecast", R.drawable.allergies );
					break;
				default:
					break;					
				}
			}
		});
	}
    
    private void openBrowser( String url ) {
    	// Builds a generic view intent so the system picks an app able to handle the parsed URL.
    	Intent intent = new Intent("android.intent.action.VIEW", Uri.parse( url ));
        startActivity(intent);
    }
}
