/*
 * Lets the user choose a search location by city, state and zip code and previews it on a map,
 * then returns the choice to the calling activity as a result. The fields start from the
 * "currentCity", "currentState" and "currentZipCode" extras. Each focus loss or editor action goes
 * through setCurrentAddress, which rebuilds the address text and calls updateMap to geocode it and
 * place a marker. The result is either the "currentLocation" flag set to true or the three field
 * texts.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.views.findproviders.LocationView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationActivity extends LocationView{
	
	/**
	 * Holds the field texts joined together, then the first geocoded address line, which becomes
	 * the marker title.
	 */
	private String currentAddress = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent().hasExtra("currentCity"))
			city.setText(getIntent().getStringExtra("currentCity"));
		if(getIntent().hasExtra("currentState"))
			state.setText(getIntent().getStringExtra("currentState"));
		if(getIntent().hasExtra("currentZipCode"))
			zipCode.setText(getIntent().getStringExtra("currentZipCode"));
		
		
		// Runs once at startup so the map already reflects any prefilled values.
		setCurrentAddress();
		
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus)
					setCurrentAddress();
				
			}
		};
		
		
		TextView.OnEditorActionListener  onEditorActionListener = new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);

				// This toggles the soft keyboard rather than only hiding it. Returning false
				// leaves the default editor action to run as well.
				inputManager.toggleSoftInput(0, 0);
				setCurrentAddress();
				
				return false;
			}
		};
		

		city.setOnFocusChangeListener(onFocusChangeListener);
		state.setOnFocusChangeListener(onFocusChangeListener);
		zipCode.setOnFocusChangeListener(onFocusChangeListener);
		
		city.setOnEditorActionListener(onEditorActionListener);
		state.setOnEditorActionListener(onEditorActionListener);
		zipCode.setOnEditorActionListener(onEditorActionListener);
		currentLocation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The launching intent is reused, so its original extras travel back together with
				// the flag.
				Intent intent = getIntent();
		    	intent.putExtra("currentLocation", true);
		    	setResult(RESULT_OK, intent);
		    	finish();
				
			}

		});

	}
   
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {



		menu.add("Cancel").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add("Done").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_IF_ROOM);


		return true;
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	// Titles are compared case-insensitively with the labels added in onCreateOptionsMenu. The
    	// method returns false even after handling an item.
    	if (item.getTitle().toString().equalsIgnoreCase("Cancel"))
    	{		
			finish();
		}
    	
    	if (item.getTitle().toString().equalsIgnoreCase("Done"))
    	{
    		Intent intent = getIntent();
    			// When all three fields are empty, Done behaves like the current-location button
    			// and returns only the flag.
    			if(city.getText().toString().equals("") && 
    				state.getText().toString().equals("") && 
    					zipCode.getText().toString().equals("")){
    		
    		    	intent.putExtra("currentLocation", true);
    		    	setResult(RESULT_OK, intent);
    		    	finish();
    			}
    		else
    		{
    			intent.putExtra("city", city.getText().toString());
    	    	intent.putExtra("state", state.getText().toString());
    	    	intent.putExtra("zipCode", zipCode.getText().toString());
    	    	setResult(RESULT_OK, intent);
    	    	finish();
    		}
    	}
    	return false;
    }
    
   
    /**
     * Sets the address string from the location information provided
     */
    private void setCurrentAddress()
    {
    	// For example, city "Austin", state "TX" and an empty zip give "Austin TX  ", with the
    	// trailing spaces passed to the geocoder unchanged.
    	currentAddress = "";
    	currentAddress += city.getText() + " ";
    	currentAddress += state.getText() + " ";
    	currentAddress += zipCode.getText() + " ";
		updateMap();

    }
    
    /**
     * updateMap - updates the map with the current location selected
     */
    private void updateMap()
    {
    	// If GPS cannot get a location, these stay at 0, so reverse geocoding queries 0,0.
    	double latitude = 0;
    	double longitude = 0;
    	List<Address> addresses = null;

    	
    	GPSTracker mGPS = new GPSTracker(this);
    	
    	Geocoder gc = new Geocoder(this, Locale.getDefault());
    	if (mGPS.canGetLocation)
    	{
    		latitude = mGPS.getLatitude();
            longitude = mGPS.getLongitude();
    	}
    	
    	try 
		{
			// Empty fields reverse-geocode the GPS position; otherwise the typed address is
			// forward-geocoded. Only one match is requested.
			if(fieldsAreEmpty()){
				addresses = gc.getFromLocation(latitude, longitude, 1);
			}
			else{
				addresses = gc.getFromLocationName(currentAddress, 1);
			}
			if (addresses != null && addresses.size() > 0)
			{
				currentAddress = addresses.get(0).getAddressLine(0);
			}
			
		} 
		catch (IOException e)
		{
			// If geocoding throws, addresses stays null and the map is left cleared with no
			// marker.
			e.printStackTrace();
		}
		// The map is cleared on every call, so at most one marker is shown.
		map.clear();
		if(addresses != null)
		{
			if (addresses.size()>0)
			{
				LatLng latLng = new LatLng(addresses.get(0).getLatitude(), 
						addresses.get(0).getLongitude());
				
				Marker marker = map.addMarker(new MarkerOptions()
		        .position(latLng)
		        .title(currentAddress));
				marker.showInfoWindow();
				// The camera jumps to zoom 10 on the match and then animates to zoom 15 over 3000
				// ms.
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, (float) 10));
				map.animateCamera(CameraUpdateFactory.zoomTo(15), 3000, null);
			}
		}
    }
    
}
