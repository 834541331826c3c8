/*
 * Map screen that tries to center on a geocoded place. onCreate sets the mapview layout, gets the
 * LocationManager, reads an optional "local" string extra, calls getLocation, then takes the
 * GoogleMap from the MapFragment. The camera moves only when the local field is non-null;
 * otherwise the screen only logs that no location was found.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

public class ProvidersDetailsMapView extends BaseView {
	
	protected GoogleMap map;
	protected LocationManager mgr;
	protected String best;
	protected LatLng local;
	protected double lat;
	protected double lng;
	protected String locality;
	
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
	setContentView(R.layout.mapview);
	
	mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	
	// locality stays null when the extra is absent.
	if(getIntent().hasExtra("local")){
		locality = getIntent().getStringExtra("local");
	}
		  
	getLocation(locality);
		  
	map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
	  
	// When a location is known, the camera jumps to it at zoom 15 and then animates to zoom 10
	// over 2000 ms.
	if(local == null){
		Log.d("Location No Found", "Location Not Found");
	} else {
		  Log.d("Local if != null", local.toString());
		  // Move the camera instantly to the found location
		  map.moveCamera(CameraUpdateFactory.newLatLngZoom(local, 15));
		  // Zoom in, animating the camera.
		  map.animateCamera(CameraUpdateFactory.zoomTo(10), 2000, null);
	}

  }

  protected LatLng getLocation(String location) {
	  Geocoder geolocator = new Geocoder(this);
	  	  	  
		// Up to five matches are requested and only the first is read. An empty list makes get(0)
		// throw, and every exception, including a geocoder I/O failure, is printed and then
		// ignored.
		try {
			// Look up addresses matching the place name
			List<Address> gpsLocationAddress = geolocator.getFromLocationName("Brasil", 5);
			// If no list came back quit this method
			if (gpsLocationAddress == null) {
				return null;
			}
			// Get the address from the list
			Address loc = gpsLocationAddress.get(0);
			// Get Latitude and Longitude
			double lat = loc.getLatitude() * 1.0E6;
			double lng = loc.getLongitude() * 1.0E6;
			
			LatLng localizacao = new LatLng(lat, lng);
			Log.d("Local ===============================", localizacao.toString());

		} catch (Exception e) {			
			e.printStackTrace();
		}
		
		return this.local;
  }
  
	@Override
	protected void handleDateEntry(Calendar newDate) {
	}

	  @Override
	protected void handleWeightEntry(String newWeight) {
	}
	
	@Override
	protected void handleHeightEntry(String newHeight) {
	}
}
