/*
 * Shows pharmacy prices for one drug near a zip code, and lets the user switch to that drug's
 * brand or generic equivalent. onCreate reads the drug from the intent extras and the zip,
 * quantity and distance from stored preferences. getDrugPricingByZipCode then requests prices
 * through PharmacyLookup, while loadDistanceBetween measures how far the device is from the zip.
 * When prices arrive they are offset by that distance and listed by showList. A second lookup then
 * fetches the equivalent drug into drugGeneric for the row above the list. Tapping a pharmacy
 * stores its address and phone in fields that the options dialog then reads.
 */
package com.jalmeren.jalmeren.activities.medications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.myprofile.PrescriptionSavingsCardActivity;
import com.jalmeren.jalmeren.adapters.medications.FamilyWizeViewDrugAdapter;
import com.jalmeren.jalmeren.familywize.AdjResponse;
import com.jalmeren.jalmeren.familywize.Drug;
import com.jalmeren.jalmeren.familywize.IWsdl2CodeEvents;
import com.jalmeren.jalmeren.familywize.Pharmacy;
import com.jalmeren.jalmeren.familywize.PharmacyLookup;
import com.jalmeren.jalmeren.familywize.RxClaim;
import com.jalmeren.jalmeren.familywize.VectorRxClaim;
import com.jalmeren.jalmeren.utils.GPSTracker;
import com.jalmeren.jalmeren.utils.GoogleMapsApi;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Activity that shows the Pharmacies available for the selected drug
 */
public class FamilyWizeViewDrugActivity extends BaseView {

	private ListView familyList;
	private TextView zipCodeTextView;
	private TextView drug;
	private TextView drugLabel;
	private ImageView settings_button;
	private TextView drugLabelGeneric;
	private TableRow lowestPriceRow;
	private TableRow drugGenericRow;
	/**
	 * Drug code from the intent extras; it is sent with each of the three lookups, so a missing
	 * extra leaves it null.
	 */
	private String ndc;
	/**
	 * Chooses the second lookup: "Brand" (any case) asks for a generic, any other value asks for a
	 * brand.
	 */
	private String drugType;
	private String quantity;
	private String distance;
	
	private List<Address> addresses;
	
	/**
	 * Set when a list row is tapped and read by showDialog; Cancel on the call prompt clears both.
	 */
	public String currentPharmacyAddress = "";
	public String currentPharmacyPhone = "";
	
	/**
	 * Rebuilt on each pricing response; the adapter and the item click handler both index into it
	 * by position.
	 */
	private ArrayList<RxClaim> rxClaimsResource;
	/**
	 * Equivalent drug from the second lookup; drugGenericRow only navigates when this and its name
	 * are non-null.
	 */
	private Drug drugGeneric;
	
	private String zipCode;
	
	/**
	 * Request code for DrugSearchSettingsActivity, matched again in onActivityResult.
	 */
	private int DRUG_SETTINGS = 900;
	
	private double latitude;
	private double longitude;
	
	/**
	 * Coordinates of the zip code, filled by gotMapsAddresses or by the geocoder branch.
	 */
	private double latitudeFromZipcode;
	private double longitudeFromZipCode;
	
	/**
	 * Device-to-zip distance after division by 1600, added to each pharmacy's distance; a value of
	 * 0 means no offset is applied.
	 */
	private float distanceBetween;
	
	public String userZipCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addresses = null;
		setContentView(R.layout.family_wize);
		

		familyList = (ListView) findViewById(R.id.family_list);
		zipCodeTextView = (TextView) findViewById(R.id.zipcode);
		drug = (TextView) findViewById(R.id.drug);
		drugLabelGeneric = (TextView) findViewById(R.id.drugLabelGeneric);


