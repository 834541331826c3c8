/*
 * Fetches a UV index on a background thread. The caller sets a UVIndex, chooses lookup by zip code
 * or by city and state, then calls start().
 */
package br.com.rentevia.jalmeren.api.controllers;

import br.com.rentevia.jalmeren.api.models.UVIndex;

public class UVIndexController extends Thread {

	public static final int GET_UVINDEX_BY_ZIPCODE = 1;
	public static final int GET_UVINDEX_BY_CITY_AND_STATE = 2;
	
	private UVIndex uvIndex;
	private int action;
	
	public UVIndex getUvIndex() {
		return uvIndex;
	}

	public void setUvIndex(UVIndex uvIndex) {
		this.uvIndex = uvIndex;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void run() {
		
		// Any other action code, including the unset default 0, leaves the UVIndex untouched.
		switch (this.action) {
			case GET_UVINDEX_BY_ZIPCODE: uvIndex.getUVIndexByZipCode(); break;
			case GET_UVINDEX_BY_CITY_AND_STATE: uvIndex.getUVIndexByCityAndState(); break;
		}
		
	}
	
}
