/*
 * Provider detail screen. onCreate inflates the providers_detail layout, binds the text, table and
 * icon views, and makes the telephone row open the dialer and the address row open a map search,
 * each using the text the row currently shows. fetchProvider fills those views from a Provider: it
 * picks a display name, builds the specialty table, and formats address, phone and fax with a "Not
 * Specified" fallback. It also picks the icon, title and action-bar icon, and writes a provider
 * type code back into the Provider. Intent extras steer the menu and several of these choices.
 */
package com.jalmeren.jalmeren.views.findproviders;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;
import br.com.rentevia.jalmeren.api.models.Provider;

import com.actionbarsherlock.ActionBarSherlock;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;

public class ProviderDetailsView extends BaseView {

	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	private TextView address;
	private TextView telephone;
	private TextView fax;
	private TextView providersName;
	private UITableView specialtyField;
	private TextView specialtyLabel;
	protected ImageView male;
	protected ImageView female;
	protected ImageView hospital;
	protected ImageView pharmacy;
	protected LatLng local;
	
	/**
	 * Item id of the add action created in onCreateOptionsMenu.
	 */
	private static int MENU_ADD = 300;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
		mSherlock.setContentView(R.layout.providers_detail);

		providersName = (TextView) findViewById(R.id.providersName);
		address = (TextView) findViewById(R.id.address);
		telephone = (TextView) findViewById(R.id.telephone);
		fax = (TextView) findViewById(R.id.fax);
		specialtyLabel = (TextView) findViewById(R.id.specialty_label);
		specialtyField = (UITableView) findViewById(R.id.specialty_field);
		 
		male = (ImageView) findViewById(R.id.male);
		female = (ImageView) findViewById(R.id.female);
		hospital = (ImageView) findViewById(R.id.hospital);
		pharmacy = (ImageView) findViewById(R.id.pharmacy);
		
