/*
 * Offers two allergy categories, drugs and drug classes, in a table. Tapping a row opens the
 * matching allergy-picking activity with FLAG_ACTIVITY_FORWARD_RESULT and then finishes this
 * activity, so any result from the picker goes back to whoever started this screen.
 */
package com.jalmeren.jalmeren.activities.loggedoff.interactions;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.allergies.AllergyCategoriesView;

/** Shows a list of options of catergories 
 *  of Allergies according to a List */
public class InteractionAllergyCategoriesActivity extends AllergyCategoriesView {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Rows are indexed in the order they are added, so "Drugs" is index 0 and "Drug Class" is
		// index 1 in the click switch below.
		categoriesTableView.addBasicItem(R.drawable.allergy_drug, "Drugs",
				"Specify medications you are allergic to (i.e. Warfarin)");
		categoriesTableView.addBasicItem(R.drawable.allergy_drug_class, "Drug Class",
				"Example: The penicillin drug class will flag all drugs containing penicillin");
		categoriesTableView.setClickListener(new UITableView.ClickListener() {
			@Override
			public void onClick(int index) {
				switch (index) {
				case 0:
					Intent interactionActivity = new Intent(InteractionAllergyCategoriesActivity.this, InteractionDrugsAllergiesActivity.class);
					// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to the new
					// activity, which is why this one can finish right away.
					interactionActivity.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					interactionActivity.putExtra("requestCode", 300);
					startActivity(interactionActivity);
					InteractionAllergyCategoriesActivity.this.finish();
					break;
				case 1:
					Intent interactionClassActivity = new Intent(InteractionAllergyCategoriesActivity.this, InteractionDrugClassAllergiesActivity.class);
					interactionClassActivity.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					interactionClassActivity.putExtra("requestCode", 400);
					startActivity(interactionClassActivity);
					InteractionAllergyCategoriesActivity.this.finish();
					break;
				}
			}
		});
		// Rows added after commit would not be part of the built table, so commit comes last.
		categoriesTableView.commit();
	}
}
