/*
 * Stand-in for the Google Maps v2 renderer, written for this project from its callers: a marker
 * the map holds.
 */
package com.google.android.gms.maps.model;

public class Marker {
	private final LatLng position;
	private final String title;
	private boolean infoWindowShown;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
	}

	/**
	 * Only sets a flag; nothing is shown.
	 */
	public void showInfoWindow() {
		infoWindowShown = true;
	}
}
