/*
 * All lookup happens in the constructor, so a fresh instance is needed to get a newer position;
 * the getters only read the stored Location.
 */
package com.jalmeren.jalmeren.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position, from GPS or else the network provider, read once when it is
 * created. canGetLocation is true only when a position was found.
 */
public class GPSTracker {

	public boolean canGetLocation;

	private Location location;

	public GPSTracker(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			try {
				// The null check stops at the first provider that yields a position, so the
				// network provider is asked only when GPS is disabled or has no last fix.
				if (location == null && locationManager.isProviderEnabled(provider)) {
					location = locationManager.getLastKnownLocation(provider);
				}
			} catch (Exception e) {
				// No permission or no such provider on this device
				e.printStackTrace();
			}
		}
		canGetLocation = location != null;
	}

	public Location getLocation() {
		return location;
	}

	public double getLatitude() {
		// Without a position both coordinates read 0, which is a valid point, so check
		// canGetLocation first.
		return location != null ? location.getLatitude() : 0;
	}

	public double getLongitude() {
		return location != null ? location.getLongitude() : 0;
	}
}
