/*
 * Geocodes the "strAddress" extra and pins that spot on the map, with the address as the marker
 * title and its info window open, zoomed to level 15. Any failure is caught and shows the
 * no-results message, including a geocoder I/O error or an empty result list where get(0) throws.
 * Without the extra, the map is left as the parent view set it up.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;

import com.jalmeren.jalmeren.managers.Utility;
import com.jalmeren.jalmeren.views.findproviders.ProvidersDetailsMapView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class ProvidersDetailsMapActivity extends ProvidersDetailsMapView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent().hasExtra("strAddress")) {

			try {
				Geocoder geocoder = new Geocoder(this);
				// Only the best match is requested, and it is used for both the marker and the
				// camera.
				List<Address> adressList = geocoder.getFromLocationName(getIntent().getStringExtra("strAddress"), 1);
				Marker marker = map.addMarker(new MarkerOptions()
						.position(new LatLng(adressList.get(0).getLatitude(), adressList.get(0).getLongitude()))
						.title(getIntent().getStringExtra("strAddress")));
				marker.showInfoWindow();
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(adressList.get(0).getLatitude(), adressList.get(0).getLongitude()), 15));

			} catch (Exception e) {
				e.printStackTrace();
				Utility.showNoResultsMessage(this);
			}
		}
	}

}
