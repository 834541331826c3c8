/*
 * Lists the five allergy categories and opens the add screen for the tapped one, started for a
 * result with request code 1. When that screen returns OK or cancelled, this one finishes too, so
 * the user goes back past it to the screen that opened it. AllergiesActivity opens it, and that
 * list reloads in its onResume.
 */
package com.jalmeren.jalmeren.activities.allergies;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.allergies.AllergyCategoriesView;

public class AllergyCategoriesActivity extends AllergyCategoriesView {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Row order sets the switch index below: 0 drugs, 1 drug class, 2 environmental, 3 food, 4
        // user defined. The user-defined row reuses the environmental icon.
        categoriesTableView.addBasicItem(R.drawable.allergy_drug, "Drugs", "Specify medications you are allergic to (i.e. Warfarin)");
        categoriesTableView.addBasicItem(R.drawable.allergy_drug_class, "Drug Class", "Example: The penicillin drug class will flag all drugs containing penicillin");
        categoriesTableView.addBasicItem(R.drawable.allergy_env, "Environmental", "For record keeping - Not used for interaction check");
        categoriesTableView.addBasicItem(R.drawable.allergy_food, "Food", "For record keeping - Not used for interaction check");
        categoriesTableView.addBasicItem(R.drawable.allergy_env, "User Defined", "Define your own allergies");

        categoriesTableView.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                switch (index) {
                    case 0:
                        final Intent intent = new Intent(AllergyCategoriesActivity.this, DrugsAllergiesActivity.class);
                        startActivityForResult(intent, 1);

                        break;

                    case 1:
                        final Intent intent2 = new Intent(AllergyCategoriesActivity.this, DrugClassAllergiesActivity.class);
                        startActivityForResult(intent2, 1);

                        break;

                    case 2:
                        final Intent intent3 = new Intent(AllergyCategoriesActivity.this, EnvironmentalAllergiesActivity.class);
                        startActivityForResult(intent3, 1);

                        break;

                    case 3:
                        final Intent intent4 = new Intent(AllergyCategoriesActivity.this, FoodAllergiesActivity.class);
                        startActivityForResult(intent4, 1);

                        break;
                    case 4:
                        final Intent intent5 = new Intent(AllergyCategoriesActivity.this, UserDefinedAllergiesActivity.class);
                        startActivityForResult(intent5, 1);

                        break;
                }
            }
        });

        // commit runs after the rows and the listener are in place.
        categoriesTableView.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // An OK or a cancelled result both close this screen; any other result code, or any other
        // request code, leaves it open.
        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                finish();
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
