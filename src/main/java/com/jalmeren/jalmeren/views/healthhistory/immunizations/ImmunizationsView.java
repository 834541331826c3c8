/*
 * Lists immunization records and opens the immunization form for a tapped one. onCreate sets up
 * the shared list layout and label. setDefaultClickListener relies on the list found there, so it
 * must run after onCreate.
 */
package com.jalmeren.jalmeren.views.healthhistory.immunizations;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.models.Vital;

import com.actionbarsherlock.ActionBarSherlock;
import com.jalmeren.jalmeren.R;
import com.jalmeren.jalmeren.activities.healthhistory.immunizations.AddImmunizationsActivity;
import com.jalmeren.jalmeren.views.BaseView;
import com.google.gson.Gson;

import java.util.Calendar;

public class ImmunizationsView extends BaseView {

	protected ListView immunizationsList;
	protected TextView listLabel;
	ActionBarSherlock mSherlock = ActionBarSherlock.wrap(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		mSherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);		
		mSherlock.setContentView(R.layout.list);
		immunizationsList = (ListView) this.findViewById(R.id.list);		
		listLabel =(TextView) this.findViewById(R.id.listLabel);
		listLabel.setText("Tap (+) to add new records.");
	}
	
	/**
	 * Empty BaseView callbacks, because this screen collects no date, height or weight.
	 */
	@Override
	protected void handleDateEntry(Calendar result){			
	}
	
	@Override
	protected void handleHeightEntry(String height) {			
	}
	
	@Override
	protected void handleWeightEntry(String weight) {			
	}
	
	/**
	 * Initiate Immunization list Item click Listener which will open AddImmunizationsView
	 * view with required fields populated.
	 */	
	public void setDefaultClickListener(){
				
		immunizationsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		/*
		 * This method will open the respective Activity which will display the details related to the selected field of the
		 * vitals 
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Items must be Vital objects for this cast to succeed. The record travels as JSON
			// under "vitalEdit", which AddImmunizationsView.fetchVital parses, together with an
			// empty "show" extra and a title. The form starts with request code 2.
			Vital v = (Vital) immunizationsList.getItemAtPosition(position);

			Intent details = new Intent(ImmunizationsView.this, AddImmunizationsActivity.class);
			Gson gson = new Gson();
			details.putExtra("vitalEdit", gson.toJson(v).toString());
			details.putExtra("show","");
			details.putExtra("title", "View Immunization");
			ImmunizationsView.this.startActivityForResult(details, 2);
		}		
		});	
	}	
	
}