		LinearLayout telephoneLayout = (LinearLayout) findViewById(R.id.telephoneLayout);
		// Dials the number as displayed, so after fetchProvider it carries formatting such as "+1
		// (555) 123-4567"; ACTION_DIAL only fills in the dialer and does not place the call.
		telephoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			String phno = telephone.getText().toString();
			Intent i = new Intent(Intent.ACTION_DIAL);
			String p = "tel:" + phno;
			i.setData(Uri.parse(p));
			startActivity(i);
			}
			});
		
		LinearLayout addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
		// Sends the displayed address as the query of a geo URI with 0,0 coordinates, so the map
		// app searches for it; the text still contains the line break that fetchProvider puts
		// between street and city.
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			String strAddress = address.getText().toString();
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, 
			    Uri.parse("geo:0,0?q=" + strAddress));
			startActivity(intent);
			}
			});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// A "no add" extra hides the add action; otherwise an icon-only item with an empty title
		// is added and shown in the action bar when there is room. Returning true makes the menu
		// display.
		if(!getIntent().hasExtra("no add")){
			MenuItem menuAdd = menu.add(Menu.NONE, MENU_ADD, 0, "");
			menuAdd.setIcon(R.drawable.add2);
			menuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		
		return true;
	}

	protected void fetchProvider(Provider provider) {
		
		// A full name that contains the text "null" is not shown; the plain name is used instead,
		// lowercased and then title-cased.
		if(provider.getFullName().contains("null")){
			if(provider.getFullName().contains("null")){
				providersName.setText(capitalizeString(capitalizeString(provider.getName().toLowerCase())));
			} else
				providersName.setText(capitalizeString(provider.getFullName().toLowerCase()));
		} else {						
			//Without a name prefix, show the name together with the credential.
			if(provider.getNamePrefix().equalsIgnoreCase("")){
				// Each branch also rejects a candidate that contains "null" and falls back to the
				// plain name.
				providersName.setText(provider.getFullNameWithCredential().contains("null")? capitalizeString(capitalizeString(provider.getName().toLowerCase())) : capitalizeString(provider.getFullNameWithCredential().toLowerCase()));
			} else {
				providersName.setText(provider.getFullName().contains("null")? capitalizeString(capitalizeString(provider.getName().toLowerCase())) : capitalizeString(provider.getFullName().toLowerCase()));
			}
		}
		
		// A "userDefined" extra shows only the single specialty string. Otherwise the taxonomy
		// types fill the table, and an empty types array hides the whole specialty section.
		if(getIntent().hasExtra("userDefined")){

			BasicItem specialty = new BasicItem(provider.getSpecialty());
			specialty.setSimpleItem(true);
			specialtyField.addBasicItem(specialty);
			specialtyField.commit();
			
		} else if(provider.getTaxonomyTypes().length > 0) {
			
		// When the first taxonomy type is non-empty, every type becomes its own row.
		if(!provider.getTaxonomyTypes()[0].isEmpty()){
			
			for (String type : provider.getTaxonomyTypes()) {
				BasicItem specialty = new BasicItem(type);
				specialty.setSimpleItem(true);
				specialtyField.addBasicItem(specialty);
			}
			
			} else {
				// Without a credential show the provider type, otherwise the specialty.
				if(provider.getCredential().equalsIgnoreCase("")){
					BasicItem specialty = new BasicItem(provider.getType());
					specialty.setSimpleItem(true);
					specialtyField.addBasicItem(specialty);
				} else {
					BasicItem specialty = new BasicItem(provider.getSpecialty());
					specialty.setSimpleItem(true);
					specialtyField.addBasicItem(specialty);
				}
			}
		// commit renders the rows added by whichever branch ran above.
		specialtyField.commit();		
		} else {
			
			specialtyLabel.setVisibility(View.GONE);
			specialtyField.setVisibility(View.GONE);
		}
		
		// Example: address "12 MAIN ST", city "SPRINGFIELD", state "il" and zip "62701" give "12
		// Main St\nSpringfield, IL 62701". The city is title-cased together with the street, while
		// the state is upper-cased on its own.
		address.setText(
							provider.getAddress().isEmpty() ? "Not Specified" :
							capitalizeString(provider.getAddress().toLowerCase()+"\n"+provider.getCity())+", "+provider.getState().toUpperCase()+" "+provider.getZipcode()
						);
		
		try {
			
			// Trace for "5551234567": the area code becomes "(555) " and the first six digits
			// become "555123-", then "(555) 123-". Swapping those six digits in the full number
			// gives "(555) 123-4567", which is shown as "+1 (555) 123-4567".
			String areaCode = provider.getPhone().substring(0, 3);
			areaCode = "("+areaCode+") ";
			String phone = provider.getPhone().substring(0, 6);
			phone = phone + "-";	
			phone = phone.replace(phone.substring(0, 3), areaCode);
			areaCode = provider.getPhone().replace(provider.getPhone().substring(0, 6), phone);
			
			telephone.setText(
					provider.getPhone().contains("null") ? "Not Specified" :
						"+1 "+areaCode
				);
			
		} catch (Exception e) {
			e.printStackTrace();
			telephone.setText(
					provider.getPhone().isEmpty() || provider.getPhone().contains("null") ? 
					"Not Specified" :	provider.getPhone()
				);
		}
		
		// The fax uses the same formatting trace and fallback as the telephone.
		try {
			
			String areaCode = provider.getFax().substring(0, 3);
			areaCode = "("+areaCode+") ";
			String phone = provider.getFax().substring(0, 6);
			phone = phone + "-";
			phone = phone.replace(phone.substring(0, 3), areaCode);
			areaCode = provider.getFax().replace(provider.getFax().substring(0, 6), phone);
			
			fax.setText(
					provider.getFax().contains("null") ? "Not Specified" :
					"+1 "+areaCode
				);
			
		} catch (Exception e) {
			e.printStackTrace();
			fax.setText(
					provider.getFax().isEmpty() || provider.getFax().contains("null") ?  
					"Not Specified" : provider.getFax()
				);
		}
		
		// Branch order decides the icon and the type code. Gender "M" or "F" gives the individual
		// type "1". A type containing "hospital", or a "userDefinedHospital" extra, gives "3".
		// Everything else, including a "userDefinedPharmacy" extra, gives the pharmacy type "2".
		if(provider.getGender() != null && provider.getGender().equals("M")){
			male.setVisibility(View.VISIBLE);
			getActionBar().setIcon(R.drawable.find_providers);
			
			provider.setProviderType("1");
			
		} else if(provider.getGender() != null && provider.getGender().equals("M") && provider.getSpecialty() == null){
			male.setVisibility(View.VISIBLE);
			getActionBar().setIcon(R.drawable.find_providers);
			//Defines the Individual Provider Type
			provider.setProviderType("1");
			
			specialtyLabel.setVisibility(View.GONE);
			specialtyField.setVisibility(View.GONE);
			
		} else if(provider.getGender() != null && provider.getGender().equals("F") && provider.getSpecialty() == null) {
			female.setVisibility(View.VISIBLE);
			getActionBar().setIcon(R.drawable.find_providers);
			
			//Defines the Individual Provider Type
			provider.setProviderType("1");
			
			specialtyLabel.setVisibility(View.GONE);
			specialtyField.setVisibility(View.GONE);
			
		} else if(provider.getGender() != null && provider.getGender().equals("F")){
			female.setVisibility(View.VISIBLE);
			getActionBar().setIcon(R.drawable.find_providers);
			
			//Defines the Individual Provider Type
			provider.setProviderType("1");
			
		} else if(provider.getType() != null && provider.getType().toLowerCase().contains("hospital")){
			hospital.setVisibility(View.VISIBLE);
			setTitle("Hospital Detail");
			getActionBar().setIcon(R.drawable.hospital);
			
			provider.setProviderType("3");
			
			//Hospitals have more than one specialty
			specialtyLabel.setText("Specialties");
			
		} else if(getIntent().hasExtra("userDefinedHospital")){
			hospital.setVisibility(View.VISIBLE);
			setTitle("Hospital Detail");
			getActionBar().setIcon(R.drawable.hospital);
			
			provider.setProviderType("3");
			
			specialtyLabel.setVisibility(View.GONE);
			specialtyField.setVisibility(View.GONE);
			
		} else if(getIntent().hasExtra("userDefinedPharmacy")){
			pharmacy.setVisibility(View.VISIBLE);
			setTitle("Pharmacy Detail");
			getActionBar().setIcon(R.drawable.pharmacy);
			 
			provider.setProviderType("2");
			
			specialtyLabel.setVisibility(View.GONE);
			specialtyField.setVisibility(View.GONE);
			
		} else {
			pharmacy.setVisibility(View.VISIBLE);
			setTitle("Pharmacy Detail");
			getActionBar().setIcon(R.drawable.pharmacy);
			
			provider.setProviderType("2");	
			
			//Pharmacies have more than one specialty
			specialtyLabel.setText("Specialties");
		}
	} 
	
	/**
	 * Lowercases the input, then upper-cases the first letter after the start, after whitespace,
	 * after a period or after an apostrophe. Digits do not reset this, so "o'neil md" becomes
	 * "O'Neil Md" and "3RD ST" becomes "3Rd St".
	 */
	public String capitalizeString(String string) {
	  char[] chars = string.toLowerCase().toCharArray();
	  boolean found = false;
	  for (int i = 0; i < chars.length; i++) {
	    if (!found && Character.isLetter(chars[i])) {
	      chars[i] = Character.toUpperCase(chars[i]);
	      found = true;
	    } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
	      found = false;
	    }
	  }
	  return String.valueOf(chars);
	}
	
	/**
	 * Empty overrides of BaseView's entry callbacks; this screen takes no date, weight or height
	 * input.
	 */
	@Override
	protected void handleDateEntry(Calendar newDate) {

	}

	@Override
	protected void handleWeightEntry(String newWeight) {

	}

	@Override
	protected void handleHeightEntry(String newHeight) {

	}

}
