/*
 * Doctor search screen built on ProvidersActivity. It prepares a healthcare-provider query with
 * blank filters, a 10-mile distance, page 1 and provider type "1", plus the doctor row layout,
 * before handing over to the parent. The header has a Specialty row that opens SpecialityActivity
 * as request 1, and a Location row that opens LocationActivity as request 2 with the current
 * values. The parent's onActivityResult handles both results. After setup, the GPS position is
 * reverse-geocoded to fill the Location row.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.Provider;

import com.jalmeren.jalmeren.R;

public class SearchDoctorsActivity extends ProvidersActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Must come before super.onCreate, which registers a listener on provider and writes
		// coordinates to it straight away.
		provider = new Provider();
		provider.setCategoryType(Provider.CATEGORY_HEALTHCAREPROVIDER);
		provider.setCategoryID("");
		provider.setDistance("10");
		provider.setPageNumber("1");
		provider.setCity("");
		provider.setState("");
		provider.setTaxonomyCode("");
		provider.setName("");
		provider.setZipcode("");
		provider.setProviderType("1");

		viewResourceId = R.layout.search_doctors_item;
		
		super.onCreate(savedInstanceState);

		// Shows the default labels "All Specialties" and "Around here" until a location is
		// resolved.
		createButtons("", "");
		
		buttonsTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					Intent intent = new Intent(SearchDoctorsActivity.this, SpecialityActivity.class);
					intent.putExtra("speciality", 0);
					startActivityForResult(intent, 1);
					break;
				case 1:
					Intent intent2 = new Intent(SearchDoctorsActivity.this, LocationActivity.class);
					intent2.putExtra("currentCity", currentCity);
					intent2.putExtra("currentState", currentState);
					intent2.putExtra("currentZipCode", currentZipCode);
					startActivityForResult(intent2, 2);
					break;
				}
			}
		});
		
		providersTableView.setBackgroundPaintable(true) ;
		providersTableView.setItemType(4);
		setCurrentLocationFromLatLong();
	}
	
	protected View getProviderView(int resource, Provider provider) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(resource, null);
		TextView textViewProviderName = (TextView) view.findViewById(R.id.doctorName);
		// Any value containing "null" counts as missing. For example, "null null" shows as an
		// empty name.
		textViewProviderName.setText(capitalizeString(provider.getFullName().contains("null") ? "" : provider.getFullName()));
		TextView textViewSpeciality = (TextView) view.findViewById(R.id.specialty);
		textViewSpeciality.setText(provider.getSpecialty().contains("null") ? "" : provider.getSpecialty());
		TextView textViewCityState = (TextView) view.findViewById(R.id.location);
		// The city and state are blanked only when both contain "null"; otherwise they are joined
		// as "City, State" and capitalized.
		textViewCityState.setText(capitalizeString(provider.getCity().contains("null") && provider.getState().contains("null") ? "" : (provider.getCity() + ", " + provider.getState())));
		// "M" is checked before "F", and any other value shows no gender text and hides both
		// icons.
		if (provider.getGender().contains("M")) {
			TextView textViewGender = (TextView) view.findViewById(R.id.gender);
			textViewGender.setText("Male");

			ImageView imageGenderMale = (ImageView) view.findViewById(R.id.imageGenderMale);
			imageGenderMale.setVisibility(View.VISIBLE);
			ImageView imageGenderFemale = (ImageView) view.findViewById(R.id.imageGenderFemale);
			imageGenderFemale.setVisibility(View.GONE);
		} else {
			if (provider.getGender().contains("F")) {
				TextView textViewGender = (TextView) view.findViewById(R.id.gender);
				textViewGender.setText("Female");

				ImageView imageGenderMale = (ImageView) view.findViewById(R.id.imageGenderMale);
				imageGenderMale.setVisibility(View.GONE);
				ImageView imageGenderFemale = (ImageView) view.findViewById(R.id.imageGenderFemale);
				imageGenderFemale.setVisibility(View.VISIBLE);

				ImageView imageSeparator = (ImageView) view.findViewById(R.id.imageGenderFemale);
				imageSeparator.setVisibility(View.VISIBLE);
			} else {
				TextView textViewGender = (TextView) view.findViewById(R.id.gender);
				textViewGender.setText("");

				ImageView imageGenderMale = (ImageView) view.findViewById(R.id.imageGenderMale);
				imageGenderMale.setVisibility(View.GONE);
				ImageView imageGenderFemale = (ImageView) view.findViewById(R.id.imageGenderFemale);
				imageGenderFemale.setVisibility(View.GONE);
			}
		}
		TextView textViewDistance = (TextView) view.findViewById(R.id.distance);
		// The distance is shown exactly as the server sent it, followed by " miles ".
		textViewDistance.setText(provider.getDistance() + " miles ");
		return view;
	}
	
	/**
	 * Rebuilds both header rows. A location subtitle counts as empty when it trims to nothing or
	 * to "-". For example, the parent sends " -  " when city, state and zip are all empty, which
	 * trims to "-" and shows "Around here".
	 */
	protected void createButtons(String specialitySubtitle, String locationSubtitle) {
		buttonsTableView.clear();
		buttonsTableView.addBasicItem(R.drawable.find_providers, "Specialty", specialitySubtitle.trim().isEmpty() ? "All Specialties" : specialitySubtitle);
		buttonsTableView.addBasicItem(R.drawable.location, "Location", (locationSubtitle.trim().isEmpty() || locationSubtitle.trim().equals("-")) ? "Around here" : locationSubtitle);
		buttonsTableView.commit();
	}

	/**
	 * Location updates from the system are ignored; the position is read through GPSTracker
	 * instead.
	 */
	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}

	@Override
	public void upgraded() {}
}
