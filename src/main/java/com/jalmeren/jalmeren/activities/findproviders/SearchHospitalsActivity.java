/*
 * Configures the shared provider search screen from ProvidersActivity for hospitals and renders
 * each hospital result. Before the parent's onCreate runs, onCreate fills the search criteria and
 * picks the row layout. It then builds the two filter rows. Tapping a row opens SpecialityActivity
 * or LocationActivity for a result, and getProviderView turns each returned Provider into a row.
 * createButtons can be called again later with chosen subtitles to refresh the filter rows.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.Provider;

import com.jalmeren.jalmeren.R;

public class SearchHospitalsActivity extends ProvidersActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The search criteria and row layout are assigned before super.onCreate so they are
		// already in place while the parent's setup runs; empty strings mean no city, state, name,
		// zip or taxonomy restriction.
		provider				= new Provider();
		
		provider.setCategoryType(Provider.CATEGORY_HOSPITAL);
		provider.setCategoryID("");
		provider.setDistance("10");
		provider.setPageNumber("1");
		provider.setCity("");
		provider.setState("");
		provider.setTaxonomyCode("");
		provider.setName("");
		provider.setZipcode("");
		// Provider type "3" is the same value UserDefinedLocalesActivity assigns to a custom
		// hospital, keeping both kinds of hospital under one type code.
		provider.setProviderType("3");
		
		viewResourceId			= R.layout.search_hospitals_item;
		
		super.onCreate(savedInstanceState);
	
		// Empty subtitles make the rows show their defaults, "All Hospitals" and "Around here".
		createButtons("", "");
		
		buttonsTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				// Indexes follow the order createButtons adds the rows: 0 is Specialty, 1 is
				// Location.
				switch (index) {
				case 0:
					Intent specialityActivity = new Intent(SearchHospitalsActivity.this, SpecialityActivity.class);
					// The value 2 equals SpecialityActivity's hospital category, so that screen
					// lists hospital specialties and labels its first row "All Hospitals".
					specialityActivity.putExtra("speciality", 2);
					startActivityForResult(specialityActivity, 1);
					break;
				case 1:
					Intent locationActivity = new Intent(SearchHospitalsActivity.this, LocationActivity.class);
					locationActivity.putExtra("currentCity", currentCity);
					locationActivity.putExtra("currentState", currentState);
					locationActivity.putExtra("currentZipCode", currentZipCode);
					// Request codes 1 and 2 let the returned result be told apart as a specialty
					// choice or a location choice.
					startActivityForResult(locationActivity, 2);
					break;

				default:
					break;
				}
			}
			
		});
		
		providersTableView.setBackgroundPaintable(true);
		
		providersTableView.setItemType(3);
		
		setCurrentLocationFromLatLong();
		
	}

	@Override
	protected View getProviderView(int _viewResourceId, Provider provider) {
		
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with no parent gives a detached row view for the caller to add to the table
		// itself.
		View returningView = mInflater.inflate(_viewResourceId, null);
		
		TextView name 			= (TextView) returningView.findViewById(R.id.hospitalName);
		// Any name whose text contains "null" is shown as an empty line rather than the literal
		// text.
		name.setText(capitalizeString(((provider.getName().contains("null")) ? "" : provider.getName()) ));
		
		TextView specialty		= (TextView) returningView.findViewById(R.id.specialty);
		specialty.setText(( (provider.getType().contains("null")) ? "" : provider.getType()) );
		
		TextView address		= (TextView) returningView.findViewById(R.id.address);
		// The address is blanked only when both city and state contain "null"; otherwise it is
		// shown as "city, state", e.g. "austin, tx" passed through capitalizeString.
		address.setText(capitalizeString( ((provider.getCity().contains("null")) && (provider.getState().contains("null")) ? "" : provider.getCity() + ", " + provider.getState())) );
		
		TextView distance 		= (TextView) returningView.findViewById(R.id.distance);
		// A distance of "4.2" is shown as "4.2 miles ".
		distance.setText( ((provider.getDistance().contains("null")) ? "" : provider.getDistance() + " miles "));
		
		return returningView;
	}

	@Override
	protected void createButtons(String specialitySubtitle, String locationSubtitle) {
		
		// Clearing first lets this method be called again with new subtitles without stacking
		// duplicate rows.
		buttonsTableView.clear();
		
		buttonsTableView.addBasicItem(R.drawable.hospital, "Specialty", (specialitySubtitle.trim().isEmpty()) ? "All Hospitals" : specialitySubtitle);
		
		// A blank subtitle or a lone "-" falls back to "Around here".
		buttonsTableView.addBasicItem(R.drawable.location, "Location", (locationSubtitle.trim().isEmpty() || locationSubtitle.trim().equals("-")) ? "Around here" : locationSubtitle);
		
		buttonsTableView.commit();
		
	}

	@Override
	public void upgraded() {
		
	}

	/**
	 * Location provider status changes are ignored on this screen.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

}
