/*
 * Stand-in for the Google Maps v2 renderer, written for this project from its callers: the
 * layout's map fragment. It shows a plain grey view; its GoogleMap exists from the start.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public MapFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = new View(inflater.getContext());
		view.setBackgroundColor(Color.LTGRAY);
		return view;
	}

	/**
	 * Never null here; the real MapFragment returns null until its map is ready.
	 */
	public GoogleMap getMap() {
		return map;
	}
}
