/*
 * Configures the shared provider search screen from ProvidersActivity for pharmacies and renders
 * each pharmacy result. Before the parent's onCreate runs, onCreate fills the search criteria and
 * picks the pharmacy row layout. It then builds the Specialty and Location filter rows and wires
 * their taps to SpecialityActivity and LocationActivity for results. getProviderView maps each
 * returned Provider onto the row's text views, and createButtons rebuilds the filter rows whenever
 * new subtitles are supplied.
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

public class SearchPharmaciesActivity extends ProvidersActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		// The criteria are set before super.onCreate so the parent's setup sees them; empty
		// strings leave city, state, name, zip and taxonomy unrestricted.
		provider					= new Provider();
		
		provider.setCategoryType(Provider.CATEGORY_PHARMACY);
		provider.setCategoryID("");
		provider.setDistance("10");
		provider.setPageNumber("1");
		provider.setCity("");
		provider.setState("");
		provider.setTaxonomyCode("");
		provider.setName("");
		provider.setZipcode("");
		// Provider type "2" matches what UserDefinedLocalesActivity assigns to a custom pharmacy.
		provider.setProviderType("2");
		
		viewResourceId				= R.layout.search_pharmacies_item;
		
		super.onCreate(savedInstanceState);
	
		// Passing empty subtitles shows the defaults "All Pharmacies" and "Around here".
		createButtons("", "");
		
		buttonsTableView.setClickListener(new UITableView.ClickListener() {
			
			@Override
			public void onClick(int index) {
				// Index 0 is the Specialty row and index 1 the Location row, in the order
				// createButtons adds them.
				switch (index) {
				case 0:
					Intent specialityActivity = new Intent(SearchPharmaciesActivity.this, SpecialityActivity.class);
					// The value 1 equals SpecialityActivity's pharmacy category, so that screen
					// fetches pharmacy specialties.
					specialityActivity.putExtra("speciality", 1);
					startActivityForResult(specialityActivity, 1);
					break;
				case 1:
					Intent locationActivity = new Intent(SearchPharmaciesActivity.this, LocationActivity.class);
					locationActivity.putExtra("currentCity", currentCity);
					locationActivity.putExtra("currentState", currentState);
					locationActivity.putExtra("currentZipCode", currentZipCode);
					// Request code 1 marks a specialty result and 2 a location result.
					startActivityForResult(locationActivity, 2);
					break;

				default:
					break;
				}
			}
			
		});
		
		providersTableView.setBackgroundPaintable(true);
		
		providersTableView.setItemType(2);
		
		setCurrentLocationFromLatLong();
		
	}

	@Override
	protected View getProviderView(int _viewResourceId, Provider _provider) {
		
		LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The row is inflated without a parent; the caller attaches it.
		View returningView = mInflater.inflate(_viewResourceId, null);
		
		TextView name 			= (TextView) returningView.findViewById(R.id.pharmaciesName);
		// A name containing "null" is shown as empty.
		name.setText(capitalizeString( ((_provider.getName().contains("null")) ? "" : _provider.getName())) );
		
		TextView specialty		= (TextView) returningView.findViewById(R.id.specialty);
		specialty.setText(( (_provider.getType().contains("null")) ? "" : _provider.getType()) );
		
		TextView address		= (TextView) returningView.findViewById(R.id.address);
		// Unlike the hospital rows, the state is upper-cased before capitalizeString, e.g. city
		// "boston" and state "ma" become the input "boston, MA"; the line is blank only when both
		// parts contain "null".
		address.setText(capitalizeString( ((_provider.getCity().contains("null")) && (_provider.getState().contains("null")) ? "" : _provider.getCity() + ", " + _provider.getState().toUpperCase())) );
		
		TextView distance 		= (TextView) returningView.findViewById(R.id.distance);
		// A distance of "1.5" becomes "1.5 miles ", and one containing "null" becomes empty.
		distance.setText( ((_provider.getDistance().contains("null")) ? "" : _provider.getDistance() + " miles "));
		
		return returningView;
	}

	@Override
	protected void createButtons(String specialitySubtitle, String locationSubtitle) {

		// Clearing first keeps repeated calls from adding duplicate rows.
		buttonsTableView.clear();
		
		buttonsTableView.addBasicItem(R.drawable.pharmacy, "Specialty", (specialitySubtitle.trim().isEmpty()) ? "All Pharmacies" : specialitySubtitle);
		
		// A blank or "-" location subtitle falls back to "Around here".
		buttonsTableView.addBasicItem(R.drawable.location, "Location", (locationSubtitle.trim().isEmpty() || locationSubtitle.trim().equals("-")) ? "Around here" : locationSubtitle);
		
		buttonsTableView.commit();
		
	}

	@Override
	public void upgraded() {
		
	}

	/**
	 * Location provider status callbacks have no effect here.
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
