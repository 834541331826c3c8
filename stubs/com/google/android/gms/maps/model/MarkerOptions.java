/*
 * Stand-in for the Google Maps v2 renderer, written for this project from its callers: what a
 * marker to add looks like.
 */
package com.google.android.gms.maps.model;

public class MarkerOptions {
	LatLng position;
	String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}
}
