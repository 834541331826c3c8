/*
 * Callers set either latitude and longitude or city and state, plus one or both listeners, then
 * call execute(), which runs request() on a new thread and hands the parsed object to every
 * listener that is set. The fields are read from that thread, so they should not change after
 * execute().
 */
package com.jalmeren.jalmeren.utils;

import android.util.Log;

import com.jalmeren.jalmeren.activities.findproviders.ProvidersActivity;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the geocoding server (Google Geocoding JSON) for an address: reverse geocoding from
 * latitude and longitude when no city and state are set, forward geocoding of "city,state"
 * otherwise. The answer goes to gotMapsAddresses on the listeners, from a worker thread; nothing
 * is delivered when the request fails. The server's address is the system property
 * jalmeren.geocode.url (default: /geocode/json on the API server's host).
 */
public class GoogleMapsApi {

	/** The replacement geocoding service beside the API server on this machine. */
	private static final String DEFAULT_URL = "http://" + System.getProperty("jalmeren.remote.ip", "localhost:8080") + "/geocode/json";

	private double latitude;
	private double longitude;
	private String city;
	private String state;
	private BaseView listener;
	private ProvidersActivity providersListener;

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setListener(BaseView listener) {
		this.listener = listener;
	}

	public void setProvidersListener(ProvidersActivity providersListener) {
		this.providersListener = providersListener;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				JsonObject json = request();
				if (json == null) {
					return;
				}
				if (listener != null) {
					listener.gotMapsAddresses(json);
				}
				if (providersListener != null) {
					providersListener.gotMapsAddresses(json);
				}
			}
		}.start();
	}

	private JsonObject request() {
		try {
			String query;
			// Either field being null selects reverse geocoding, so both must be set for an
			// address lookup; empty strings still count as set.
			if (city == null || state == null) {
				// Doubles print in Java form, for example latlng=30.27,-97.74; the defaults 0,0
				// are sent when no coordinates were set.
				query = "latlng=" + latitude + "," + longitude;
			} else {
				// URLEncoder turns city "San Jose" and state "CA" into address=San+Jose%2CCA.
				query = "address=" + URLEncoder.encode(city + "," + state, "UTF-8");
			}
			String baseUrl = System.getProperty("jalmeren.geocode.url", DEFAULT_URL);
			// A base URL that already carries a query gets & instead of a second ?.
			URL url = new URL(baseUrl + (baseUrl.contains("?") ? "&" : "?") + query);

			StringBuilder content = new StringBuilder();
			// The reply is decoded as UTF-8; readLine drops the line breaks, which JSON does not
			// need.
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					content.append(line);
				}
			} finally {
				reader.close();
			}
			// A reply that is not a JSON object throws here and, like an I/O error, ends as null.
			return JsonParser.parseString(content.toString()).getAsJsonObject();
		} catch (Exception e) {
			Log.d("GoogleMapsAPI", "Geocoding failed");
			e.printStackTrace();
			return null;
		}
	}
}