		final ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setCustomView(R.layout.family_wize_drug_view_actionbar_top);
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);

		drugLabel = (TextView) findViewById(R.id.drug_label);

		if (getIntent().hasExtra("productName")) {
			// Quotes are stripped from the product name before it is displayed.
			drugLabel.setText(getIntent().getStringExtra("productName").replace("\"", ""));
		}
		
		settings_button = (ImageView) findViewById(R.id.settings_button);
		settings_button.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FamilyWizeViewDrugActivity.this, DrugSearchSettingsActivity.class);
				startActivityForResult(intent, DRUG_SETTINGS);
				
			}
		});
		
		lowestPriceRow = (TableRow) findViewById(R.id.lowestPriceRow);
		lowestPriceRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FamilyWizeViewDrugActivity.this, PrescriptionSavingsCardActivity.class));
			}
		});
		
		drugGenericRow = (TableRow) findViewById(R.id.drugGenericRow);
		drugGenericRow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Relaunches this same activity for the equivalent drug and finishes the current
				// one, so Back does not return to the old drug.
				if(drugGeneric != null && drugGeneric.drugName != null) {
					Intent intent = new Intent(FamilyWizeViewDrugActivity.this, FamilyWizeViewDrugActivity.class);
					intent.putExtra("productName", drugGeneric.drugName);
					intent.putExtra("ndc", drugGeneric.nDC);
					intent.putExtra("drugType", drugGeneric.type);
					startActivity(intent);
					finish();
				}
			}
		});
		
		// With no saved search zip, fall back to the zipCode preference and reset quantity and
		// distance to 30 and 10. If that preference is empty too, the settings screen is opened
		// and the search waits for its result.
		if(restorePreferences("zipCodeDrugSettings").equalsIgnoreCase("")) {
			zipCode = restorePreferences("zipCode");
			if(zipCode.equalsIgnoreCase("")) {
				
				Intent intent = new Intent(FamilyWizeViewDrugActivity.this, DrugSearchSettingsActivity.class);
				startActivityForResult(intent, DRUG_SETTINGS);
			}
			storePreferences("quantityDrugSettings", "30");
			storePreferences("distanceDrugSettings", "10");
			quantity = "30";
			distance = "10";
		} else {
			zipCode = restorePreferences("zipCodeDrugSettings");
			quantity = restorePreferences("quantityDrugSettings");
			distance = restorePreferences("distanceDrugSettings");
		}	
		
		if (getIntent().hasExtra("ndc")) {
			ndc = getIntent().getStringExtra("ndc");
		}
				
		if(getIntent().hasExtra("drugType")) {
			drugType = getIntent().getStringExtra("drugType");
		}
		

		// With an empty zip nothing is requested here; onActivityResult starts the search once
		// settings return RESULT_OK.
		if(!zipCode.equalsIgnoreCase("")) {
			getDrugPricingByZipCode();
		}
	}
	
	/**
	 * Resets distanceBetween, reads the device location and resolves the zip to coordinates. The
	 * distance itself is computed in setDistanceBetween, either directly or from gotMapsAddresses
	 * once the Maps request answers.
	 */
	private void loadDistanceBetween() {
		distanceBetween = 0;
		GPSTracker mGPS = new GPSTracker(this);
		
		if(mGPS.canGetLocation ){
			latitude = mGPS.getLatitude();
			longitude = mGPS.getLongitude();
			Geocoder geocoder = new Geocoder(this);
			
			if(!zipCode.equalsIgnoreCase("")) {
				try {
					addresses = geocoder.getFromLocationName(zipCode, 10);
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
				// The geocoder result is discarded, so the Google Maps lookup is always used
				addresses = null;
				if(addresses != null && addresses.size() > 0) {
					Address resultAddress = addresses.get(0);
					latitudeFromZipcode = resultAddress.getLatitude();
					longitudeFromZipCode = resultAddress.getLongitude();
					setDistanceBetween();
				} else {
					// The Maps request passes the zip as the city with a blank state, and reports
					// back through gotMapsAddresses on this activity.
					GoogleMapsApi googleMapsApi = new GoogleMapsApi();
					googleMapsApi.setCity(zipCode);
					googleMapsApi.setState(" ");
					googleMapsApi.setListener(this);
					googleMapsApi.execute();
				}
			}
		} else {
			// Without a location fix all coordinates are zeroed and distanceBetween stays 0, so
			// pharmacy distances are not offset.
			latitude = 0;
			longitude = 0;
			latitudeFromZipcode = 0;
			longitudeFromZipCode = 0;
		}

	}
	/**
	 * Required overrides from the base view; this screen takes no date, height or weight entry.
	 */
	@Override
	protected void handleDateEntry(Calendar date) {

	}

	@Override
	protected void handleHeightEntry(String height) {

	}

	@Override
	protected void handleWeightEntry(String weight) {

	}

	/**
	 * Posts to the UI thread so the list is touched there, whichever thread the pricing callback
	 * runs on. An empty result clears the adapter, and the loading dialog is dismissed either way.
	 */
	private void showList() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (rxClaimsResource.size() > 0) {
					FamilyWizeViewDrugAdapter adapter = new FamilyWizeViewDrugAdapter(FamilyWizeViewDrugActivity.this,
							R.layout.family_wize_item, rxClaimsResource);
					familyList.setAdapter(adapter);
					familyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							RxClaim rxClaimResource = rxClaimsResource.get(position);
							Pharmacy pharmacyResource = rxClaimResource.pharmacy;
							// Joined as street, city, state and zip, e.g. "1 Main St, Austin, TX
							// 78701", and later used as the map search query.
							currentPharmacyAddress = pharmacyResource.address1 + ", " + pharmacyResource.city + ", " + pharmacyResource.state + " " + pharmacyResource.zipCode;
							currentPharmacyPhone = pharmacyResource.phone;
							
							showDialog();
						}
					});
				} else {
					familyList.setAdapter(null);
				}

				dismissLoading();

			}
		});
	}
	
	/**
	 * Opens a geo URI centred at 0,0 with the address as the query; the coordinate arguments do
	 * not appear in the URI.
	 */
	public void getDirections(double currentLatitude, double currentLongitude, String currentPharmacyAddress) {

		
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
				 Uri.parse("geo:0,0?q=" + currentPharmacyAddress));	
				startActivity(intent);
	}
	
	/**
	 * Asks for confirmation first, then opens the dialer with a tel: URI; ACTION_DIAL shows the
	 * number without placing the call.
	 */
	public void callPharmacy(final String phoneNumber) {

		
		new AlertDialog.Builder(this)
		.setMessage("Call " + phoneNumber +"?")
		.setPositiveButton("Call", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent i = new Intent(Intent.ACTION_DIAL);
				String p = "tel:" + phoneNumber ;
				i.setData(Uri.parse(p));
				startActivity(i);
			}
		})	        	
		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				currentPharmacyAddress = "";
				currentPharmacyPhone = "";
			}
		}).show();
	}
	
	private void showDialog() {
		new AlertDialog.Builder(this)
				.setItems(R.array.family_wize_pharmacy_options,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialoginterface, int index) {
								// Index 0 opens directions, 1 the call prompt and 2 the savings
								// card screen. The labels come from family_wize_pharmacy_options,
								// so that array's order must match these cases.
								switch (index) {
								case 0:
									getDirections(0, 0, currentPharmacyAddress);
									break;
								case 1:
									callPharmacy(currentPharmacyPhone);
									break;
								case 2:
									startActivity(new Intent(FamilyWizeViewDrugActivity.this, PrescriptionSavingsCardActivity.class));
									break;
								default:
									break;
								}
							}
						}).setNegativeButton("Cancel", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intentReturned) {
		super.onActivityResult(requestCode, resultCode, intentReturned);
		
		// Only RESULT_OK from the settings screen reloads the preferences and repeats the search;
		// cancelling keeps the previous values.
		if (requestCode == DRUG_SETTINGS) {

			if (resultCode == Activity.RESULT_OK) {

				zipCode = restorePreferences("zipCodeDrugSettings");
				distance = restorePreferences("distanceDrugSettings");
				quantity = restorePreferences("quantityDrugSettings");
				getDrugPricingByZipCode();
			}		
		}
	}
	
	/**
	 * Asks the service for the brand drug that matches ndc. The callback stores it in drugGeneric
	 * and shows its name under the BRAND DRUG label, or fallback text when the name is null.
	 */
	public void getBrandEquivalentByGenericNDC() {
		
		PharmacyLookup pharmacyLookup = new PharmacyLookup();
		pharmacyLookup.url = PharmacyLookup.SERVICE_URL;		
		
		pharmacyLookup.eventHandler = new IWsdl2CodeEvents() {
			@Override
			public void Wsdl2CodeStartedRequest() {
			}
			
			@Override
			public void Wsdl2CodeFinishedWithException(Exception ex) {
				// A failed lookup only hides the loading dialog; drugGeneric keeps its previous
				// value.
				dismissLoading();
			}
			
			@Override
			public void Wsdl2CodeFinished(String methodName, Object Data) {
				drugGeneric = (Drug) Data;
				
				drugLabelGeneric.setText("BRAND DRUG");
				if(drugGeneric.drugName != null) {
					drug.setText(drugGeneric.drugName);
				} else {
					drug.setText("No Brand Drug Available");
				}
				
				dismissLoading();
				
			}
			
			@Override
			public void Wsdl2CodeEndedRequest() {
			}
		};
		
		try {
			pharmacyLookup.GetBrandEquivalentByGenericNDCAsync(1, "YOUR_FAMILYWIZE_ACCESS_CODE", ndc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Mirror of getBrandEquivalentByGenericNDC: asks for the generic that matches a brand ndc and
	 * labels the row GENERIC DRUG.
	 */
	public void getGenericEquivalentByBrandNDC() {
		
		PharmacyLookup pharmacyLookup = new PharmacyLookup();
		pharmacyLookup.url = PharmacyLookup.SERVICE_URL;		
		
		pharmacyLookup.eventHandler = new IWsdl2CodeEvents() {
			@Override
			public void Wsdl2CodeStartedRequest() {
			}
			
			@Override
			public void Wsdl2CodeFinishedWithException(Exception ex) {
				dismissLoading();
			}
			
			@Override
			public void Wsdl2CodeFinished(String methodName, Object Data) {
				drugGeneric = (Drug) Data;
				drugLabelGeneric.setText("GENERIC DRUG");
				if(drugGeneric.drugName != null) {
					drug.setText(drugGeneric.drugName);
				} else {
					drug.setText("No Generic Drug Available");
				}
				dismissLoading();
				
			}
			
			@Override
			public void Wsdl2CodeEndedRequest() {
			}
		};
		
		try {
			pharmacyLookup.GetGenericEquivalentByBrandNDCAsync(1, "YOUR_FAMILYWIZE_ACCESS_CODE", ndc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the loading dialog, starts the distance lookup, then requests prices for ndc around
	 * zipCode with the saved distance and quantity. The dialog is dismissed by showList or by the
	 * exception callback, and again by the equivalent-drug lookup.
	 */
	public void getDrugPricingByZipCode() {

		showLoading("Searching Pharmacies...");
		loadDistanceBetween();
		zipCodeTextView.setText(zipCode);
		PharmacyLookup pharmacyLookup = new PharmacyLookup();
		pharmacyLookup.url = PharmacyLookup.SERVICE_URL;		
		
		pharmacyLookup.eventHandler = new IWsdl2CodeEvents() {
			@Override
			public void Wsdl2CodeStartedRequest() {
			}
			
			@Override
			public void Wsdl2CodeFinishedWithException(Exception ex) {
				dismissLoading();
			}
			
			@Override
			public void Wsdl2CodeFinished(String methodName, Object Data) {
				AdjResponse adjResponseResource = (AdjResponse) Data;
				VectorRxClaim vectorRxClaimResource = adjResponseResource.rxClaims;

				rxClaimsResource = new ArrayList<RxClaim>();
				
				for(int i = 0; i < vectorRxClaimResource.size(); i++) {
					RxClaim rxClaim = vectorRxClaimResource.get(i);
					
					// Each pharmacy is stamped with the saved quantity, or 30 when none is stored,
					// so every row shows the quantity that was searched.
					if(restorePreferences("quantityDrugSettings").equalsIgnoreCase("")) {
						rxClaim.pharmacy.quantity = "30";
					} else {
						rxClaim.pharmacy.quantity = restorePreferences("quantityDrugSettings");
					}
					// If gotMapsAddresses has not run yet, distanceBetween is still 0 and pharmacy
					// distances are left unchanged.
					if(distanceBetween > 0) {
						rxClaim.pharmacy.distance = rxClaim.pharmacy.distance + distanceBetween;
					}
					rxClaimsResource.add(rxClaim);
				}
					showList();
					
					// Fetched only after the list is shown, so the equivalent-drug row fills in
					// after the prices.
					if(drugType.equalsIgnoreCase("Brand")) {
						getGenericEquivalentByBrandNDC();
					} else {
						getBrandEquivalentByGenericNDC();
					}
					
					
			}
			
			@Override
			public void Wsdl2CodeEndedRequest() {
			}
		};
		
		try {
			// distance and quantity are parsed inside this try, so a non-numeric preference is
			// caught and printed, and no request is sent.
			pharmacyLookup.GetDrugPricingByZipCodeAsync(1, "YOUR_FAMILYWIZE_ACCESS_CODE", zipCode, Integer.parseInt(distance), ndc, Integer.parseInt(quantity));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void gotMapsAddresses(JsonObject json) {
		JsonArray addresses = json.getAsJsonArray("results");
		
		if(addresses.size() > 0) {
	        JsonObject geometry = addresses.get(0).getAsJsonObject().get("geometry").getAsJsonObject().get("location").getAsJsonObject();
	         latitudeFromZipcode = geometry.get("lat").getAsDouble();
	         longitudeFromZipCode = geometry.get("lng").getAsDouble();
	         setDistanceBetween();
	        
		}
	}
	
	/**
	 * Measures the distance in meters between the device and the zip code with
	 * Location.distanceTo, then divides it by 1600; e.g. 8000 m gives 5.0.
	 */
	private void setDistanceBetween() {
		Location locationA = new Location("currentLocation");

		locationA.setLatitude(latitude);
		locationA.setLongitude(longitude);

		Location locationB = new Location("Zip Code Location");

		locationB.setLatitude(latitudeFromZipcode);
		locationB.setLongitude(longitudeFromZipCode);

		float distance = locationA.distanceTo(locationB); 
		
		distanceBetween = distance / 1600;
	}
}
