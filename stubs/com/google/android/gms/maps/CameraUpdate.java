/*
 * Stand-in for the Google Maps v2 renderer, written for this project from its callers: a camera
 * move; a null target keeps the current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
