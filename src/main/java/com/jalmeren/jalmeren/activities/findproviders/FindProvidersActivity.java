/*
 * Builds a three-row table of provider categories (physicians, pharmacies, hospitals) and opens
 * the matching search screen when a row is tapped. The click listener maps each row's position to
 * a target activity, and the table is committed only after the rows and the listener are in place.
 */
package com.jalmeren.jalmeren.activities.findproviders;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.BaseActivity;

public class FindProvidersActivity extends BaseActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.find_providers);
		
		UITableView tableView = (UITableView)this.findViewById(R.id.tableView);
		tableView.addBasicItem(R.drawable.find_providers, "Physicians", "Doctors, Dentists, Ophthalmologis...");
		tableView.addBasicItem(R.drawable.pharmacy, "Pharmacies", "All Pharmacies");
		tableView.addBasicItem(R.drawable.hospital, "Hospitals", "Hospitals, Clinics, ...");
		
		tableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				// The index is the row's position in the order of the addBasicItem calls above, so
				// reordering or inserting rows means updating these cases too; any other index
				// does nothing.
				switch (index) {
					case 0:
					{
						Intent searchDoctorsActivity = new Intent(FindProvidersActivity.this,SearchDoctorsActivity.class);
						FindProvidersActivity.this.startActivity(searchDoctorsActivity);
						
						break;
					}
					case 1:
					{
						Intent searchPharmaciesActivity = 
								new Intent(FindProvidersActivity.this,SearchPharmaciesActivity.class);
						FindProvidersActivity.this.startActivity(searchPharmaciesActivity);
						break;
					}
					case 2:
					{
						Intent searchHospitalsActivity = new Intent(FindProvidersActivity.this,SearchHospitalsActivity.class);
						FindProvidersActivity.this.startActivity(searchHospitalsActivity);
						break;
					}
				}
				
			}
		});
		
		// Called last, after every row and the click listener have been added.
		tableView.commit();
	}
}
