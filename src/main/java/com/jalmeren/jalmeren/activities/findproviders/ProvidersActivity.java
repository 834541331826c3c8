/*
 * Base screen that searches for providers near a location and lists them; subclasses supply each
 * row's view through getProviderView and the header rows through createButtons. A subclass must
 * set provider and viewResourceId before calling onCreate. onCreate registers the activity as the
 * provider's listener, copies GPS coordinates in and starts the first fetch. Every request goes
 * through fetchProviders, which runs a ProviderController GET_ALL on the shared provider; results
 * return in batchLoaded or error. Search text, speciality picks (request 1) and location picks
 * (request 2) each change fields on that provider before refetching. Location lookups try
 * Android's Geocoder first and fall back to GoogleMapsApi, whose reply arrives in
 * gotMapsAddresses.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.controllers.ProviderController;
import br.com.rentevia.jalmeren.api.models.Provider;
import br.com.rentevia.jalmeren.api.models.RestfulResource;
import br.com.rentevia.jalmeren.api.resourcelisteners.RestfulResourceListener;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;
import com.jalmeren.jalmeren.views.findproviders.ProvidersView;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class ProvidersActivity extends ProvidersView implements
		SearchView.OnQueryTextListener, RestfulResourceListener, LocationListener {

	/**
	 * Result code for the "all providers of a kind" choice from the speciality picker. It is also
	 * the default read for the "all_providers" extra.
	 */
	private static final int GET_ALL_PROVIDERS = 100;
	/**
	 * Set on every text change and compared in triggerSearch to detect a typing pause.
	 */
	Long lastTypedTimestamp;
	
	protected String currentCity = "";
	protected String currentState = "";
	protected String currentZipCode = "";
	protected String currentSpeciality = "";
	/**
	 * Page size sent as itemsCount. It goes back to 10 for each new search and grows by 10 with
	 * each Load More tap.
	 */
	private int currentItemsCount = 10;
	protected Provider provider;
	/**
	 * True from the moment a search is accepted until batchLoaded or error.
	 */
	private Boolean searching;
	protected int viewResourceId;
	
	private Location location;
	/**
	 * 0.0 in either coordinate is treated as "no position" by onActivityResult.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	LocationManager mgr;
	String best;
	
	private GoogleMapsApi googleMapsApi;
	/**
	 * True while a GoogleMapsApi lookup of a city's coordinates is pending. onActivityResult then
	 * skips its own fetch, and gotMapsAddresses starts it once the coordinates arrive.
	 */
	private Boolean fetchProvidersAfterMapsApi;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// provider must already exist here, which is why subclasses create it before calling
		// super.onCreate.
		provider.addResourceListener(this);

		// Coordinates are copied into provider before the first fetch, so the first GET_ALL
		// carries them.
		setCurrentLocation();
		searching = false;
		fetchProvidersAfterMapsApi = false;
		fetchProviders();
	}

	@Override
	public void onLocationChanged(Location loc) {
		loc.getLatitude();
		loc.getLongitude();
	}

	/**
	 * With a GPS fix, it stores the coordinates both as doubles and as strings on provider (for
	 * example 40.5 becomes "40.5") and hides providersLabel. Without a fix, it shows the label and
	 * keeps the previous coordinates.
	 */
	private void setCurrentLocation() {
		
		GPSTracker mGPS = new GPSTracker(this);
		
		if(mGPS.canGetLocation){
			 
			location = mGPS.getLocation();
			
			latitude = mGPS.getLatitude();
			longitude = mGPS.getLongitude();
			
			provider.setLatitude(latitude + "");
			provider.setLongitude(longitude + "");
			
			providersLabel.setVisibility(View.GONE);
			
        }else{
            providersLabel.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Reverse-geocodes the GPS position into city, state and zip. If the Geocoder throws or
	 * returns nothing, GoogleMapsApi is given only the coordinates, and its reply fills city and
	 * state later in gotMapsAddresses. The header is redrawn immediately with whatever is known at
	 * that point.
	 */
	protected void setCurrentLocationFromLatLong() {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> addresses = null;

		setCurrentLocation();

		try {
			addresses = geocoder.getFromLocation(latitude, longitude, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (addresses != null && !addresses.isEmpty()) {
			Address resultAddress = addresses.get(0);
			currentCity = resultAddress.getLocality();
			currentState = resultAddress.getAdminArea();
			currentZipCode = resultAddress.getPostalCode();
		} else {
			googleMapsApi = new GoogleMapsApi();
			googleMapsApi.setLatitude(latitude);
			googleMapsApi.setLongitude(longitude);
			googleMapsApi.setProvidersListener(this);
			googleMapsApi.execute();
		}
		
		createButtons(currentSpeciality, currentCity + " - " + currentState + " "
				+ currentZipCode);
	}

	/**
	 * Forward-geocodes text such as "Springfield, IL 62701 US" into coordinates. When that fails,
	 * GoogleMapsApi is given the city and state (not the zip) and the fetch is deferred to its
	 * reply.
	 */
	private void setCurrentLatLongFromCityStateZipcode() {
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		List<Address> latLong = null;
		
		try {
			latLong = geocoder.getFromLocationName(currentCity + ", "
					+ currentState + " " + currentZipCode + " US", 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (latLong != null && !latLong.isEmpty()) {
			latitude = latLong.get(0).getLatitude();
			longitude = latLong.get(0).getLongitude();

			provider.setLatitude(latitude + "");
			provider.setLongitude(longitude + "");
		} else {
			googleMapsApi = new GoogleMapsApi();
			googleMapsApi.setCity(currentCity);
			googleMapsApi.setState(currentState);
			googleMapsApi.setProvidersListener(this);
			googleMapsApi.execute();
			fetchProvidersAfterMapsApi = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		getMenuInflater().inflate(R.menu.search_view, menu);

		MenuItem searchItem = menu.findItem(R.id.action_search);
		// The search field collapses into the action bar item until the user opens it.
		searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM
				| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		mSearchView = (SearchView) searchItem.getActionView();
		mSearchView.setQueryHint("Type to begin search");
		mSearchView.setOnQueryTextListener(this);
		return true;
	}

	public void triggerSearch(final String query, boolean autocomplete) {
		Long timestampDifference = System.currentTimeMillis() - lastTypedTimestamp;

		// Autocomplete runs only when no key was typed in the last 1100 ms. Each keystroke starts a
		// thread that sleeps 1100 ms, so only the last thread of a burst passes this check.
		if (!autocomplete || timestampDifference >= 1100) {
			// searching blocks overlapping searches until batchLoaded or error clears it.
			if (!searching) {
				// Set before posting so that a second trigger arriving before the runnable runs is
				// refused.
				searching = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A new query starts again from the first 10 results.
						currentItemsCount = 10;
						searching = true;
						provider.setName(query);
						fetchProviders();
					}
				});
			}
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		triggerSearch(query, false);
		return false;
	}

	@Override
	public boolean onQueryTextChange(final String newText) {
		// The timestamp is updated even for empty text, so clearing the box also stops any pending
		// autocomplete from passing the 1100 ms check.
		lastTypedTimestamp = System.currentTimeMillis();
		
		// Empty text starts no search, so provider keeps its last name filter.
		if (newText != null && !"".equals(newText)) {
			new Thread() {
				@Override
				public void run() {
					try {
						Thread.sleep(1100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					triggerSearch(newText, true);
				}
			}.start();
		}

		return false;
	}

	private void fetchProviders() {
		// While a request is in flight, further calls are dropped rather than queued; for example,
		// a Load More tap during a fetch does nothing.
		if (!fetching) {
			provider.setItemsCount(currentItemsCount + "");
			// Shown and flagged before the request starts, whose answer clears both.
			showLoading();
			fetching = true;
			ProviderController providerController = new ProviderController();
			providerController.setProvider(provider);
			// list providers around the current position
			providerController.setAction(ProviderController.GET_ALL);
			providerController.start();
		}
	}

	protected abstract void createButtons(String subtitle, String subtitle2);
	protected abstract View getProviderView(final int resource, final Provider provider);
	
	@Override
	public void batchLoaded(RestfulResource resource,
			final ArrayList<RestfulResource> resources) {
		// The search guard is cleared on the callback thread, while the list is rebuilt on the UI
		// thread.
		searching = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadResources(resources);
			}
		});
		dismissLoading();
	}

	@Override
	public void error(RestfulResource resource) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissLoading();
				searching = false;
			}
		});
	}
	
	public void loadResources(final ArrayList<RestfulResource> resources) {
		providersTableView.clear();
		for (RestfulResource resource : resources) {
			
			final Provider provider = (Provider) resource;
			View view = getProviderView(viewResourceId, provider);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getApplicationContext(),
							ProviderDetailsActivity.class);
					intent.putExtra("provider", new GsonBuilder()
							.excludeFieldsWithoutExposeAnnotation().create()
							.toJson(provider).toString());
					startActivity(intent);
				}
			});
			
			ViewItem viewItem = new ViewItem(view);
			viewItem.setClickable(true);
			providersTableView.addViewItem(viewItem);
		}

		// Load More appears only when at least 10 rows came back. It sits just after the rows: 10
		// rows at indexes 0 to 9 put Load More at index 10, and tapping it sets the page size to
		// 20 and refetches.
		if (resources.size() > 9 && currentItemsCount > 9) {
			providersTableView.addBasicItem("Load More");
			providersTableView.setClickListener(new UITableView.ClickListener() {
				@Override
				public void onClick(int index) {
					if (index == resources.size()) {
						currentItemsCount += 10;
						fetchProviders();
					}
				}
			});
		}

		providersTableView.commit();
	}

	/**
	 * Lowercases the text, then uppercases the first letter after the start, a whitespace, '.' or
	 * an apostrophe. Examples: "JOHN O'NEIL" becomes "John O'Neil". "3RD AVE" becomes "3Rd Ave",
	 * because a digit does not reset the search for a letter.
	 */
	public String capitalizeString(String string) {
		char[] chars = string.toLowerCase().toCharArray();
		boolean found = false;
		for (int i = 0; i < chars.length; i++) {
			if (!found && Character.isLetter(chars[i])) {
				chars[i] = Character.toUpperCase(chars[i]);
				found = true;
			} else if (Character.isWhitespace(chars[i]) || chars[i] == '.'
					|| chars[i] == '\'') {
				found = false;
			}
		}
		return String.valueOf(chars);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the speciality picker. RESULT_OK applies the chosen category id and
		// taxonomy. GET_ALL_PROVIDERS clears both filters and only relabels the header.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				currentSpeciality = data.getStringExtra("filterCategory");
				provider.setCategoryID(data.getStringExtra("categoryID"));
				provider.setTaxonomyCode(data.getStringExtra("taxonomy"));
				fetchProviders();
			}
			if (resultCode == GET_ALL_PROVIDERS) {
				int speciality = data.getIntExtra("all_providers", GET_ALL_PROVIDERS);
				currentSpeciality = getSpecialityByCode(speciality);
				provider.setCategoryID("");
				provider.setTaxonomyCode("");
				fetchProviders();
			}
		}

		// Request 2 is the location picker. Every location field is cleared first, then only the
		// non-empty values returned are applied, so an omitted field never keeps its old value.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				fetchProvidersAfterMapsApi = false;
				currentCity = "";
				provider.setCity("");
				currentState = "";
				provider.setState("");
				currentZipCode = "";
				provider.setZipcode("");
				latitude = 0.0;
				provider.setLatitude("");
				longitude = 0.0;
				provider.setLongitude("");

				if (data.hasExtra("city")
						&& !data.getStringExtra("city").equals("")) {
					currentCity = data.getStringExtra("city");
					provider.setCity(currentCity);
				}
				if (data.hasExtra("state")
						&& !data.getStringExtra("state").equals("")) {
					currentState = data.getStringExtra("state");
					provider.setState(currentState);
				}
				if (data.hasExtra("zipCode")
						&& !data.getStringExtra("zipCode").equals("")) {
					currentZipCode = data.getStringExtra("zipCode");
					provider.setZipcode(currentZipCode);
				}

				// An explicit current-location choice wins. Otherwise any city, state or zip extra
				// triggers a forward lookup, even when its value is empty.
				if (data.hasExtra("currentLocation") && data.getBooleanExtra("currentLocation", true)) {
					setCurrentLocationFromLatLong();
				} else if (data.hasExtra("city") || data.hasExtra("state") || data.hasExtra("zipCode")) {
					setCurrentLatLongFromCityStateZipcode();
				}

				// Zero coordinates mean the location could not be resolved, so the search falls
				// back to GPS. Once a web lookup for a city's coordinates is pending, the fetch is
				// left to gotMapsAddresses.
				if (latitude != 0.0 && longitude != 0.0) {
					if (!fetchProvidersAfterMapsApi)
						fetchProviders();
				} else {
					setCurrentLocation();
				}
			}
		}
		// The header is redrawn after every result, including cancelled ones.
		createButtons(currentSpeciality, currentCity + " " + currentState
				+ " " + currentZipCode);
	}

	/**
	 * Turns the picker's code into a header label. Any other code, such as the default 100 when
	 * the extra is missing, gives "", which SearchDoctorsActivity shows as "All Specialties".
	 */
	public String getSpecialityByCode(int speciality) {
		String result = "";
		switch (speciality) {
		case 0:
			result = "All Specialities";
			break;
		case 1:
			result = "All Pharmacies";
			break;
		case 2:
			result = "All Hospitals";
			break;
		}
		return result;
	}

	/**
	 * An empty "results" array leaves everything unchanged. The branch depends on what was asked:
	 * when the lookup's city or state reads null, it was a coordinate lookup, so city and state
	 * are taken from the first result's address components. Otherwise the first result's geometry
	 * gives the coordinates, and the deferred fetch starts.
	 */
	public void gotMapsAddresses(JsonObject json) {
		JsonArray results = json.getAsJsonArray("results");
		
		if (results.size() > 0) {
			if (googleMapsApi.getCity() == null || googleMapsApi.getState() == null) {
				String json_city, json_state;
				json_city = json_state = "";
				
				JsonArray json_addresses = results.get(0).getAsJsonObject().getAsJsonArray("address_components");
				
				for (int i = 0; i < json_addresses.size(); i++) {
					JsonObject json_address = json_addresses.get(i).getAsJsonObject();
					JsonArray json_address_types = json_address.getAsJsonArray("types");
					
					for (int j = 0; j < json_address_types.size(); j++) {
						String json_address_type = json_address_types.get(j).getAsString();
						if (json_address_type.equalsIgnoreCase("locality")) {
							// If several components match a type, the last one wins. The short
							// name is used, for example a state code rather than the full name.
							json_city = json_address.get("short_name").getAsString();
						} else if (json_address_type.equalsIgnoreCase("administrative_area_level_1")) {
							json_state = json_address.get("short_name").getAsString();
						}
					}
				}

				currentCity = json_city.replaceAll("\"", "");
				currentState = json_state.replaceAll("\"", "");
				// A location resolved from coordinates carries no zip code.
				currentZipCode = "";

				// Only the header is redrawn here; this branch starts no fetch.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						createButtons(currentSpeciality, currentCity + " - " + currentState + " " + currentZipCode);
					}
				});
			} else {
				JsonObject geometry = results.get(0).getAsJsonObject().get("geometry").getAsJsonObject().get("location").getAsJsonObject();
				latitude = geometry.get("lat").getAsDouble();
				longitude = geometry.get("lng").getAsDouble();
	
				provider.setLatitude(latitude + "");
				provider.setLongitude(longitude + "");
	
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						fetchProviders();
					}
				});
			}
		}
	}
}
