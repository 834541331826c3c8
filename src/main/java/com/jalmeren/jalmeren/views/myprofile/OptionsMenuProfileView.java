/*
 * Shows the profile options menu. onCreate sets the layout, binds seven UITableViews and then
 * calls createLists, which puts one titled item with an icon into each table and commits it. The
 * three BaseView input hooks are empty, so any date, height or weight handed to this screen is
 * ignored.
 */
package com.jalmeren.jalmeren.views.myprofile;

import android.os.Bundle;

import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class OptionsMenuProfileView extends BaseView{
	/**
	 * Each of these seven tables holds exactly one item once createLists has run. Each must exist
	 * in the options_menu_profile layout; otherwise the field is null and createLists fails.
	 */
	protected UITableView generalTableView;
	protected UITableView providersTableView;
	protected UITableView insuranceTableView;
	protected UITableView prescriptionSavingsCardTableView;
	protected UITableView caregiversTableView;
	protected UITableView emergencyContactsTableView;
	protected UITableView devicesAppsTableView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.options_menu_profile);
		 
		this.generalTableView = (UITableView) findViewById(R.id.generalTableView);
		this.providersTableView = (UITableView) findViewById(R.id.providersTableView);
		this.insuranceTableView = (UITableView) findViewById(R.id.insuranceTableView);
		this.prescriptionSavingsCardTableView = (UITableView) findViewById(R.id.prescriptionSavingsCardTableView);
		this.caregiversTableView = (UITableView) findViewById(R.id.caregiversTableView);
		this.emergencyContactsTableView = (UITableView) findViewById(R.id.emergencyContactsTableView);
		this.devicesAppsTableView = (UITableView) findViewById(R.id.devicesAppsTableView);
		
		// Must run after all seven tables are bound, because createLists writes into each of them.
		this.createLists();
	}
	
	/**
	 * Every block follows the same order: create the item with its title, set its icon, add it,
	 * then commit that table. Adding a new entry means repeating all four steps for its own table.
	 */
	private void createLists(){
		
		//General Basic Item
		BasicItem generalBasicItem = new BasicItem("General");
		generalBasicItem.setDrawable(R.drawable.id_card32x32);
		this.generalTableView.addBasicItem(generalBasicItem);
		this.generalTableView.commit();
		
		//Providers Basic Item
		BasicItem providersBasicItem = new BasicItem("Providers");
		providersBasicItem.setDrawable(R.drawable.find_providers);
		this.providersTableView.addBasicItem(providersBasicItem);
		this.providersTableView.commit();
		
		//Insurance Basic Item
		BasicItem insuranceBasicItem = new BasicItem("Insurance");
		insuranceBasicItem.setDrawable(R.drawable.medical_summary);
		this.insuranceTableView.addBasicItem(insuranceBasicItem);
		this.insuranceTableView.commit();
		
		//Prescription Savings Card Basic Item
		BasicItem prescriptionSavingsCardBasicItem = new BasicItem("Prescription Savings Card");
		prescriptionSavingsCardBasicItem.setDrawable(R.drawable.family_wize_genie_card_horizontal);
		this.prescriptionSavingsCardTableView.addBasicItem(prescriptionSavingsCardBasicItem);
		this.prescriptionSavingsCardTableView.commit();
		
		//caregivers Basic Item
		BasicItem caregiversBasicItem = new BasicItem("Caregivers");
		caregiversBasicItem.setDrawable(R.drawable.switch_user128);
		this.caregiversTableView.addBasicItem(caregiversBasicItem);
		this.caregiversTableView.commit();
		
		//emergencyContacts Basic Item
		BasicItem emergencyContactsBasicItem = new BasicItem("Emergency Contacts");
		emergencyContactsBasicItem.setDrawable(R.drawable.first_aid);
		this.emergencyContactsTableView.addBasicItem(emergencyContactsBasicItem);
		this.emergencyContactsTableView.commit();
		
		//devicesApps Basic Item
		BasicItem devicesAppsBasicItem = new BasicItem("Devices & Apps");
		devicesAppsBasicItem.setDrawable(R.drawable.fitibit);
		this.devicesAppsTableView.addBasicItem(devicesAppsBasicItem);
		this.devicesAppsTableView.commit();
		
	}
	
	/**
	 * Empty, so a date given to this screen changes nothing.
	 */
	@Override
	protected void handleDateEntry(final Calendar calendar) {
		//do nothing
	}
	
	/**
	 * Empty; a height string given to this screen is ignored.
	 */
	@Override
	protected void handleHeightEntry(final String height) {
		//do nothing
	}
	
	/**
	 * Empty; a weight string given to this screen is ignored.
	 */
	@Override
	protected void handleWeightEntry(final String weight) {
		//do nothing
	}
}
