package com.jalmeren.jalmeren.activities.about;

import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.views.about.TutorialsView;

public class TutorialsActivity extends TutorialsView  {
    Bundle extras;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Index is the zero-based row position; cases 0 to 15 each map to one asset page, and any
        // index above 15 is ignored.
        genieTableView.setClickListener(new UITableView.ClickListener() {
            public void onClick(int index) {
                switch (index) {
                    case 0: // Introductions
                        // Each call passes the page URL, the title shown for it and a drawable
                        // resource used as its icon; every case below follows the same pattern.
                        openWebView("file:///android_asset/Introductions.html", "Introductions", R.drawable.jalmeren_cover);
                        break;
                    case 1: // User Profile
                    	openWebView("file:///android_asset/UserProfile.html", "User Profile", R.drawable.profile);
                        break;
                    case 2: //Medications
                    	openWebView("file:///android_asset/Medications.html", "Medications", R.drawable.pill_green);
                        break;
                    case 3: // Allergies
                        openWebView("file:///android_asset/Allergies.html", "Allergies", R.drawable.allergies);
                        break;
                    case 4: // Conditions
                    	openWebView("file:///android_asset/Conditions.html", "Conditions", R.drawable.conditions);
                        break;
                    case 5: //Drug Interaction
                    	openWebView("file:///android_asset/DrugInteractions.html", "Drug Interactions", R.drawable.prescription72x72);
                        break;
                    case 6: // Reminders & To Do Lists
                    	openWebView("file:///android_asset/RemindersAndToDoList.html", "Reminders & To Do List", R.drawable.alarmclock);
                        break;
                    case 7: //Health History
                    	openWebView("file:///android_asset/HealthHistory.html", "Health History", R.drawable.health_history);

                    	break;
                    case 8: //Reports
                    	openWebView("file:///android_asset/Reports.html", "Reports", R.drawable.insurance_plan);
                        break;
                    case 9: //Caregiver
                    	openWebView("file:///android_asset/Caregiver.html", "Caregiver", R.drawable.switch_user);
                        break;
                    case 10: //Symptom Checker
                    	openWebView("file:///android_asset/SymptomChecker.html", "Symptom Checker", R.drawable.symptoms);
                        break;
                    case 11: //Provider Search
                    	openWebView("file:///android_asset/ProviderSearch.html", "Provider Search", R.drawable.find_providers);
                        break;
                    case 12: //Loop Social
                    	openWebView("file:///android_asset/LoopSocial.html", "Loop Social", R.drawable.social);
                        break;
                    case 13: // First Aid
                    	openWebView("file:///android_asset/FirstAid.html", "First Aid", R.drawable.first_aid);
                        break;
                    case 14: // Calculations
                    	openWebView("file:///android_asset/Calculations.html", "Calculations", R.drawable.calculator128x128);
                        break;
                    case 15: //News,Videos and blogs
                    	// This row shows a local page, while the About screen's row of the same
                    	// name opens NewsActivity.
                    	openWebView("file:///android_asset/News.html", "News, Videos & Blogs", R.drawable.earth);
                        break;
                }
            }
        });
    }
}
