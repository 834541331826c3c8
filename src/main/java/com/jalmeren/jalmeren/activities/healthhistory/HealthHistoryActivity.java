/*
 * Shows the health-history menu as a UITableView with six rows: vitals, exercise, immunizations,
 * procedures, family history and medical summary. Tapping a row starts the matching activity. The
 * medical summary row also passes the user's summary URL as an extra.
 */
package com.jalmeren.jalmeren.activities.healthhistory;

import android.content.Intent;
import android.os.Bundle;

import br.com.dina.ui.widget.UITableView;

import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.exercises.ExerciseActivity;
import com.jalmeren.jalmeren.activities.healthhistory.familyhistory.FamilyHistoryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.ImmunizationsActivity;
import com.jalmeren.jalmeren.activities.healthhistory.medicalsummary.MedicalSummaryActivity;
import com.jalmeren.jalmeren.activities.healthhistory.procedures.ProceduresActivity;
import com.jalmeren.jalmeren.activities.healthhistory.vitals.VitalsActivity;
import com.jalmeren.jalmeren.views.BaseView;

import java.util.Calendar;

public class HealthHistoryActivity extends BaseView 
{	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_health_history);
		UITableView tableView = (UITableView) findViewById(R.id.tableView);
		tableView.addBasicItem(R.drawable.vitals_menu,"Vitals", "Track Blood Pressure, Glucose, ...");
		tableView.addBasicItem(R.drawable.exercises,"Exercise", "Track time & calories burned");
		tableView.addBasicItem(R.drawable.immunizations,"Immunizations", "Immunization records");
		tableView.addBasicItem(R.drawable.procedures,"Procedures", "Checkups, Surgeries, Injuries, ...");
		tableView.addBasicItem(R.drawable.family_history,"Family History","Health History of immediate family..."); 
		tableView.addBasicItem(R.drawable.medical_summary,"My Medical Summary", "View, Print or Email medical history");
		// The click index is the position of the row in the order of the addBasicItem calls above.
		// Reordering or inserting rows means the case numbers must change to match.
		tableView.setClickListener(new UITableView.ClickListener()
		{					
			public void onClick(int index) 
			{
        		switch(index) 
                {
        			case 0:
        				startActivity(new Intent(HealthHistoryActivity.this, VitalsActivity.class));
        				break;
        			case 1:
        				startActivity(new Intent(HealthHistoryActivity.this, ExerciseActivity.class));
        				break;
        			case 2:
        				startActivity(new Intent(HealthHistoryActivity.this, ImmunizationsActivity.class));
        				break;
        			case 3:
        				startActivity(new Intent(HealthHistoryActivity.this, ProceduresActivity.class));
        				break;
        			case 4:
        				startActivity(new Intent(HealthHistoryActivity.this, FamilyHistoryActivity.class));
        				break;
        			case 5:
        				// The medical summary screen gets its address from
        				// user.medicalSummaryUrl() under the "medicalSummary" extra. This is the
        				// only row that passes data along.
        				Intent i = new Intent(HealthHistoryActivity.this, MedicalSummaryActivity.class);
        				i.putExtra("medicalSummary", user.medicalSummaryUrl());
        				startActivity(i);
        				break;
        		}
			}	
		});
		// commit is called after all six rows and the click listener are set up.
		tableView.commit();
	}
	
	/**
	 * The weight, height and date entry hooks inherited from BaseView are empty here, because this
	 * menu takes no such input.
	 */
	protected void handleWeightEntry(String weight) {
	}
	protected void handleHeightEntry(String heightString) {
	}
	protected void handleDateEntry(Calendar cal) {
	}
}
